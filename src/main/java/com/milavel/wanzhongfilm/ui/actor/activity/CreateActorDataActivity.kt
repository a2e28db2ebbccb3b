/*
 * Lets the current user fill in and submit an actor profile, loading any existing profile first,
 * so the same screen both creates and edits. On start it requests the user's detail. If an id
 * comes back, the form is filled and the gallery is fetched into the previewer. Submitting
 * validates the fields, then uploads each new local photo one request at a time through upload()
 * and the uploadData observer (or onError for type 2), collecting results in uploads. Once the
 * queue is drained, commit() sends one multipart form with the fields, the joined photo data and a
 * video part, and deletes of previewer images arrive as EventBus events.
 */
package com.milavel.wanzhongfilm.ui.actor.activity

import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.milavel.base.bean.ErrorBean
import com.milavel.base.bean.currentDialogStyle
import com.milavel.base.utils.FileUtil
import com.milavel.base.utils.StringUtils
import com.milavel.base.utils.ThumnailUtil
import com.milavel.base.utils.kotlin.ToastUtil
import com.milavel.wanzhongfilm.R
import com.milavel.wanzhongfilm.config.AccountHelper
import com.milavel.wanzhongfilm.config.BaseVMActivity
import com.milavel.wanzhongfilm.ui.actor.bean.ActorDetail
import com.milavel.wanzhongfilm.ui.actor.bean.UploadPicResult
import com.milavel.wanzhongfilm.ui.actor.viewmodel.CreateActorDataViewModel
import com.milavel.wanzhongfilm.ui.equipment.bean.Image
import com.milavel.wanzhongfilm.ui.teambuild.bean.DeleteImageEvent
import com.milavel.wanzhongfilm.view.imagepicker.PicturesVideoPreviewer
import com.milavel.wanzhongfilm.view.imagepicker.SelectImageVideoAdapter
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import org.greenrobot.eventbus.Subscribe
import java.io.File

class CreateActorDataActivity : BaseVMActivity<CreateActorDataViewModel>() {

    /**
     * Index of the next entry in models to upload. It is reset to 0 in checkUpload and advanced by
     * upload() before each request, so it equals the number of requests already sent.
     */
    private var mIndex = 0
    /**
     * Previewer entry holding a video (non-empty videoUrl); if several are selected, the last one
     * in the list is kept.
     */
    private var mVideo: SelectImageVideoAdapter.Model? = null
    /**
     * Server results for uploaded photos, in upload order; commit() builds its joined URL, width
     * and height lists from this.
     */
    private val uploads = ArrayList<UploadPicResult>()
    /**
     * Local photos flagged isUpload that still need sending; entries without that flag are left
     * out.
     */
    private val models = ArrayList<SelectImageVideoAdapter.Model>()

    /**
     * Id of the existing profile; empty means the form creates a new one, and only then is at
     * least one picture or video required.
     */
    private var mId = ""

    /**
     * Entries handed to the previewer: a video entry from handleUi, if any, at index 0, plus the
     * gallery images.
     */
    private val mImages = ArrayList<Image>()

    /**
     * Existing server video URL from the detail, sent back unchanged as videoUrl2.
     */
    private var videoUrl2 = ""

    override fun getContentView(): Int {
        return R.layout.activity_create_actor_data_
    }

    override fun providerVMClass(): Class<CreateActorDataViewModel> = CreateActorDataViewModel::class.java

    override fun initWidget() {
        super.initWidget()
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        findViewById<QMUIRoundButton>(R.id.bt_create).setOnClickListener {
            checkUpload()
        }
        findViewById<TextView>(R.id.tv_sex).setOnClickListener {
            selectSex()
        }
    }

    override fun initData() {
        super.initData()

        showProgressDialog()
        // Loads the current user's profile with an empty first argument; the detailData observer
        // decides from the reply whether this is an edit.
        mViewModel.getDetail("", AccountHelper.getUserId())
    }

    private fun selectSex() {
        val dialog = QMUIDialog.MenuDialogBuilder(this)
        val items = arrayOf("男", "女")
        dialog.addItems(items) { di, i ->
            findViewById<TextView>(R.id.tv_sex).text = items[i]
            di.dismiss()
        }
        dialog.create(currentDialogStyle).show()
    }

    private fun checkUpload() {
        // Restarts the upload queue for this submit attempt.
        mIndex = 0
        val name = findViewById<EditText>(R.id.et_name).text.toString().trim()
        val age = findViewById<EditText>(R.id.et_age).text.toString().trim()
        val height = findViewById<EditText>(R.id.et_height).text.toString().trim()
        val sex = findViewById<TextView>(R.id.tv_sex).text.toString().trim()
        val wechat = findViewById<EditText>(R.id.et_wechat).text.toString().trim()
        val phone = findViewById<EditText>(R.id.et_phone).text.toString().trim()
        val zuopin = findViewById<EditText>(R.id.et_zuopin).text.toString().trim()
        val paths = findViewById<PicturesVideoPreviewer>(R.id.pic_layout).getPaths()
        if (name.isEmpty()) {
            ToastUtil.show("请输入姓名")
            findViewById<EditText>(R.id.et_name).requestFocus()
            return
        }
        if (age.isEmpty()) {
            ToastUtil.show("请输入年龄")
            findViewById<EditText>(R.id.et_age).requestFocus()
            return
        }
        if (height.isEmpty()) {
            ToastUtil.show("请输入身高")
            findViewById<EditText>(R.id.et_height).requestFocus()
            return
        }
        if (sex.isEmpty()) {
            ToastUtil.show("请选择性别")
            return
        }
        if (wechat.isEmpty()) {
            ToastUtil.show("请输入微信或QQ")
            findViewById<EditText>(R.id.et_wechat).requestFocus()
            return
        }
        if (phone.isEmpty()) {
            ToastUtil.show("请输入手机号")
            findViewById<EditText>(R.id.et_phone).requestFocus()
            return
        }
        if (!StringUtils.isValidPhone(phone)) {
            ToastUtil.show("请输入合理手机号")
            findViewById<EditText>(R.id.et_phone).requestFocus()
            return
        }
        // An edit (mId set) may be saved with no pictures selected; a new profile may not.
        if (mId.isEmpty() && paths.isEmpty()) {
            ToastUtil.show("请上传照片或视频")
            return
        }
        // Rebuilds the queue from scratch so a repeated tap does not keep results or files from an
        // earlier attempt.
        models.clear()
        uploads.clear()
        mVideo = null
        for (p in paths) {
            if (p.videoUrl.isNotEmpty()) { //是视频
                mVideo = p
            } else if (p.isUpload){
                models.add(p)
            }
        }
        upload()
    }

    private fun commit() {
        val name = findViewById<EditText>(R.id.et_name).text.toString().trim()
        val age = findViewById<EditText>(R.id.et_age).text.toString().trim()
        val height = findViewById<EditText>(R.id.et_height).text.toString().trim()
        val sex = findViewById<TextView>(R.id.tv_sex).text.toString().trim()
        val wechat = findViewById<EditText>(R.id.et_wechat).text.toString().trim()
        val phone = findViewById<EditText>(R.id.et_phone).text.toString().trim()
        val zuopin = findViewById<EditText>(R.id.et_zuopin).text.toString().trim()

        showProgressDialog()
        val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
        builder.addFormDataPart("userName", name)
            .addFormDataPart("age", age)
            .addFormDataPart("sex", if (sex == "男") "1" else "0")
            .addFormDataPart("height", height)
            .addFormDataPart("tel", phone)
            .addFormDataPart("wechat", wechat)
            .addFormDataPart("joinWorks", zuopin)
            .addFormDataPart("videoUrl2", videoUrl2)
            
        // The id part is present only when editing an existing profile.
        if (mId.isNotEmpty()) {
            builder.addFormDataPart("id", mId)
        }

        // Example: results a.jpg 100x200 and b.jpg 300x400 give photoUrl "a.jpg,b.jpg", widthS
        // "100,300", heightS "200,400". The size check keeps deleteCharAt from running on an empty
        // builder.
        if (uploads.size > 0) {
            val pUrls = StringBuilder()
            val widths = StringBuilder()
            val heights = StringBuilder()
            uploads.forEach {
                pUrls.append(it.imgUrl).append(",")
                widths.append(it.width).append(",")
                heights.append(it.height).append(",")
            }
            pUrls.deleteCharAt(pUrls.length - 1)
            widths.deleteCharAt(widths.length - 1)
            heights.deleteCharAt(heights.length - 1)
            builder.addFormDataPart("photoUrl", pUrls.toString())
            builder.addFormDataPart("widthS", widths.toString())
            builder.addFormDataPart("heightS", heights.toString())
        }
        // Only a picked video with a non-empty media id is sent as a file; a video already on the
        // server travels as videoUrl2.
        if (mVideo != null && mVideo?.id?.isNotEmpty() == true) {
            val file = File(mVideo?.videoUrl)
            builder.addFormDataPart("videoUrl", file.name, file.asRequestBody("video/*".toMediaTypeOrNull()))

            // Looks up the thumbnail for that media id; when none is found, an empty default.txt
            // is written and sent as the cover.
            val thumnail = ThumnailUtil.getThumbnailPathForLocalFile(this, mVideo!!.id.toLong())
                ?: "${filesDir}/default.txt".also { FileUtil.write(this, "default.txt", null) }
            val thumb =File(thumnail)
            builder.addFormDataPart("coverUrl", thumb.name, thumb.asRequestBody("image/*".toMediaTypeOrNull()))

        } else {
            // no local video: send an empty placeholder file for video and cover
            FileUtil.write(this, "default.txt", null)
            val file = File("${filesDir}/default.txt")
            builder.addFormDataPart("videoUrl", file.name, file.asRequestBody("application/octet-stream".toMediaTypeOrNull()))

            FileUtil.write(this, "default.txt", null)
            builder.addFormDataPart("coverUrl", file.name, file.asRequestBody("application/octet-stream".toMediaTypeOrNull()))
        }
        // The reply arrives in createData, which shows a toast and closes the screen.
        mViewModel.create(builder.build())
    }

    private fun upload() {
        val size = models.size
        // End of the chain: with nothing left, including no photos at all, it goes straight to the
        // final form.
        if (mIndex >= size) {
            commit()
            return
        }
        showProgressDialog()
        val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
        // Post-increment sends models[mIndex] and moves the index on, so the observer can test
        // whether more remain.
        val file = File(models[mIndex++].path)
        builder.addFormDataPart("imgUrl", file.name, file.asRequestBody("application/octet-stream".toMediaTypeOrNull()))
        mViewModel.upload(builder.build())
    }

    override fun startObserve() {
        super.startObserve()
        // Each upload result triggers the next upload. With two photos, the first result sees
        // mIndex 1 ≤ 1 and uploads again, and the second sees 2 ≤ 1 false and commits.
        mViewModel.uploadData.observe(this) {
            uploads.add(it)
            if (mIndex <= models.size - 1) {
                upload()
            } else {
                commit()
            }
        }
        mViewModel.createData.observe(this) {
            dismissProgressDialog()
            ToastUtil.show("操作成功")
            finish()
        }
        mViewModel.detailData.observe(this) {
            dismissProgressDialog()
            // An empty id means no profile exists yet, so the form stays blank and the screen
            // works as a create.
            if (it.id.isNullOrEmpty().not()) {
                mViewModel.getGallery(it.id)
                handleUi(it)
            }
        }
        // Appends gallery images to mImages and hands the whole list, including any video entry
        // from handleUi, to the previewer.
        mViewModel.galleryData.observe(this){
            mImages.addAll(it)
            findViewById<PicturesVideoPreviewer>(R.id.pic_layout).setDefault(mImages)
        }
        mViewModel.deleteData.observe(this){
            dismissProgressDialog()
            ToastUtil.show("删除成功")
        }
    }

    private fun handleUi(it: ActorDetail) {
        mId = it.id
        findViewById<EditText>(R.id.et_name).setText(it.userName)
        findViewById<EditText>(R.id.et_age).setText(it.age)
        findViewById<EditText>(R.id.et_height).setText(it.heights.toString())
        findViewById<TextView>(R.id.tv_sex).text = if ("1" == it.sex) "男" else "女"
        findViewById<EditText>(R.id.et_wechat).setText(it.wechat)
        findViewById<EditText>(R.id.et_phone).setText(it.tel)
        findViewById<EditText>(R.id.et_zuopin).setText(it.joinWorks)

        // The video becomes a preview entry with its image URL as cover, inserted at index 0.
        if (it.videoUrl.isNotEmpty()) {
            val image = Image("", it.videoUrl, it.imgUrl, 0, 0)
            mImages.add(0, image)
        }
        // Keeps the server video URL so commit() can send it back; an absent value becomes empty.
        videoUrl2 = it.videoUrl ?: ""
    }

    override fun onError(error: ErrorBean) {
        super.onError(error)
        // With error type 2, the chain continues as after a success, but nothing is added to
        // uploads for that step.
        if (error.type == 2) {
            if (mIndex <= models.size - 1) {
                upload()
            } else {
                commit()
            }
        }
    }

    /**
     * Called through EventBus for a DeleteImageEvent; events with no id are ignored.
     */
    @Subscribe
    fun deleteEvent(deleteImageEvent: DeleteImageEvent) {
        val id = deleteImageEvent.id
        if (id.isNullOrEmpty()) {
            return
        }
        showProgressDialog()
        val builder = MultipartBody.Builder()
        builder.setType(MultipartBody.FORM)
            .addFormDataPart("id", id)
            .addFormDataPart("flag", "1")
        mViewModel.delete(builder.build())
    }
}
