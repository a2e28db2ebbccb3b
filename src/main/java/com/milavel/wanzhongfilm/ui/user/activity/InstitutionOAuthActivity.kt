/*
 * Gathers an organisation's name, phone, industry, contact person and one picture, then submits
 * them as a verification request in two steps. check validates the fields and requires an image,
 * and upload sends the image file. The uploadData observer hands the returned imgUrl to commit,
 * which posts the form through oauth. The oauthData result dismisses the progress dialog, shows a
 * toast and closes the screen. mSelectPath holds the chosen local path, and an empty string means
 * no picture.
 */
package com.milavel.wanzhongfilm.ui.user.activity

import android.graphics.Color
import androidx.core.graphics.drawable.DrawableCompat
import androidx.lifecycle.Observer
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.milavel.base.utils.GlideUtitls
import com.milavel.base.utils.kotlin.gone
import com.milavel.base.utils.kotlin.visibily
import com.milavel.base.utils.kotlin.ToastUtil
import com.milavel.wanzhongfilm.R
import com.milavel.wanzhongfilm.config.BaseVMActivity
import com.milavel.wanzhongfilm.ui.user.viewmodel.OAuthViewModel
import com.milavel.wanzhongfilm.view.imagepicker.PicturesVideoPreviewer
import com.milavel.wanzhongfilm.view.imagepicker.WeChatPresenter
import com.ypx.imagepicker.ImagePicker
import com.ypx.imagepicker.bean.MimeType
import kotlinx.android.synthetic.main.activity_institution_oauth.*
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import java.io.File

class InstitutionOAuthActivity : BaseVMActivity<OAuthViewModel>() {

    /**
     * Keeps the back button created in initWidget.
     */
    private lateinit var mLeftBtn: QMUIAlphaImageButton
    /**
     * Local path of the picked image; check refuses to submit while it is empty.
     */
    private var mSelectPath = ""

    override fun getContentView(): Int {
        return R.layout.activity_institution_oauth
    }

    override fun providerVMClass(): Class<OAuthViewModel>? = OAuthViewModel::class.java

    override fun setLightMode(): Boolean = false

    override fun initWidget() {
        super.initWidget()
        // An alpha of 0 hides the top bar's bottom divider.
        topbar.setBottomDividerAlpha(0)
        topbar.addLeftBackImageButton().apply {
            setOnClickListener {
                finish()
            }
            mLeftBtn = this
            DrawableCompat.setTint(drawable, Color.parseColor("#ffffff"))
        }

        bt_commit.setOnClickListener {
            check()
        }

        iv_upload.setOnClickListener {
            selectPhoto()
        }

        iv_delete.setOnClickListener {
            // Clearing the path and restoring the placeholder returns the screen to its no-picture
            // state, so check will ask for an image again.
            mSelectPath = ""
            GlideUtitls.loadPhoto(this@InstitutionOAuthActivity, iv_upload, R.mipmap.ic_institution_upload, false)
            iv_delete.gone()
        }
    }

    private fun selectPhoto() {
        // The picker allows a single image: max count 1, image MIME types with GIF filtered out,
        // and the camera offered.
        val withMulti = ImagePicker.withMulti(
            WeChatPresenter(
                PicturesVideoPreviewer.SelectType.PICTURE
            )
        ).setMaxCount(1).setColumnCount(3)
        withMulti.mimeTypes(MimeType.ofImage())
        withMulti.filterMimeTypes(MimeType.GIF)
            .showCamera(true)
            .setPreview(true)
            .setPreviewVideo(true)
            .setVideoSinglePick(true)
            .setSinglePickImageOrVideoType(true)
            .setSinglePickWithAutoComplete(false)
            .setOriginal(true)
            .setDefaultOriginal(false)
            .setSelectMode(0)
            .setMaxVideoDuration(1200000)
            .setMinVideoDuration(1000)
            .pick(this) { items ->
                if (items.isNotEmpty()) {
                    // Only the first item is read, since the max count is 1.
                    mSelectPath = items[0].path
                    GlideUtitls.loadPhoto(this, iv_upload, mSelectPath, false)
                    iv_delete.visibily()
                }
            }
    }

    override fun startObserve() {
        super.startObserve()
        mViewModel.apply {
            this.uploadData.observe(this@InstitutionOAuthActivity, Observer {
                // The form is sent only after the image upload succeeds, using the URL the server
                // returned.
                commit(it.imgUrl)
            })
            this.oauthData.observe(this@InstitutionOAuthActivity, Observer {
                dismissProgressDialog()
                ToastUtil.show("提交成功，请等待审核")
                this@InstitutionOAuthActivity.finish()
            })
        }
    }

    /**
     * Sends the picked file as the imgUrl part with a generic octet-stream type.
     */
    private fun upload() {
        showProgressDialog()
        val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
        val file = File(mSelectPath)
        builder.addFormDataPart(
            "imgUrl", file.name, file.asRequestBody("application/octet-stream".toMediaTypeOrNull())
        )
        mViewModel.upload(builder.build())
    }

    private fun check() {
        val name = et_name.text.toString().trim()
        val phone = et_phone.text.toString().trim()
        val profession = et_profession.text.toString().trim()
        val linkman = et_linkman.text.toString().trim()
        if (name.isEmpty()) {
            et_name.requestFocus()
            ToastUtil.show("请输入机构名称")
            return
        }
        if (phone.isEmpty()) {
            et_phone.requestFocus()
            ToastUtil.show("请输入公司电话")
            return
        }
        if (profession.isEmpty()) {
            ToastUtil.show("请选择公司所属行业")
            return
        }
        if (linkman.isEmpty()) {
            ToastUtil.show("请输入联系人")
            et_linkman.requestFocus()
            return
        }
        if (mSelectPath.isEmpty()) {
            ToastUtil.show("请上传图片")
            return
        }
        // The upload starts only when all four fields are non-empty and an image is picked.
        upload()
    }

    /**
     * The fields are read again here, not reused from check, so edits made while the image uploads
     * are what gets submitted.
     */
    private fun commit(path: String) {
        val name = et_name.text.toString().trim()
        val phone = et_phone.text.toString().trim()
        val profession = et_profession.text.toString().trim()
        val linkman = et_linkman.text.toString().trim()
        showProgressDialog()
        val build = MultipartBody.Builder().setType(MultipartBody.FORM).apply {
            addFormDataPart("realName", name)
            addFormDataPart("linkPhone", phone)
            addFormDataPart("pJobsName", profession)
            // A fixed value sent with every request from this screen.
            addFormDataPart("isPersonal", "2")
            addFormDataPart("linkMan", linkman)
            // tradePic carries the server URL from the upload, not the local path.
            addFormDataPart("tradePic", path)
        }.build()
        mViewModel.oauth(build)
    }
}
