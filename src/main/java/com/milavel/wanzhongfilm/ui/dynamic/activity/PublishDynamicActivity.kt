/*
 * Lets the user write a text post with pictures or a video, or edit one loaded by id, then sends
 * it as a multipart form through the view model. Publishing runs in a chain. compress() shrinks
 * the non-GIF images, upload() sends one file per request, and the uploadData observer calls
 * upload() again until pendingUpload is used up, then calls publish(). mIndex, pendingUpload and
 * uploads carry the chain's state between these callbacks. finish() is intercepted so unsent
 * content offers a draft-or-discard sheet; a draft reruns the same chain with isDraft set.
 */
package com.milavel.wanzhongfilm.ui.dynamic.activity

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat

import com.qmuiteam.qmui.skin.QMUISkinManager
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet
import com.seek.biscuit.Biscuit
import com.milavel.base.bean.ErrorBean
import com.milavel.base.utils.FileUtil
import com.milavel.base.utils.GlideApp
import com.milavel.base.utils.StreamUtil
import com.milavel.base.utils.kotlin.ToastUtil
import com.milavel.wanzhongfilm.R
import com.milavel.wanzhongfilm.config.BaseVMActivity
import com.milavel.wanzhongfilm.ui.actor.bean.UploadPicResult
import com.milavel.wanzhongfilm.ui.dynamic.bean.DynamicDetail
import com.milavel.wanzhongfilm.ui.dynamic.viewmodel.PublishDynamicViewModel
import com.milavel.wanzhongfilm.ui.equipment.bean.Image
import com.milavel.wanzhongfilm.ui.teambuild.bean.DeleteImageEvent
import com.milavel.wanzhongfilm.view.imagepicker.PicturesVideoPreviewer

import java.io.File
import java.io.FileOutputStream

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

import org.greenrobot.eventbus.Subscribe

class PublishDynamicActivity : BaseVMActivity<PublishDynamicViewModel>() {

    /**
     * Index of the next entry of pendingUpload to send. upload() increments it before the request
     * goes out, so once file k is requested it holds k+1.
     */
    private var mIndex = 0

    /**
     * Chooses the form's state value: true gives "3", false gives "1". The draft sheet item sets
     * it to true and the publish button resets it to false.
     */
    private var isDraft = false

    /**
     * Set only when the publish result arrives, so the finish() override closes the screen instead
     * of prompting again.
     */
    private var uploadSuccess = false

    /**
     * Upload results in arrival order, later joined into the comma lists in publish(). It is
     * cleared each time compress() starts a new upload chain.
     */
    private val uploads = arrayListOf<UploadPicResult>()

    /**
     * GIF paths first, then the paths Biscuit compressed successfully.
     */
    private var pendingUpload: List<String> = arrayListOf()

    /**
     * Empty means a new post. Otherwise it triggers loading the detail and is sent as the "id"
     * form field.
     */
    private var mId = ""

    override fun getContentView(): Int {
        return R.layout.activity_publish_dynamic
    }

    override fun initBundle(bundle: Bundle?): Boolean {
        // A missing bundle or a missing "param" key both leave mId empty.
        mId = bundle?.getString("param") ?: ""
        return super.initBundle(bundle)
    }

    override fun initWidget() {
        super.initWidget()
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }

        // Resets isDraft, which an earlier draft attempt from the sheet may have set to true.
        findViewById<TextView>(R.id.bt_publish).setOnClickListener {
            isDraft = false
            compress()
        }

        findViewById<PicturesVideoPreviewer>(R.id.pic_layout).setSingleChoice(true)
    }

    override fun initData() {
        super.initData()
        // Only an edit loads the detail; the detailData observer dismisses the progress dialog.
        if (mId.isNotEmpty()) {
            showProgressDialog()
            mViewModel.getDetail(mId)
        }
    }

    override fun providerVMClass(): Class<PublishDynamicViewModel>? {
        return PublishDynamicViewModel::class.java
    }

    override fun startObserve() {
        super.startObserve()
        if (isInitialized()) {
            // uploadSuccess must be set before finish(), or the override would show the draft
            // sheet again.
            mViewModel.publishData.observe(this) {
                dismissProgressDialog()
                ToastUtil.show("操作成功")
                uploadSuccess = true
                finish()
            }

            // Each result both records the upload and advances the chain. With two pending files:
            // upload() sends [0] and mIndex is 1; the result arrives and 1 <= 1, so [1] is sent
            // and mIndex is 2; the next result gives 2 <= 1 false, so publish() runs.
            mViewModel.uploadData.observe(this) {
                uploads.add(it)
                if (mIndex <= pendingUpload.size - 1) {
                    upload()
                } else {
                    publish()
                }
            }

            mViewModel.detailData.observe(this) {
                dismissProgressDialog()
                handleUi(it)
            }

            // Only confirms the deletion; the previewer's items are not changed here.
            mViewModel.deleteData.observe(this) {
                dismissProgressDialog()
                ToastUtil.show("删除成功")
            }
        }
    }

    /**
     * Fills the editor for an edit. A video goes in first, with an empty id, its URL and its cover
     * URL. Each picture follows with its id, an empty video URL and its image URL; both get zeros
     * for the last two arguments.
     */
    private fun handleUi(detail: DynamicDetail) {
        findViewById<AppCompatEditText>(R.id.et_content).setText(detail.comment)
        val images = mutableListOf<Image>()
        if (detail.videoUrl.isNotEmpty()) {
            images.add(Image("", detail.videoUrl, detail.coverUrl, 0, 0))
        }
        if (detail.picLIst.isNotEmpty()) {
            detail.picLIst.forEach {
                images.add(Image(it.id, "", it.imgUrl, 0, 0))
            }
        }
        findViewById<PicturesVideoPreviewer>(R.id.pic_layout).setDefault(images)
    }

    private fun compress() {
        val paths = findViewById<PicturesVideoPreviewer>(R.id.pic_layout).paths
        val content = findViewById<AppCompatEditText>(R.id.et_content).text.toString().trim()

        val data = arrayListOf<String>()
        val data2 = arrayListOf<String>()
        // Refuses to send when there is neither text nor media.
        if (paths.isNullOrEmpty() && content.isEmpty()) {
            ToastUtil.show("请输入动态内容或者选择图片视频")
            return
        }

        // A text-only post skips compression and uploading.
        if (paths.isNullOrEmpty()) {
            publish()
            return
        }

        // Sorts the picked items. The first item carrying both a video URL and an id ends the loop
        // at once and publishes with its path passed as the cover.
        for (i in paths) {
            // An already uploaded video is published directly
            if (i.videoUrl.isNotEmpty() && i.id.isNotEmpty()) {
                publish(i.videoUrl, i.path, i.videoSize)
                return
            }
            // GIFs skip compression
            if (i.path.endsWith(".gif")) {
                data.add(i.path)
            } else {
                data2.add(i.path)
            }
        }

        // Compression runs asynchronously. Its listener appends only mSuccessPaths after the GIFs,
        // so images that fail to compress are left out. It then resets mIndex and uploads before
        // starting the chain.
        Biscuit.with(this)
            .path(data2)
            .listener {
                data.addAll(it.mSuccessPaths)
                mIndex = 0
                uploads.clear()
                pendingUpload = data
                upload()
            }.build().asyncCompress()
    }

    private fun upload() {
        // Ends the chain when nothing is left. For example, if there are no GIFs and every
        // compression failed, pendingUpload is empty and the post is published at once.
        if (mIndex >= pendingUpload.size) {
            publish()
            return
        }
        showProgressDialog()
        val pathBuilder = okhttp3.MultipartBody.Builder().setType(okhttp3.MultipartBody.FORM)
        // The post-increment reads the current entry and advances mIndex in one step. Each request
        // carries exactly one file in the "imgUrl" part.
        val file = File(pendingUpload[mIndex++])
        pathBuilder.addFormDataPart(
            "imgUrl", file.name, file.asRequestBody("application/octet-stream".toMediaTypeOrNull())
        )
        mViewModel.upload(pathBuilder.build())
    }

    /**
     * With the default arguments, the form describes a text and picture post with no video or
     * cover.
     */
    private fun publish(video: String = "", coverUrl: String = "", videoSize: String = "00:00") {
        val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart(
                "comment",
                findViewById<AppCompatEditText>(R.id.et_content).text.toString().trim()
            )
            .addFormDataPart("state", if (isDraft) "3" else "1")

        if (mId.isNotEmpty()) {
            builder.addFormDataPart("id", mId)
        }

        // Joins the three upload fields in the same order and then drops the trailing comma.
        // Widths 800 and 600 become "800,600", so position n in each list refers to the same
        // image.
        if (uploads.size > 0) {
            val imgUrls = StringBuilder()
            val widths = StringBuilder()
            val heights = StringBuilder()
            uploads.forEach {
                imgUrls.append(it.imgUrl).append(",")
                widths.append(it.width).append(",")
                heights.append(it.height).append(",")
            }
            imgUrls.deleteCharAt(imgUrls.length - 1)
            widths.deleteCharAt(widths.length - 1)
            heights.deleteCharAt(heights.length - 1)
            builder.addFormDataPart("imgUrl", imgUrls.toString())
            builder.addFormDataPart("widthS", widths.toString())
            builder.addFormDataPart("heightS", heights.toString())
        }

        // Without a video an empty placeholder file is sent instead
        if (video.isEmpty()) {
            FileUtil.write(this, "default.txt", null)
            val file = File("${filesDir}/default.txt")
            builder.addFormDataPart(
                "videoUrl",
                file.name,
                file.asRequestBody("application/octet-stream".toMediaTypeOrNull())
            )
        } else {
            // videoSize is only sent together with a real video file.
            builder.addFormDataPart("videoSize", videoSize)
            val file = File(video)
            builder.addFormDataPart(
                "videoUrl", file.name, file.asRequestBody("video/*".toMediaTypeOrNull())
            )
        }

        // The cover takes one of three routes: an empty value gets the placeholder and is
        // published at once; an .mp4 URL gets a frame captured in a coroutine; anything else is
        // sent as a local image file.
        if (coverUrl.isEmpty()) {
            FileUtil.write(this, "default.txt", null)
            val file = File("${filesDir}/default.txt")
            builder.addFormDataPart(
                "coverUrl",
                file.name,
                file.asRequestBody("application/octet-stream".toMediaTypeOrNull())
            )
            showProgressDialog()
            mViewModel.publish(builder.build())
        } else {
            // Cover points at a video: load a frame as bitmap and save it as the cover image
            if (coverUrl.endsWith(".mp4")) {
                // Glide's submit().get() blocks, so it runs on the IO dispatcher. Any failure
                // yields null and falls back to the placeholder cover, so the post is still
                // published. The progress dialog and the request only start after the coroutine
                // resumes.
                launch {
                    val result = withContext(Dispatchers.IO) {
                        try {
                            GlideApp.with(this@PublishDynamicActivity).asBitmap()
                                .load(coverUrl)
                                .submit()
                                .get()
                        } catch (e: Exception) {
                            e.printStackTrace()
                            null
                        }
                    }

                    val file = result?.let { save(it) }
                    if (file != null) {
                        builder.addFormDataPart(
                            "coverUrl", file.name, file.asRequestBody("image/*".toMediaTypeOrNull())
                        )
                    } else {
                        FileUtil.write(this@PublishDynamicActivity, "default.txt", null)
                        val placeholder = File("${filesDir}/default.txt")
                        builder.addFormDataPart(
                            "coverUrl",
                            placeholder.name,
                            placeholder.asRequestBody("application/octet-stream".toMediaTypeOrNull())
                        )
                    }
                    showProgressDialog()
                    mViewModel.publish(builder.build())
                }
            } else {
                val file = File(coverUrl)
                builder.addFormDataPart(
                    "coverUrl", file.name, file.asRequestBody("image/*".toMediaTypeOrNull())
                )
                showProgressDialog()
                mViewModel.publish(builder.build())
            }
        }
    }

    /**
     * Writes the bitmap as a JPEG at quality 100, named by the current millisecond, into a
     * subfolder of the public Pictures directory. It then broadcasts a media scan on the main
     * thread and returns the file, or null on any exception. The finally block closes the stream
     * again, so it is released when compress or flush throws.
     */
    private suspend fun save(bitmap: Bitmap): File? {
        var fos: FileOutputStream? = null
        try {
            var dir =
                "${Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).absolutePath}${File.separator}万众网影/save/"
            val directory = File(dir)
            if (!directory.exists()) {
                directory.mkdirs()
            }
            val filename = String.format("%s%s.jpg", dir, System.currentTimeMillis())
            fos = FileOutputStream(filename)
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)
            fos.flush()
            fos.close()
            return withContext(Dispatchers.Main) {
                val file = File(filename)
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
            StreamUtil.close(fos)
        }
    }

    /**
     * Until a publish succeeds, any text or any selected media shows the draft sheet instead of
     * closing. Both the back button and the publish observer pass through here.
     */
    override fun finish() {
        if (!uploadSuccess) {
            val content = findViewById<AppCompatEditText>(R.id.et_content).text.toString().trim()
            if (content.isNotEmpty()) {
                showSimpleBottomSheetList()
                return
            }

            val paths = findViewById<PicturesVideoPreviewer>(R.id.pic_layout).paths
            if (!paths.isNullOrEmpty()) {
                showSimpleBottomSheetList()
                return
            }
        }
        super.finish()
    }

    /**
     * Item 0 saves a draft by setting isDraft and rerunning compress(). The screen then closes
     * later through the publishData observer. Item 1 calls super.finish() directly, which bypasses
     * the override so the sheet does not come back.
     */
    private fun showSimpleBottomSheetList(
        addCancelBtn: Boolean = true,
        withIcon: Boolean = false,
        title: CharSequence = "操作",
        itemCount: Int = 2,
        allowDragDismiss: Boolean = true,
        withMark: Boolean = true
    ) {
        val tags = arrayOf("保存草稿", "不保存")
        val builder =
            QMUIBottomSheet.BottomListSheetBuilder(this)
        builder.setGravityCenter(true)
            .setSkinManager(QMUISkinManager.defaultInstance(this))
            .setTitle(title)
            .setAddCancelBtn(addCancelBtn)
            .setAllowDrag(allowDragDismiss)
            .setNeedRightMark(withMark)
            .setOnSheetItemClickListener(
                QMUIBottomSheet.BottomListSheetBuilder.OnSheetItemClickListener { dialog, itemView, position, tag ->
                    when (position) {
                        0 -> {
                            isDraft = true
                            compress()
                        }
                        1 -> {
                            dialog.dismiss()
                            super.finish()
                            return@OnSheetItemClickListener
                        }
                    }
                    dialog.dismiss()
                })
        if (withMark) {
            builder.setCheckedIndex(40)
        }
        // Without icons, the labels come from tags; with icons, each item shows the launcher icon
        // and an "Item i" label.
        for (i in 0 until itemCount) {
            if (withIcon) {
                builder.addItem(
                    ContextCompat.getDrawable(this, R.mipmap.ic_launcher_wzf),
                    "Item $i"
                )
            } else {
                builder.addItem(tags[i])
            }
        }
        val dialog = builder.build()
        dialog.show()
    }

    override fun onError(error: ErrorBean) {
        super.onError(error)
        // An error of type 2 advances the chain just as a result would: the next file is sent, or
        // publish() runs. Nothing is added to uploads for the step that failed.
        if (error.type == 2) {
            if (mIndex <= pendingUpload.size - 1) {
                upload()
            } else {
                publish()
            }
        }
    }

    /**
     * Sends a delete form built from the event's id and the flag "4". The deleteData observer
     * handles the reply and dismisses the progress dialog.
     */
    @Subscribe
    public fun deleteEvent(event: DeleteImageEvent) {
        showProgressDialog()
        val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("id", event.id)
            .addFormDataPart("flag", "4")
        mViewModel.delete(builder.build())
    }
}
