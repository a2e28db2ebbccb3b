/*
 * Collects a personal verification request (real name, phone, professions and up to three proof
 * pictures) and sends it through OAuthViewModel. Tapping submit validates the form, then uploads
 * the pictures one by one. Each upload result arrives in the uploadData observer, which starts the
 * next upload. Once the last result is in, the form and the returned image URLs go out as one
 * multipart request. mIndex, uploads and models are the shared state of that chain, and a
 * profession list loaded at start builds the multi-choice dialog that fills the profession field.
 */
package com.milavel.wanzhongfilm.ui.user.activity

import android.content.DialogInterface
import android.graphics.Color
import android.widget.EditText
import android.widget.TextView
import androidx.core.graphics.drawable.DrawableCompat
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.skin.QMUISkinManager
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.milavel.base.bean.ErrorBean
import com.milavel.base.bean.currentDialogStyle
import com.milavel.base.utils.StringUtils
import com.milavel.base.utils.kotlin.ToastUtil
import com.milavel.wanzhongfilm.R
import com.milavel.wanzhongfilm.config.BaseVMActivity
import com.milavel.wanzhongfilm.ui.actor.bean.UploadPicResult
import com.milavel.wanzhongfilm.ui.user.viewmodel.OAuthViewModel
import com.milavel.wanzhongfilm.view.imagepicker.PicturesVideoPreviewer
import com.milavel.wanzhongfilm.view.imagepicker.SelectImageVideoAdapter
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import java.io.File

class PersonalOAuthActivity : BaseVMActivity<OAuthViewModel>() {

    private lateinit var mLeftBtn: QMUIAlphaImageButton
    /**
     * Index of the next picture to upload. It is reset each time submit is tapped.
     */
    private var mIndex: Int = 0
    /**
     * Upload results in the order the pictures were sent; commit joins their imgUrl values into
     * the tradePic field.
     */
    private val uploads = arrayListOf<UploadPicResult>()
    /**
     * Snapshot of the previewer's selected items, retaken on every check() call; upload() indexes
     * into it with mIndex.
     */
    private var models = listOf<SelectImageVideoAdapter.Model>()
    /**
     * Stays null until the profession list arrives, so tapping the field before then shows
     * nothing.
     */
    private var mDialog: QMUIDialog? = null

    override fun initWidget() {
        super.initWidget()
        val topbar = findViewById<QMUITopBarLayout>(R.id.topbar)
        topbar.setBottomDividerAlpha(0)
        mLeftBtn = topbar.addLeftBackImageButton()
        mLeftBtn.setOnClickListener {
            finish()
        }
        DrawableCompat.setTint(mLeftBtn.drawable, Color.parseColor("#ffffff"));

        // The user can pick at most three pictures as proof, and no videos.
        findViewById<PicturesVideoPreviewer>(R.id.preview).setMaxSelectCount(3)
        findViewById<PicturesVideoPreviewer>(R.id.preview).setSelectType(PicturesVideoPreviewer.SelectType.PICTURE)
        findViewById<TextView>(R.id.et_profession).setOnClickListener {
            mDialog?.show()
        }

        findViewById<QMUIRoundButton>(R.id.bt_commit).setOnClickListener {
            mIndex = 0
            uploads.clear()
            check()
        }
    }

    override fun initData() {
        super.initData()
        // The result arrives in professionData, whose observer builds the profession dialog.
        mViewModel.getProfession("4")
    }

    override fun startObserve() {
        super.startObserve()
        mViewModel.professionData.observe(this) {
            val values = arrayListOf<String>()
            for (bean in it) {
                values.add(bean.typeName)
            }
            showNumerousMultiChoiceDialog(values)
        }
        // Worked example with three pictures: submit uploads picture 0 and mIndex becomes 1. The
        // next two results pass 1 <= 2 and 2 <= 2, sending pictures 1 and 2. After the third
        // result mIndex is 3, so check() runs again and revalidates the form, and its upload()
        // call sees mIndex == 3 and commits.
        mViewModel.uploadData.observe(this) {
            uploads.add(it)
            if (mIndex <= models.size - 1) {
                upload()
            } else {
                check()
            }
        }
        mViewModel.oauthData.observe(this) {
            // Clears the progress dialog shown by commit before the screen closes.
            dismissProgressDialog()
            ToastUtil.show("提交成功，请等待审核")
            finish()
        }
    }

    override fun getContentView(): Int {
        return R.layout.activity_personal_oauth
    }

    override fun providerVMClass(): Class<OAuthViewModel> {
        return OAuthViewModel::class.java
    }


    override fun setLightMode(): Boolean {
        return false
    }


    private fun showNumerousMultiChoiceDialog(items: List<String>) {
        val builder = QMUIDialog.MultiCheckableDialogBuilder(this)
            .setSkinManager(QMUISkinManager.defaultInstance(this))
            .addItems(items.toTypedArray(), object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface?, which: Int) {
                }
            })
        builder.addAction("取消") { dialog, index -> dialog!!.dismiss() }
        builder.addAction("提交") { dialog, index ->
            val sb = StringBuilder()
            // Joins the checked labels in index order with commas, e.g. items A, B, C with indexes
            // 0 and 2 checked gives "A,C". With nothing checked the field becomes empty, which
            // check() then rejects.
            for (i in 0 until builder.checkedItemIndexes.size) {
                sb.append(items[builder.checkedItemIndexes[i]]).append(",")
            }
            if (sb.isNotEmpty()) sb.deleteCharAt(sb.length - 1)
            findViewById<TextView>(R.id.et_profession).text = sb.toString()
            dialog!!.dismiss()
        }
        mDialog = builder.create(currentDialogStyle)
    }


    private fun check() {
        val name = findViewById<EditText>(R.id.et_name).text.toString().trim()
        val phone = findViewById<EditText>(R.id.et_phone).text.toString().trim()
        val profession = findViewById<TextView>(R.id.et_profession).text.toString().trim()
        // Re-read on every call, so the upload chain works on whatever the previewer holds at that
        // moment.
        models =
            findViewById<PicturesVideoPreviewer>(R.id.preview).paths //图片地址

        // Checks run in order and stop at the first failure, showing a toast and, for the text
        // inputs, moving focus there.
        if (name.isEmpty()) {
            findViewById<EditText>(R.id.et_name).requestFocus()
            ToastUtil.show("请输入真实姓名")
            return
        }

        if (phone.isEmpty()) {
            findViewById<EditText>(R.id.et_phone).requestFocus()
            ToastUtil.show("请输入手机号")
            return
        }

        if (!StringUtils.isValidPhone(phone)) {
            findViewById<EditText>(R.id.et_phone).requestFocus()
            ToastUtil.show("请输入合理手机号")
            return
        }

        if (profession.isEmpty()) {
            ToastUtil.show("请选择职业")
            return
        }
        if (models.isEmpty()) {
            ToastUtil.show("请上传证明材料")
            return
        }

        upload()
    }

    private fun commit() {
        val name = findViewById<EditText>(R.id.et_name).text.toString().trim()
        val phone = findViewById<EditText>(R.id.et_phone).text.toString().trim()
        val profession = findViewById<TextView>(R.id.et_profession).text.toString().trim()

        // Shown here and before each upload; this class dismisses it only in the oauthData
        // observer or on an upload error.
        showProgressDialog()

        val builder = MultipartBody.Builder()
        builder.setType(MultipartBody.FORM)
        builder.addFormDataPart("realName", name)
        builder.addFormDataPart("linkPhone", phone)
        builder.addFormDataPart("pJobsName", profession)
        builder.addFormDataPart("isPersonal", "1")
        val sb = StringBuilder()
        for (item in uploads) {
            sb.append(item.imgUrl).append(",")
        }
        if (sb.isNotEmpty()) sb.deleteCharAt(sb.length - 1)
        // URLs are comma-joined in upload order, e.g. three results give "u1,u2,u3"; the trailing
        // comma is removed above.
        builder.addFormDataPart("tradePic", sb.toString())
        val requestBody = builder.build()
        mViewModel.oauth(requestBody)

    }

    // Uploads the selected files one at a time; once all are sent, submits the form
    private fun upload() {
        if (mIndex >= models.size) {
            commit()
            return
        }
        showProgressDialog()
        val builder = MultipartBody.Builder()
        builder.setType(MultipartBody.FORM)
        // Post-increment: the file at the current index is sent, and mIndex already points at the
        // next one when the result arrives, which is the value the uploadData observer compares.
        val file = File(models[mIndex++].path)
        // Each request carries a single file part named imgUrl with a generic binary content type.
        builder.addFormDataPart(
            "imgUrl",
            file.name,
            file.asRequestBody("application/octet-stream".toMediaTypeOrNull())
        )
        val requestBody = builder.build()
        mViewModel.upload(requestBody)

    }

    override fun onError(error: ErrorBean) {
        super.onError(error)
        // A failed picture upload adds no URL. The chain stops and the form is not
        // submitted; tapping submit again starts over.
        if (error.type == OAuthViewModel.TYPE_UPLOAD) {
            dismissProgressDialog()
        }
    }

}
