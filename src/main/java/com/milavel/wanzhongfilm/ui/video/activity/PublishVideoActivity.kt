/*
 * Lets the user publish a video, or edit an existing one, with a channel, title, original/reposted
 * flag, description and one video file, and sends it all as a multipart form. When opened with an
 * id, the activity loads that record and fills the form through handleUi before the user edits it.
 * commit() validates the fields, assembles the form, produces a cover image, and hands the body to
 * the view model. finish() is guarded by uploadSuccess, so leaving a partly filled form first
 * offers to save it as a draft. A draft goes through the same commit() path with validation
 * skipped.
 */
package com.milavel.wanzhongfilm.ui.video.activity

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.view.View

import androidx.annotation.WorkerThread
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

import com.qmuiteam.qmui.skin.QMUISkinManager
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet
import com.milavel.base.utils.FileUtil
import com.milavel.base.utils.GlideApp
import com.milavel.base.utils.StreamUtil
import com.milavel.base.utils.kotlin.ToastUtil
import com.milavel.wanzhongfilm.R
import com.milavel.wanzhongfilm.config.BaseVMActivity
import com.milavel.wanzhongfilm.ui.equipment.bean.Image
import com.milavel.wanzhongfilm.ui.video.bean.CommonType
import com.milavel.wanzhongfilm.ui.video.bean.VideoDetail
import com.milavel.wanzhongfilm.ui.video.viewmodel.PublishVideoViewModel
import com.milavel.wanzhongfilm.view.imagepicker.PicturesVideoPreviewer

import kotlinx.android.synthetic.main.activity_publish_video.*

import java.io.File
import java.io.FileOutputStream

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

/**
 * 视频发布
 */
class PublishVideoActivity : BaseVMActivity<PublishVideoViewModel>() {
    /**
     * Set just before commit(). When true, commit() skips field validation and sends state "3"
     * instead of "0".
     */
    private var isDraft = false
    /**
     * Becomes true only when the publish result arrives. Until then, finish() may stop the user
     * leaving so they can save a draft.
     */
    private var uploadSuccess = false
    /**
     * Id of the record being edited. An empty id means a new post: no detail is fetched and no
     * "id" form field is sent.
     */
    private var mId = ""

    override fun getContentView(): Int {
        return R.layout.activity_publish_video
    }

    override fun providerVMClass(): Class<PublishVideoViewModel> {
        return PublishVideoViewModel::class.java
    }

    override fun initBundle(bundle: Bundle?): Boolean {
        // The id comes from the "param" extra. A missing bundle or missing key leaves the id
        // empty.
        mId = bundle?.getString("param") ?: ""
        return super.initBundle(bundle)
    }

    override fun initWidget() {
        super.initWidget()
        iv_back.setOnClickListener {
            finish()
        }
        DrawableCompat.setTint(iv_back.drawable, Color.parseColor("#555555"))
        bt_publish.setOnClickListener {
            isDraft = false
            commit()
        }
        // The picker is limited to one video, so commit() and handleUi only ever read or set
        // paths[0].
        pic_layout.maxSelectCount = 1
        pic_layout.setSingleChoice(false)
        tv_type.setOnClickListener {
            showSimpleBottomSheetList()
        }
        pic_layout.setSelectType(PicturesVideoPreviewer.SelectType.VIDEO)
        // Maps the radio choice to the isOriginal form value: "1" for original, "0" for transform.
        rg_type.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.rb_original -> {
                    isOriginal = "1"
                }
                R.id.rb_transform -> {
                    isOriginal = "0"
                }
            }
        }
    }

    override fun startObserve() {
        super.startObserve()
        // A publish result, whether a draft or a final post, marks the upload done before
        // finish(), so the draft guard lets the activity close.
        mViewModel.publishDetail.observe(this) {
            dismissProgressDialog()
            uploadSuccess = true
            ToastUtil.show("信息已提交，请耐心等待审核！")
            finish()
        }
        // The list is replaced as a whole. Sheet positions index straight into mTypes, so the
        // order must match the items added in showSimpleBottomSheetList.
        mViewModel.types.observe(this) {
            mTypes.clear()
            mTypes.addAll(it)
        }
        mViewModel.detailData.observe(this) {
            dismissProgressDialog()
            handleUi(it)
        }
    }

    override fun initData() {
        super.initData()
        mViewModel.getTypes("1")
        // Only an existing record is fetched. Its result arrives through detailData and is applied
        // by handleUi.
        if (mId.isNotEmpty()) {
            mViewModel.getData(mId)
        }
    }

    private fun handleUi(detail: VideoDetail) {
        tv_type.text = detail.typeName
        // The tag holds the type id that commit() sends as typeId. The text only shows the name.
        tv_type.tag = detail.typeId
        et_title.setText(detail.title)
        isOriginal = detail.isOriginal
        rb_original.isChecked = "1" == detail.isOriginal
        rb_transform.isChecked = "1" != detail.isOriginal
        et_position.setText(detail.productInfo)
        // The preview gets an Image with an empty id. Because of that, commit() treats it as
        // already uploaded and does not resend the video file.
        if (detail.videoUrl.isNotEmpty()) {
            pic_layout.setDefault(listOf(Image("", detail.videoUrl, detail.coverUrl, 0, 0)))
        }
        mState = detail.state
    }

    private fun showSimpleBottomSheetList() {
        // Until the types have loaded, tapping the channel field does nothing.
        if (mTypes.isEmpty()) return
        val builder = QMUIBottomSheet.BottomListSheetBuilder(this)
        builder
            .setGravityCenter(true)
            .setSkinManager(QMUISkinManager.defaultInstance(this))
            .setTitle("选择频道")
            .setAddCancelBtn(true)
            .setAllowDrag(true)
            .setNeedRightMark(true)
            .setOnSheetItemClickListener { dialog: QMUIBottomSheet, itemView: View, position: Int, _: String? ->
                tv_type.text = mTypes[position].typeName
                // position is also an index into mTypes, because items are added in the same order
                // as the list.
                tv_type.tag = mTypes[position].typeId
                dialog.dismiss()
            }
        builder.setCheckedIndex(40)
        mTypes.forEach {
            builder.addItem(it.typeName)
        }
        builder.build().show()
    }

    private var mTypes = mutableListOf<CommonType>()

    private fun commit() {
        // An unselected channel has no tag and yields "". That blocks publishing but is allowed
        // for drafts.
        val type = tv_type.tag?.toString()?.trim() ?: ""
        val title: String = et_title.text.toString().trim()
        val position: String = et_position.text.toString().trim()
        val paths = pic_layout.paths
        if (!isDraft) {
            if (type.isEmpty()) {
                ToastUtil.show("请选择频道分类")
                return
            }
            if (title.isEmpty()) {
                ToastUtil.show("请输入标题")
                et_title.requestFocus()
                return
            }
            if (isOriginal.isEmpty()) {
                ToastUtil.show("请选择类型")
                return
            }
            if (position.isEmpty()) {
                ToastUtil.show("请输入简介")
                et_position.requestFocus()
                return
            }
            // Validation stops at the first missing field, shows a toast, and focuses the field
            // where one exists.
            if (paths.isNullOrEmpty()) {
                ToastUtil.show("请上传视频")
                return
            }
        }
        showProgressDialog()
        // All four text fields are always sent, even empty ones when saving a draft.
        val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("typeId", type)
            .addFormDataPart("title", title)
            .addFormDataPart("isOriginal", isOriginal)
            .addFormDataPart("productInfo", position)
        if (mId.isNotEmpty()) {
            builder.addFormDataPart("id", mId)
        }
        if (isDraft) {
            builder.addFormDataPart("state", "3")
        } else {
            builder.addFormDataPart("state", "0")
        }
        // Only a newly picked video has a non-empty id. For example, a video loaded in handleUi
        // has id "", so it takes the else branch and no file is uploaded.
        if (paths.isNotEmpty() && paths[0].id.isNotEmpty()) {
            builder.addFormDataPart("videoSize", paths[0].videoSize)
            val file = File(paths[0].videoUrl)
            builder.addFormDataPart(
                "videoUrl", file.name, file
                    .asRequestBody(
                        "video/*"
                            .toMediaTypeOrNull()
                    )
            )
            // For an .mp4 path, the cover is made by decoding a frame with Glide on the IO
            // dispatcher. For any other path, that path itself is sent as the cover image.
            if (paths[0].path.endsWith(".mp4")) {
                launch {
                    val bitmap = try {
                        withContext(Dispatchers.IO) {
                            GlideApp.with(this@PublishVideoActivity)
                                .asBitmap()
                                .load(paths[0].path)
                                .submit()
                                .get()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        null
                    }
                    // A failed decode gives a null bitmap and so a null file. Either way, the
                    // progress dialog is closed and nothing is sent.
                    val file1 = bitmap?.let { save(it) }
                    if (file1 == null) {
                        dismissProgressDialog()
                        ToastUtil.show("封面生成失败")
                        return@launch
                    }
                    builder.addFormDataPart(
                        "coverUrl",
                        file1.name,
                        file1.asRequestBody("image/*".toMediaTypeOrNull())
                    )
                    // The request is sent only after the cover part has been added, inside the
                    // coroutine, so it always carries coverUrl.
                    mViewModel.publishVideo(builder.build())
                }
            } else {
                val file1 = File(paths[0].path)
                builder.addFormDataPart("coverUrl", file1.name, file1.asRequestBody("image/*".toMediaTypeOrNull()))
                mViewModel.publishVideo(builder.build())
            }
        } else {
            // With no new file, both the videoUrl and coverUrl parts are filled from default.txt
            // under filesDir, so the form still carries both fields.
            FileUtil.write(this, "default.txt", null)
            val file = File(filesDir.toString() + "/default.txt")
            builder.addFormDataPart("videoUrl", file.name, file.asRequestBody("application/octet-stream".toMediaTypeOrNull()))
            FileUtil.write(this, "default.txt", null)
            builder.addFormDataPart("coverUrl", file.name, file.asRequestBody("application/octet-stream".toMediaTypeOrNull()))
            mViewModel.publishVideo(builder.build())
        }
    }

    private var mState = ""
    private var isOriginal = ""

    @WorkerThread
    private suspend fun save(bitmap: Bitmap): File? {
        var fos: FileOutputStream? = null
        return try {
            //图片保存目录
            val path =
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).absolutePath + File.separator + "示例相册" + "/save/"
            //创建一个file，用于存储图片
            val file = File(path)
            //若不存在则创建目录
            if (!file.exists()) {
                // The directory chain is created on first use. The mkdirs result is not checked,
                // so a failure surfaces as an exception when the stream opens.
                file.mkdirs()
            }
            //以当前时间命名图片文件
            val filePath = String.format("%s%s.jpg", path, System.currentTimeMillis())
            fos = FileOutputStream(filePath)
            //将要存储的图片压缩 转换为输出流
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)
            fos.flush()
            fos.close()
            withContext(Dispatchers.Main) {
                //扫描相册更新图片
                sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(File(filePath))))
                File(filePath)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            withContext(Dispatchers.Main) {
                null
            }
        } finally {
            // Runs on both success and failure, so the stream is released even if compress or
            // flush throws.
            StreamUtil.close(fos)
        }
    }

    /**
     * Closing is intercepted while the upload hasn't succeeded and any of the channel text, title
     * or video is present. In that case a draft choice is shown instead of closing.
     */
    override fun finish() {
        if (!uploadSuccess) {
            if (tv_type.text.toString().trim().isNotEmpty()) {
                showSimpleDraftBottomSheetList()
                return
            }
            if (et_title.text.toString().trim().isNotEmpty()) {
                showSimpleDraftBottomSheetList()
                return
            }
            if (!pic_layout.paths.isNullOrEmpty()) {
                showSimpleDraftBottomSheetList()
                return
            }
        }
        super.finish()
    }

    /**
     * The sheet offers "save draft" at position 0 and "don't save" at position 1. With withIcon
     * false, itemCount must not exceed the two entries in stringArray, because items are read by
     * index.
     */
    private fun showSimpleDraftBottomSheetList(
        addCancelBtn: Boolean = true,
        withIcon: Boolean = false,
        title: CharSequence = "操作",
        itemCount: Int = 2,
        allowDragDismiss: Boolean = true,
        withMark: Boolean = true
    ) {
        val stringArray = arrayOf("保存草稿", "不保存")
        val builder = QMUIBottomSheet.BottomListSheetBuilder(this)
        builder.setGravityCenter(true)
            .setSkinManager(QMUISkinManager.defaultInstance(this))
            .setTitle(title)
            .setAddCancelBtn(addCancelBtn)
            .setAllowDrag(allowDragDismiss)
            .setNeedRightMark(withMark)
            .setOnSheetItemClickListener { dialog: QMUIBottomSheet, _: View, position: Int, _: String? ->
                if (position == 0) {
                    // Saving a draft reuses commit() without validation. The activity closes
                    // later, when the publish result sets uploadSuccess.
                    isDraft = true
                    commit()
                } else if (position == 1) {
                    dialog.dismiss()
                    // super.finish() bypasses the override. Calling finish() here would show this
                    // sheet again instead of closing.
                    super.finish()
                    return@setOnSheetItemClickListener
                }
                dialog.dismiss()
            }
        if (withMark) {
            builder.setCheckedIndex(40)
        }
        for (i in 0 until itemCount) {
            if (withIcon) {
                builder.addItem(ContextCompat.getDrawable(this, R.mipmap.ic_launcher_wzf), "Item $i")
            } else {
                builder.addItem(stringArray[i])
            }
        }
        builder.build().show()
    }
}
