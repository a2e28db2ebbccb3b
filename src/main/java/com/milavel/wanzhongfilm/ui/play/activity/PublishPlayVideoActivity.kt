/*
 * Lets the user pick one video and posts it as a multipart form with a cover image and the id from
 * the launch bundle. selectVideo keeps the picked ImageItem in mItem and shows its preview. The
 * top bar's right button calls publish, which builds the form and gets a cover in one of two ways:
 * for .mp4 paths it decodes a frame and writes it out through save, otherwise it looks up a local
 * thumbnail. publish then hands the body to the view model. The progress dialog that publish shows
 * is closed either by the publishDetail observer or by the cover-failure path.
 */
package com.milavel.wanzhongfilm.ui.play.activity

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Environment

import androidx.core.graphics.drawable.DrawableCompat

import com.qmuiteam.qmui.util.QMUIViewHelper
import com.qmuiteam.qmui.widget.QMUIRadiusImageView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.milavel.base.utils.FileUtil
import com.milavel.base.utils.GlideApp
import com.milavel.base.utils.GlideUtitls
import com.milavel.base.utils.StreamUtil
import com.milavel.base.utils.ThumnailUtil
import com.milavel.base.utils.kotlin.ToastUtil
import com.milavel.wanzhongfilm.R
import com.milavel.wanzhongfilm.config.BaseVMActivity
import com.milavel.wanzhongfilm.ui.video.viewmodel.PublishVideoViewModel
import com.milavel.wanzhongfilm.view.imagepicker.PicturesVideoPreviewer
import com.milavel.wanzhongfilm.view.imagepicker.WeChatPresenter
import com.ypx.imagepicker.ImagePicker
import com.ypx.imagepicker.bean.ImageItem
import com.ypx.imagepicker.bean.MimeType

import java.io.File
import java.io.FileOutputStream

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

class PublishPlayVideoActivity : BaseVMActivity<PublishVideoViewModel>() {

    /**
     * Taken from the bundle's "param" entry, empty when absent, and sent as the sid form field.
     */
    private var mId = ""
    /**
     * Null until a video is picked; publish refuses to build a request while it is null.
     */
    var mItem: ImageItem? = null

    override fun providerVMClass(): Class<PublishVideoViewModel>? {
        return PublishVideoViewModel::class.java
    }

    override fun initBundle(bundle: Bundle?): Boolean {
        mId = bundle?.getString("param") ?: ""
        return super.initBundle(bundle)
    }

    override fun initWidget() {
        super.initWidget()
        val topBarLayout = findViewById<QMUITopBarLayout>(R.id.topbar)
        topBarLayout.setTitle("")
        val mBackBtn = topBarLayout.addLeftBackImageButton()
        DrawableCompat.setTint(mBackBtn.drawable, Color.parseColor("#555555"))
        mBackBtn.setOnClickListener {
            finish()
        }

        topBarLayout.addRightTextButton("发布", QMUIViewHelper.generateViewId())
            .setOnClickListener {
                publish()
            }

        val mResultImage = findViewById<QMUIRadiusImageView>(R.id.video)
        mResultImage.setOnClickListener {
            selectVideo()
        }

    }

    override fun startObserve() {
        super.startObserve()
        // Any emission counts as success, so the dialog opened in publish is dismissed here and
        // the screen closes.
        mViewModel.publishDetail.observe(this) {
            dismissProgressDialog()
            ToastUtil.show("发布成功")
            finish()
        }
    }

    private fun selectVideo() {
        var mPresenter = WeChatPresenter(PicturesVideoPreviewer.SelectType.VIDEO)
        var builder =
            ImagePicker.withMulti(mPresenter)//指定presenter
                .setMaxCount(1)//最大选择图片数量
                .setColumnCount(3)//每行显示个数
        builder.mimeTypes(MimeType.ofVideo())
        builder.filterMimeTypes(MimeType.GIF)//过滤出GIF图
            .showCamera(true)//显示拍照
            .setPreview(true)//是否开启预览
            .setPreviewVideo(true)//是否预览视频
            .setVideoSinglePick(true)//视频单独选择
            .setSinglePickImageOrVideoType(true)//单独选择后，图片和视频只能同时存在一个
            .setSinglePickWithAutoComplete(false)//是否单选后自动完成选择
            .setOriginal(true)//开启原图功能
            .setDefaultOriginal(false)//是否默认原图
            .setSelectMode(0)//选择模式
            .setMaxVideoDuration(20 * 60 * 1000L)//视频最大可选时间（ms）
            .setMinVideoDuration(1000L)//视频最小可选时间（ms）
            .pick(this) {
                // An empty result leaves any earlier selection and preview untouched.
                if (it.isEmpty()) {
                    return@pick
                }
                // Only the first item is kept, matching the max count of 1.
                mItem = it[0]
                val mResultImage = findViewById<QMUIRadiusImageView>(R.id.video)
                GlideUtitls.loadPhoto(this, mResultImage, it[0].path, false)
            }
    }

    private fun publish() {
        if (mItem == null) {
            ToastUtil.show("请上传视频")
            return
        }

        val reqBuilder = MultipartBody.Builder().setType(MultipartBody.FORM)
        reqBuilder.addFormDataPart("sid", mId)
        // The id field is always sent empty from this screen.
        reqBuilder.addFormDataPart("id", "")
        // asRequestBody reads the file only when the request body is written, so the file must
        // still exist when the view model sends it.
        var file = File(mItem!!.path)
        reqBuilder.addFormDataPart(
            "videoUrl",
            file.name,
            file.asRequestBody("video/*".toMediaTypeOrNull())
        )
        // Chooses how the cover is made; in both branches the parts end up in the order sid, id,
        // videoUrl, coverUrl.
        if (mItem!!.path.endsWith(".mp4")) {
            launch {
                // Shown before frame extraction so the user sees progress during decoding and
                // saving as well as the upload.
                showProgressDialog()
                val thumb = withContext(Dispatchers.IO) {
                    try {
                        // submit().get() blocks until Glide finishes, which is why this runs
                        // inside the IO context; any exception becomes a null bitmap.
                        GlideApp.with(this@PublishPlayVideoActivity)
                            .asBitmap().load(mItem!!.path).submit().get()
                    } catch (e: Exception) {
                        e.printStackTrace()
                        null
                    }
                }
                val file = thumb?.let { save(it) }
                // Covers both a failed decode and a failed save; the request is dropped and the
                // dialog closed here because the observer will never fire.
                if (file == null) {
                    dismissProgressDialog()
                    ToastUtil.show("封面生成失败")
                    return@launch
                }

                reqBuilder.addFormDataPart(
                    "coverUrl",
                    file!!.name,
                    file!!.asRequestBody("image/*".toMediaTypeOrNull())
                )
                mViewModel.publishPlayVideo(reqBuilder.build())
            }
        } else {
            // Looks up the thumbnail by the picked item's media id; when none is found, it calls
            // FileUtil.write for default.txt and sends the file at that name in filesDir as the
            // cover instead.
            val thumbpath = ThumnailUtil.getThumbnailPathForLocalFile(
                this@PublishPlayVideoActivity,
                mItem!!.id
            ) ?: "${filesDir}/default.txt".also { FileUtil.write(this, "default.txt", null) }
            val file = File(thumbpath)
            reqBuilder.addFormDataPart(
                "coverUrl",
                file!!.name,
                file!!.asRequestBody("image/*".toMediaTypeOrNull())
            )
            // Unlike the .mp4 branch, no cover work happens before this, so the dialog is shown
            // only just before the request is handed over.
            showProgressDialog()
            mViewModel.publishPlayVideo(reqBuilder.build())
        }

    }


    override fun getContentView(): Int = R.layout.activity_publish_play_video

    /**
     * Writes the bitmap as a JPEG under the public Pictures directory and returns that file, or
     * null if any step throws.
     */
    private suspend fun save(mTempResource: Bitmap): File? {
        var outStream: FileOutputStream? = null
        try {
            val path =
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).absolutePath + File.separator + "示例相册" + "/save/"
            val sdCardDir = File(path)
            if (!sdCardDir.exists()) {
                sdCardDir.mkdirs()//创建文件夹
            }
            // The name is the current time in milliseconds, so two saves in the same millisecond
            // write to the same path and the second overwrites the first.
            val fileName = System.currentTimeMillis()
            val filePath = String.format("%s%s.jpg", path, fileName)

            outStream = FileOutputStream(filePath)
            mTempResource.compress(Bitmap.CompressFormat.JPEG, 100, outStream)//压缩100，保持原图，写入output stream
            outStream.flush()
            outStream.close()

            // The broadcast is sent on the main context, and the media scanner is asked to index
            // the new JPEG before the file is returned.
            return withContext(Dispatchers.Main) {
                val file = File(filePath)
                val uri = Uri.fromFile(file)
                val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri)
                sendBroadcast(intent)
                file
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return withContext(Dispatchers.Main) {

                null
            }
        } finally {
            // Runs on every path, including when compress or the stream constructor throws before
            // the explicit close.
            StreamUtil.close(outStream)
        }
    }
}
