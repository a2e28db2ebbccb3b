/*
 * Lets the user publish a team-building post: title, shooting location, shooting date, recruited
 * position, description and at least one photo, or edit an existing post when an id arrives in the
 * bundle. In edit mode, initData asks the view model for the detail, and the detailDetail observer
 * fills the form through handleUi. On publish, checkUpload validates the fields and compresses the
 * photos with Biscuit. uploadPic and the uploadData observer then upload the compressed files one
 * at a time, and commit sends one form carrying all returned image URLs and sizes. The fields
 * mIndex, models and uploads hold the state of this upload chain between callbacks.
 */
package com.milavel.wanzhongfilm.ui.teambuild.activity

import android.graphics.Color
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView

import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.seek.biscuit.Biscuit
import com.milavel.base.utils.kotlin.ToastUtil
import com.milavel.wanzhongfilm.R
import com.milavel.wanzhongfilm.config.BaseVMActivity
import com.milavel.wanzhongfilm.ui.actor.bean.UploadPicResult
import com.milavel.wanzhongfilm.ui.teambuild.bean.DeleteImageEvent
import com.milavel.wanzhongfilm.ui.teambuild.bean.TeamBuildDetail
import com.milavel.wanzhongfilm.ui.teambuild.viewmodel.PublishTeamBuildViewModel
import com.milavel.wanzhongfilm.view.imagepicker.PicturesVideoPreviewer

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

import org.greenrobot.eventbus.Subscribe

class PublishTeamBuildActivity : BaseVMActivity<PublishTeamBuildViewModel>() {

    /**
     * Index into models of the next file to upload. uploadPic increments it as soon as it picks a
     * file, so it is one ahead of the upload in flight.
     */
    private var mIndex = 0
    private var mId = ""//id存在说明是编辑进入
    /**
     * Upload results in the order the files were sent; commit turns them into the comma-joined
     * image fields.
     */
    private val uploads = mutableListOf<UploadPicResult>()

    /**
     * Paths that Biscuit compressed successfully; only these are uploaded.
     */
    private var models: List<String> = emptyList()

    override fun initBundle(bundle: Bundle?): Boolean {
        // A missing bundle or "param" key leaves mId empty, which the rest of the class treats as
        // creating a new post.
        mId = bundle?.getString("param") ?: ""
        return super.initBundle(bundle)
    }

    override fun getContentView() = R.layout.activity_publish_team_build

    override fun initWidget() {
        super.initWidget()
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }

        findViewById<TextView>(R.id.bt_publish).setOnClickListener {
            checkUpload()
        }

        findViewById<PicturesVideoPreviewer>(R.id.pic_layout).setSelectType(PicturesVideoPreviewer.SelectType.PICTURE)

        findViewById<AppCompatTextView>(R.id.et_date).setOnClickListener {
            selectBirthday()
        }
    }

    override fun initData() {
        super.initData()
        // The detail is only loaded in edit mode; a new post starts with an empty form.
        if (mId.isNotEmpty()) {
            showProgressDialog()
            val body = MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("id", mId)
            mViewModel.getDetail(body.build())
        }
    }

    /**
     * 选择时间
     */
    private fun selectBirthday() {
        // The callback writes the chosen date into et_date, which checkUpload and commit later
        // read as the shooting time.
        val datePicker = TimePickerBuilder(this@PublishTeamBuildActivity) { date, v ->
            findViewById<AppCompatTextView>(R.id.et_date).apply {
                text = getTime(date)
            }
        }.setType(booleanArrayOf(true, true, true, true, true, false))
            .setCancelColor(Color.parseColor("#6243E7"))
            .setSubmitColor(Color.parseColor("#6243E7"))
            .build()

        datePicker.show()
    }

    private fun getTime(date: Date): String {//可根据需要自行截取数据显示
        // Formats the date as year-month-day digits only.
        val format = SimpleDateFormat("yyyy-MM-dd")
        return format.format(date)
    }

    override fun providerVMClass() = PublishTeamBuildViewModel::class.java

    override fun startObserve() {
        super.startObserve()
        mViewModel.apply {
            detailDetail.observe(this@PublishTeamBuildActivity) {
                dismissProgressDialog()
                handleUi(it)
            }
            // Drives the sequential upload. With three files, mIndex is already 1 when the first
            // result arrives, and 1 <= 2 uploads the next file. When the third result arrives,
            // mIndex is 3 and 3 <= 2 fails, so commit runs.
            uploadData.observe(this@PublishTeamBuildActivity) {
                uploads.add(it)
                if (mIndex <= models.size - 1) {
                    uploadPic()
                } else {
                    commit()
                }
            }

            publishDetail.observe(this@PublishTeamBuildActivity) {
                dismissProgressDialog()
                ToastUtil.show("提交成功，请等待审核！")
                finish()
            }

            deleteData.observe(this@PublishTeamBuildActivity) {
                dismissProgressDialog()
                ToastUtil.show("删除成功")
            }
        }
    }

    private fun handleUi(detail: TeamBuildDetail) {

        findViewById<AppCompatEditText>(R.id.et_title).setText(detail.title)

        findViewById<AppCompatEditText>(R.id.et_location).setText(detail.shootAddr)
        findViewById<AppCompatTextView>(R.id.et_date).text = detail.starTime

        findViewById<AppCompatEditText>(R.id.et_position).setText(detail.ensure)
        findViewById<AppCompatEditText>(R.id.et_describe).setText(detail.productInfo)

        // Puts the post's existing photos into the picker, so its paths include them on the next
        // publish.
        findViewById<PicturesVideoPreviewer>(R.id.pic_layout).setDefault(detail.teamPhoto)
    }

    private fun checkUpload() {
        val title = findViewById<AppCompatEditText>(R.id.et_title).text.toString().trim()
        val location = findViewById<AppCompatEditText>(R.id.et_location).text.toString().trim()
        val position = findViewById<AppCompatEditText>(R.id.et_position).text.toString().trim()
        val describe = findViewById<AppCompatEditText>(R.id.et_describe).text.toString().trim()
        val birthday = findViewById<AppCompatTextView>(R.id.et_date).text.toString().trim()

        val temp =
            findViewById<PicturesVideoPreviewer>(com.milavel.wanzhongfilm.R.id.pic_layout).paths

        // The checks run in screen order, and the first empty field stops with a toast. The date
        // field gets no focus because it is filled only through the picker.
        if (title.isEmpty()) {
            ToastUtil.show("请输入标题")
            findViewById<AppCompatEditText>(R.id.et_title).requestFocus()
            return
        }

        if (location.isEmpty()) {
            ToastUtil.show("请输入拍摄地点")
            findViewById<AppCompatEditText>(R.id.et_location).requestFocus()
            return
        }

        if (birthday.isEmpty()) {
            ToastUtil.show("请选择拍摄时间")
            return
        }

        if (position.isEmpty()) {
            ToastUtil.show("请输入招募职位")
            findViewById<AppCompatEditText>(R.id.et_position).requestFocus()
            return
        }

        if (describe.isEmpty()) {
            ToastUtil.show("请输入项目描述")
            findViewById<AppCompatEditText>(R.id.et_describe).requestFocus()
            return
        }

        if (temp.isNullOrEmpty()) {
            ToastUtil.show("请上传照片")
            return
        }

        val choose = mutableListOf<String>()
        for (item in temp) {
            choose.add(item.path)
        }
        // Compression is asynchronous. The listener restarts the chain from index 0 with a fresh
        // uploads list, so a second publish tap does not append to results from an earlier
        // attempt.
        Biscuit.with(this).path(choose).listener { result ->
            models = result.mSuccessPaths
            mIndex = 0
            uploads.clear()
            uploadPic()
        }.build().asyncCompress()
    }

    private fun uploadPic() {
        // If every compression failed and models is empty, this goes straight to commit without
        // image fields.
        if (mIndex >= models.size) {
            commit()
            return
        }
        showProgressDialog()
        val body = MultipartBody.Builder().setType(MultipartBody.FORM)
        // Reads the current path, then advances mIndex; the uploadData observer compares against
        // this advanced value.
        val file = File(models[mIndex++])
        body.addFormDataPart(
            "imgUrl", file.name,
            file.asRequestBody("application/octet-stream".toMediaTypeOrNull())
        )
        mViewModel.upload(body.build())
    }

    private fun commit() {
        val title = findViewById<AppCompatEditText>(R.id.et_title).text.toString().trim()
        val location = findViewById<AppCompatEditText>(R.id.et_location).text.toString().trim()
        val position = findViewById<AppCompatEditText>(R.id.et_position).text.toString().trim()
        val describe = findViewById<AppCompatEditText>(R.id.et_describe).text.toString().trim()
        val birthday = findViewById<AppCompatTextView>(R.id.et_date).text.toString().trim()

        showProgressDialog()
        // The id part is always sent, and it is empty for a new post.
        val body = MultipartBody.Builder().setType(MultipartBody.FORM)

            .addFormDataPart("id", mId)
            .addFormDataPart("title", title)
            .addFormDataPart("ensure", position)// 招募职位
            .addFormDataPart("shootAddr", location)// 拍摄地址
            .addFormDataPart("starTime", birthday)// 拍摄时间
            .addFormDataPart("productInfo", describe)

        // Only edits send state "0".
        if (mId.isNotEmpty()) {
            body.addFormDataPart("state", "0")
        }

        // Builds three parallel comma-joined lists in upload order. Two uploads yield, for
        // example, imgUrl "u1,u2", widthS "100,200" and heightS "50,80". The loop appends a
        // trailing comma after each item, and deleteCharAt removes the last one.
        if (uploads.size > 0) {
            var urls = StringBuilder()
            var wes = StringBuilder()
            var hes = StringBuilder()
            for (item in uploads) {
                urls.append(item.imgUrl).append(",")
                wes.append(item.width).append(",")
                hes.append(item.height).append(",")
            }
            urls = urls.deleteCharAt(urls.length - 1)
            wes = wes.deleteCharAt(wes.length - 1)
            hes = hes.deleteCharAt(hes.length - 1)

            val url = urls.toString()
            body.addFormDataPart("imgUrl", url)

            val width = wes.toString()
            body.addFormDataPart("widthS", width)

            val height = hes.toString()
            body.addFormDataPart("heightS", height)
        }

        mViewModel.publish(body.build())
    }

    /**
     * EventBus handler: it asks the view model to delete the image whose id the event carries. The
     * deleteData observer then closes the dialog and shows a toast.
     */
    @Subscribe
    fun deleteEvent(event: DeleteImageEvent) {
        showProgressDialog()
        val body = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("id", event.id)
            .addFormDataPart("flag", "2")// 删除标志
        mViewModel.delete(body.build())
    }

}
