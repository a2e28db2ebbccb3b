/*
 * Lets a user create or edit a short video post and either publish it or save it as a draft,
 * sending everything to the view model as one multipart form. When a post id is passed in, the
 * existing detail is fetched and shown. The user can pick one local video and a topic; the topic
 * reaches this screen through a SelectTopicEvent. publish() checks the input (skipped for drafts),
 * builds the form and, for .mp4 files, makes a cover image in a coroutine before submitting.
 * Leaving with unsaved input opens a sheet offering to save a draft; a successful publishDetail
 * result sets uploadSuccess, so the next finish() closes the screen.
 */
package com.milavel.wanzhongfilm.ui.video.activity

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat

import com.qmuiteam.qmui.skin.QMUISkinManager
import com.qmuiteam.qmui.widget.QMUIRadiusImageView
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet
import com.milavel.base.utils.FileUtil
import com.milavel.base.utils.GlideApp
import com.milavel.base.utils.GlideUtitls
import com.milavel.base.utils.StreamUtil
import com.milavel.base.utils.ThumnailUtil
import com.milavel.base.utils.kotlin.ToastUtil
import com.milavel.base.utils.kotlin.visibily
import com.milavel.wanzhongfilm.R
import com.milavel.wanzhongfilm.config.BaseVMActivity
import com.milavel.wanzhongfilm.ui.video.bean.SelectTopicEvent
import com.milavel.wanzhongfilm.ui.video.bean.SmallVideoDetail
import com.milavel.wanzhongfilm.ui.video.viewmodel.PublishVideoViewModel
import com.milavel.wanzhongfilm.view.imagepicker.PicturesVideoPreviewer
import com.milavel.wanzhongfilm.view.imagepicker.WeChatPresenter
import com.ypx.imagepicker.ImagePicker
import com.ypx.imagepicker.bean.ImageItem

import java.io.File
import java.io.FileOutputStream

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

import org.greenrobot.eventbus.Subscribe

class PublishSmallVideoActivity : BaseVMActivity<PublishVideoViewModel>() {
    /**
     * Set only when publishDetail reports success; while false, finish() may stop to offer a draft
     * save.
     */
    private var uploadSuccess: Boolean = false
    /**
     * Id of the post being edited, read from the "param" extra; empty means a new post, and then
     * no "id" field is sent.
     */
    private var mId: String = ""
    private var isDraft: Boolean = false
    /**
     * Detail loaded for an edited post; its videoUrl and topicsTitle let validation pass when no
     * new video or topic was picked.
     */
    private var mDetail: SmallVideoDetail? = null
    /**
     * The picked video, if any; when non-null, publish() uploads its file instead of default.txt.
     */
    var mItem: ImageItem? = null

    override fun initBundle(bundle: Bundle?): Boolean {
        mId = bundle?.getString("param") ?: ""
        return super.initBundle(bundle)
    }

    override fun getContentView() = R.layout.activity_publish_small_video

    override fun providerVMClass() = PublishVideoViewModel::class.java

    override fun initWidget() {
        super.initWidget()
        findViewById<TextView>(R.id.bt_publish).setOnClickListener {
            isDraft = false
            publish()
        }
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        findViewById<QMUIRadiusImageView>(R.id.video).setOnClickListener {
            selectVideo()
        }
        findViewById<TextView>(R.id.tv_select).setOnClickListener {
            startActivity(Intent(this, VideoTopicActivity::class.java).putExtra("param", true))
        }
    }

    override fun initData() {
        super.initData()
        // The progress dialog opened here is closed by the smallDetailData observer.
        if (mId.isNotEmpty()) {
            showProgressDialog()
            mViewModel.getSmallDetail(mId)
        }
    }

    override fun startObserve() {
        super.startObserve()
        mViewModel.run {
            // Handles both publish and draft results; uploadSuccess must be set before finish() so
            // the override closes the screen instead of asking again.
            publishDetail.observe(this@PublishSmallVideoActivity) {
                uploadSuccess = true
                dismissProgressDialog()
                ToastUtil.show(if (isDraft) "保存成功" else "发布成功")
                finish()
            }
            smallDetailData.observe(this@PublishSmallVideoActivity) {
                dismissProgressDialog()
                handleUi(it)
            }
        }
    }

    private fun handleUi(detail: SmallVideoDetail) {
        mDetail = detail
        findViewById<AppCompatEditText>(R.id.et_content).setText(detail.title)
        // Only the topic text is restored; the tag stays unset, so typeId is sent empty unless a
        // new topic is picked.
        if (detail.topicsTitle.isNotEmpty()) {
            findViewById<TextView>(R.id.tv_select).text = "#" + detail.topicsTitle
        }
        if (detail.videoUrl.isNotEmpty()) {
            GlideUtitls.loadPhoto(
                this,
                findViewById(R.id.video),
                detail.coverUrl,
                false
            )
            findViewById<ImageView>(R.id.iv_falg).visibily()
        }
    }

    private fun selectVideo() {
        ImagePicker.withMulti(WeChatPresenter(PicturesVideoPreviewer.SelectType.VIDEO))
            .setMaxCount(1)
            .setColumnCount(3)
            .mimeTypes(com.ypx.imagepicker.bean.MimeType.ofVideo())
            .filterMimeTypes(com.ypx.imagepicker.bean.MimeType.GIF)
            .showCamera(true)
            .setPreview(true) //是否开启预览功能
            .setPreviewVideo(true) //是否预览视频
            .setVideoSinglePick(true) //视频单选且立即返回
            .setSinglePickImageOrVideoType(true) //图片视频不能混选
            .setSinglePickWithAutoComplete(false) //支持单选自动完成并返回
            .setOriginal(true) //设置原图，默认false
            .setDefaultOriginal(false) //原图按钮默认选中
            .setSelectMode(1)
            .setMaxVideoDuration(20 * 60 * 1000L)
            .setMinVideoDuration(1 * 1000L)
            .pick(this) { items ->
                if (items.isEmpty()) return@pick
                // Only the first item is kept, and maxCount is 1 anyway; the duration limits allow
                // 1,000 ms up to 20 × 60 × 1000 = 1,200,000 ms.
                mItem = items[0]

                GlideUtitls.loadPhoto(
                    this@PublishSmallVideoActivity,
                    findViewById(R.id.video),
                    items[0].path,
                    false
                )
                findViewById<ImageView>(R.id.iv_falg).visibily()
            }
    }

    private fun publish() {
        val title = findViewById<AppCompatEditText>(R.id.et_content)
            .text
            .toString()
            .trim()
        // The topic id comes from the view's tag, which only onEvent sets.
        val topicId = findViewById<TextView>(R.id.tv_select)
            .tag
            ?.toString() ?: ""
        // Drafts skip all checks, so a draft can be saved with an empty title, no video or no
        // topic.
        if (isDraft.not()) {
            if (title.isEmpty()) {
                ToastUtil.show("请输入介绍")
                findViewById<AppCompatEditText>(R.id.et_content).requestFocus()
                return
            }
            if (mItem == null && mDetail?.videoUrl.isNullOrEmpty()) {
                ToastUtil.show("请上传视频")
                return
            }
            // With no new topic, an edited post passes this check if it already has a topic title,
            // even though typeId is then empty.
            if (topicId.isEmpty() && mDetail?.topicsTitle.isNullOrEmpty()) {
                ToastUtil.show("请添加话题")
                return
            }
        }
        val builder: MultipartBody.Builder = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart("title", title)
            .addFormDataPart("typeId", topicId)
        if (mId.isNotEmpty()) {
            builder.addFormDataPart("id", mId)
        }
        // The state field is "3" for a draft and "1" for a normal publish.
        if (isDraft) {
            builder.addFormDataPart("state", "3")
        } else {
            builder.addFormDataPart("state", "1")
        }
        if (mItem != null) {
            val videoFile = File(mItem!!.path)
            builder.addFormDataPart("videoUrl", videoFile.name, videoFile.asRequestBody("video/*".toMediaTypeOrNull()))
            // Only paths ending in ".mp4" get a cover decoded from the video; any other video uses
            // the thumbnail path lookup below.
            if (mItem!!.path.endsWith(".mp4")) {
                launch {
                    showProgressDialog()
                    val bitmap = try {
                        // Glide's submit().get() blocks until decoding ends, so it runs on the IO
                        // dispatcher; any failure becomes a null bitmap.
                        withContext(Dispatchers.IO) {
                            GlideApp.with(this@PublishSmallVideoActivity)
                                .asBitmap()
                                .load(mItem!!.path)
                                .submit()
                                .get()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        null
                    }
                    val thumnailItem = bitmap?.let { save(it) }
                    // If decoding or saving fails, nothing is sent and the user is told the cover
                    // could not be made.
                    if (thumnailItem == null) {
                        dismissProgressDialog()
                        ToastUtil.show("封面生成失败")
                        return@launch
                    }
                    builder.addFormDataPart(
                        "coverUrl",
                        thumnailItem.name,
                        thumnailItem.asRequestBody("image/*".toMediaTypeOrNull())
                    )
                    // The progress dialog from above stays open until the publishDetail observer
                    // closes it.
                    mViewModel.publish(builder.build())
                }
            } else {
                // The thumbnail is looked up by the item's media id; if there is none, default.txt
                // in filesDir is written and used as the cover file.
                val thumnailPath = ThumnailUtil.getThumbnailPathForLocalFile(
                    this@PublishSmallVideoActivity,
                    mItem!!.id
                ) ?: "${filesDir}/default.txt".also { FileUtil.write(this, "default.txt", null) }
                val thumnailItem = File(thumnailPath)
                builder.addFormDataPart(
                    "coverUrl",
                    thumnailItem.name,
                    thumnailItem.asRequestBody("image/*".toMediaTypeOrNull())
                )
                showProgressDialog()
                mViewModel.publish(builder.build())
            }
        } else {
            // With no newly picked video (an unchanged edit or a draft), default.txt is written
            // and attached as both videoUrl and coverUrl.
            FileUtil.write(this@PublishSmallVideoActivity, "default.txt", null)
            val defaultItem = filesDir.toString() + "/default.txt"
            val file = File(defaultItem)
            builder.addFormDataPart("videoUrl", file.name, file.asRequestBody("application/octet-stream".toMediaTypeOrNull()))
            builder.addFormDataPart("coverUrl", file.name, file.asRequestBody("application/octet-stream".toMediaTypeOrNull()))
            showProgressDialog()
            mViewModel.publish(builder.build())
        }
    }

    /**
     * 保存Bitmap到图片目录
     */
    private suspend fun save(
        bitmap: Bitmap//要保存的bitmap
    ): File? {
        // Writes the bitmap as a JPEG at quality 100 into a folder under the public Pictures
        // directory. The file is named by the current time in milliseconds, so a new file is made
        // on each call. Returns the file, or null when any step throws.
        var fos: FileOutputStream? = null
        try {
            val storePath =
                (Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).absolutePath + File.separator + "万众网影/save/")
            val destFile = File(storePath)
            // mkdirs() also creates any missing parent folders; its result is not checked, and a
            // failure shows up when the stream is opened.
            if (!destFile.exists()) {
                destFile.mkdirs()
            }
            val filePath = String.format("%s%s.jpg", storePath, System.currentTimeMillis())
            fos = FileOutputStream(filePath)
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)
            fos.flush()
            fos.close()
            //通知图库更新
            return withContext(Dispatchers.Main) {
                val file = File(filePath)
                val uri = Uri.fromFile(file)
                val localIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri)
                sendBroadcast(localIntent)
                file
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return withContext(Dispatchers.Main) {
                null
            }
        } finally {
            // Also runs on the exception path, so the stream is released even when compressing or
            // writing fails.
            StreamUtil.close(fos)
        }
    }

    /**
     * Receives the chosen topic and stores its id in the tag for publish() to read later.
     */
    @Subscribe
    fun onEvent(event: SelectTopicEvent) {
        findViewById<TextView>(R.id.tv_select).text = "#" + event.topic.title
        findViewById<TextView>(R.id.tv_select).tag = event.topic.id
    }

    /**
     * Leaving is intercepted when nothing has been uploaded yet and there is typed text or a
     * picked video. In that case the draft sheet opens instead of closing the screen.
     */
    override fun finish() {
        if (!uploadSuccess && (findViewById<AppCompatEditText>(R.id.et_content)
                .text.toString().trim()
                .isNotEmpty() || mItem != null)
        ) {
            showSimpleDraftBottomSheetList()
        } else {
            super.finish()
        }
    }

    private fun showSimpleDraftBottomSheetList(
        addCancelBtn: Boolean = true,
        withIcon: Boolean = false, title: CharSequence = "操作", itemCount: Int = 2,
        allowDragDismiss: Boolean = true, withMark: Boolean = true
    ) {
        // Only the first two labels exist, so itemCount above 2 without icons would go past the
        // end of this array.
        val items = arrayOf("保存草稿", "不保存")
        QMUIBottomSheet.BottomListSheetBuilder(this@PublishSmallVideoActivity)
            .setGravityCenter(true)
            .setSkinManager(QMUISkinManager.defaultInstance(this@PublishSmallVideoActivity))
            .setTitle(title)
            .setAddCancelBtn(addCancelBtn)
            .setAllowDrag(allowDragDismiss)
            .setNeedRightMark(withMark)
            .setOnSheetItemClickListener { dialog: QMUIBottomSheet, _: View, position: Int, _: String? ->
                when (position) {
                    0 -> {
                        // Saving a draft sends the form without checks; the screen closes only
                        // when publishDetail reports success.
                        isDraft = true
                        publish()
                    }
                    1 -> {
                        dialog.dismiss()
                        // Calls the base finish() directly, which skips the unsaved-input check in
                        // the override and avoids opening the sheet again.
                        super.finish()
                        return@setOnSheetItemClickListener
                    }
                }
                dialog.dismiss()
            }
            .apply {
                if (withMark) {
                    setCheckedIndex(40)
                }
                // With the defaults, this adds the two text labels.
                for (i in 0 until itemCount) {
                    if (withIcon) {
                        addItem(
                            ContextCompat.getDrawable(
                                this@PublishSmallVideoActivity,
                                R.mipmap.ic_launcher_wzf
                            ), "Item $i"
                        )
                    } else {
                        addItem(items[i])
                    }
                }
            }
            .build()
            .show()
    }
}
