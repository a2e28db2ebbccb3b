/*
 * Collects a feedback type, a text description and up to three pictures, then sends them to the
 * server. The view model's typeData supplies the types, which freshLocal draws as buttons in
 * flex_type; tapping one stores its id and name and redraws the buttons. On submit, compress
 * checks the input, shrinks the pictures with Biscuit, then upload sends them one at a time. Each
 * uploadData result or TYPE_UPLOAD error moves on to the next file until all are sent, then commit
 * posts the form with the collected image URLs, and a data result closes the screen.
 */
package com.milavel.wanzhongfilm.ui.user.activity

import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.graphics.drawable.DrawableCompat
import com.qmuiteam.qmui.util.QMUIViewHelper
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.seek.biscuit.Biscuit
import com.milavel.base.bean.ErrorBean
import com.milavel.base.utils.SimpleToast
import com.milavel.base.utils.TDevice
import com.milavel.wanzhongfilm.R
import com.milavel.wanzhongfilm.config.BaseVMActivity
import com.milavel.wanzhongfilm.ui.actor.bean.UploadPicResult
import com.milavel.wanzhongfilm.ui.user.bean.TypeBean
import com.milavel.wanzhongfilm.ui.user.viewmodel.FeedbackViewModel
import com.milavel.wanzhongfilm.view.imagepicker.PicturesVideoPreviewer
import kotlinx.android.synthetic.main.activity_feedback.*
import kotlinx.android.synthetic.main.item_list_flex_use.view.*
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import java.io.File

class FeedbackActivity : BaseVMActivity<FeedbackViewModel>() {

    /**
     * Index of the next path in pendingUpload to send; it is reset to 0 on each submit and
     * advanced inside upload() before the response arrives.
     */
    private var mIndex = 0
    private var mType = ""
    private var mTypeName = ""
    /**
     * Server image URLs gathered during the current submit, cleared in compress and read by
     * commit.
     */
    private val uploads = mutableListOf<UploadPicResult>()
    /**
     * Replaced by Biscuit's successful output paths, so an image that fails to compress is never
     * uploaded.
     */
    private var pendingUpload: List<String> = mutableListOf() //预上传列表
    /**
     * Latest type list from typeData; freshLocal rebuilds every button from it.
     */
    private val mTypes = mutableListOf<TypeBean>()

    override fun getContentView(): Int {
        return R.layout.activity_feedback
    }

    override fun providerVMClass(): Class<FeedbackViewModel>? = FeedbackViewModel::class.java

    override fun initWidget() {
        super.initWidget()
        topbar.apply {
            setTitle("意见反馈")
            addLeftBackImageButton().apply {
                DrawableCompat.setTint(
                    drawable,
                    Color.parseColor("#555555")
                )
                setOnClickListener {
                    finish()
                }
            }
            addRightTextButton("立即提交", QMUIViewHelper.generateViewId()).setOnClickListener {
                compress()
            }
        }
        pic_layout.setMaxSelectCount(3)
        pic_layout.setSelectType(PicturesVideoPreviewer.SelectType.PICTURE)
        et_content.setMaxCount(200)

        // The result comes back through typeData, observed in startObserve.
        mViewModel.getProfession("3")
    }

    private fun addItem(
        bean: TypeBean,
        params: ViewGroup.LayoutParams
    ) {
        val flex = LayoutInflater.from(this).inflate(R.layout.item_list_flex_use, null, false)
        flex.item.text = bean.typeName
        // The tag carries typeId back into mType on click, and only the button whose id equals
        // mType is drawn as selected.
        flex.item.tag = bean.typeId
        flex.item.isSelected = bean.typeId == mType
        flex.item.setOnClickListener {
            val item = it as QMUIRoundButton
            mType = item.tag?.toString() ?: ""
            mTypeName = item.text.toString()
            // Redrawing every button is what clears the previous button's selected state.
            freshLocal()
        }
        flex_type.addView(flex, params)
    }

    private fun freshLocal() {
        // Clearing first keeps repeated calls from stacking duplicate buttons.
        flex_type.removeAllViews()
        val params = ViewGroup.MarginLayoutParams(
            ViewGroup.MarginLayoutParams.WRAP_CONTENT,
            ViewGroup.MarginLayoutParams.WRAP_CONTENT
        ).also {
            it.setMargins(
                0,
                TDevice.dipToPx(resources, 5f),
                TDevice.dipToPx(resources, 10f),
                TDevice.dipToPx(resources, 5f)
            )
        }
        mTypes.forEach {
            addItem(it, params)
        }
    }

    private fun compress() {
        if (TextUtils.isEmpty(mType)) {
            SimpleToast.show("请选择反馈问题类型")
            return
        }
        if (TextUtils.isEmpty(et_content.text.toString().trim())) {
            SimpleToast.show("请输入问题描述")
            return
        }
        // Resets progress so a second submit starts from the first file and does not reuse URLs
        // from an earlier attempt.
        mIndex = 0
        uploads.clear()
        val paths = pic_layout.paths
        // With no pictures, the form is sent straight away.
        if (paths.isNullOrEmpty()) {
            showProgressDialog()
            commit()
            return
        }
        val listPath = arrayListOf<String>()
        paths.forEach {
            listPath.add(it.path)
        }
        Biscuit.with(this)
            .path(listPath)
            .listener { result ->
                pendingUpload = result.mSuccessPaths
                // If no picture compressed, pendingUpload is empty, so upload() sees 0 >= 0 and
                // commits at once.
                upload()
            }
            .build()
            .asyncCompress()
        showProgressDialog()
    }

    /**
     * Sends one file per call. With two paths, the first call sends index 0 and leaves mIndex at
     * 1, the response sends index 1 and leaves 2, and the next response finds 2 > 1 and commits.
     */
    private fun upload() {
        if (mIndex >= pendingUpload.size) {
            commit()
            return
        }
        showProgressDialog()
        val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
        val file = File(pendingUpload[mIndex++])
        builder.addFormDataPart(
            "imgUrl", file.name, file
                .asRequestBody("application/octet-stream".toMediaTypeOrNull())
        )
        mViewModel.upload(builder.build())
    }

    private fun commit() {
        val comment = et_content.text.toString().trim()
        var typeId = 0
        when (mType) {
            "功能异常" -> typeId = 1
            "功能建议" -> typeId = 2
            "联系业务" -> typeId = 3
        }
        // title gets the type's display name, flag gets its id, and comment gets the trimmed text.
        val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("title", mTypeName)
            .addFormDataPart("flag", mType)
            .addFormDataPart("comment", comment)
        // Adds one imgUrl part per uploaded image, in the order the responses arrived.
        uploads.forEach {
            builder.addFormDataPart("imgUrl", it.imgUrl)
        }
        mViewModel.feedback(builder.build())
    }

    override fun startObserve() {
        super.startObserve()
        mViewModel?.data?.observe(this, {
            dismissProgressDialog()
            SimpleToast.show("提交成功")
            finish()
        })
        mViewModel?.uploadData?.observe(this, {
            uploads.add(it)
            // mIndex counts files already sent, so this holds once the last pending file has
            // answered.
            if (mIndex > pendingUpload.size - 1) {
                commit()
            } else {
                upload()
            }
        })
        mViewModel?.typeData?.observe(this, {
            mTypes.clear()
            // The list is replaced rather than extended, so a repeated delivery does not duplicate
            // buttons.
            mTypes.addAll(it)
            freshLocal()
        })
    }

    override fun onError(error: ErrorBean) {
        super.onError(error)
        if (error.type == FeedbackViewModel.TYPE_UPLOAD) {
            // A failed upload takes the same step as a successful upload but adds nothing to
            // uploads. The chain keeps going, and the feedback still goes out without that image.
            if (mIndex > pendingUpload.size - 1) {
                commit()
            } else {
                upload()
            }
        }
    }
}
