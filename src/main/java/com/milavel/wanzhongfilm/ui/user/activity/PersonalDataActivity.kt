/*
 * Lets the signed-in user edit their profile. Each edit is sent as a multipart form through
 * PersonalDataViewModel.update, and each successful update (userData) shows a toast and refetches
 * the profile. That profile (infoData) is stored with AccountHelper.login and redrawn by handleUi.
 * A portrait change takes two requests: the picked file goes to upload, and its result
 * (uploadData) becomes a photoUrl/width/height update. Gallery pictures from the previewer are
 * sent one at a time, their results gathered in uploads and then sent together as comma-joined
 * lists in one update.
 */
package com.milavel.wanzhongfilm.ui.user.activity

import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.TextView

import androidx.core.graphics.drawable.DrawableCompat
import androidx.lifecycle.Observer

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.google.gson.Gson
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.milavel.base.bean.ErrorBean
import com.milavel.base.bean.currentDialogStyle
import com.milavel.base.utils.GetJsonDataUtil
import com.milavel.base.utils.GlideUtitls
import com.milavel.base.utils.kotlin.ToastUtil
import com.milavel.wanzhongfilm.R
import com.milavel.wanzhongfilm.config.AccountHelper
import com.milavel.wanzhongfilm.config.BaseVMActivity
import com.milavel.wanzhongfilm.ui.actor.bean.UploadPicResult
import com.milavel.wanzhongfilm.ui.equipment.bean.JsonBean
import com.milavel.wanzhongfilm.ui.user.viewmodel.PersonalDataViewModel
import com.milavel.wanzhongfilm.view.imagepicker.PicturesVideoPreviewer
import com.milavel.wanzhongfilm.view.imagepicker.WeChatPresenter
import com.ypx.imagepicker.ImagePicker
import com.ypx.imagepicker.bean.ImageItem
import com.ypx.imagepicker.bean.MimeType

import de.hdodenhof.circleimageview.CircleImageView

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

import org.json.JSONArray

/**
 * @description 编辑资料
 */
class PersonalDataActivity : BaseVMActivity<PersonalDataViewModel>(), View.OnClickListener {

    override fun getContentView(): Int {
        return R.layout.activity_personal_data
    }

    override fun providerVMClass(): Class<PersonalDataViewModel> = PersonalDataViewModel::class.java

    override fun initWidget() {
        super.initWidget()
        findViewById<QMUITopBarLayout>(R.id.topbar)
            .also {
                it.setTitle("编辑资料")
                val backButton = it.addLeftBackImageButton()
                DrawableCompat.setTint(backButton.drawable, Color.parseColor("#555555"))
                backButton.setOnClickListener {
                    finish()
                }
            }

        findViewById<CircleImageView>(R.id.iv_portrait).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_nick).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_profession).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_mark).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_sex).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_city).setOnClickListener(this)

        // Each change to the previewer's list replaces models and restarts the send chain from
        // index 0. If a picture is in flight, the restart waits (restartPending) until its reply
        // comes back, so that reply is not counted against the new list.
        findViewById<PicturesVideoPreviewer>(R.id.preview).countLiveData.observe(this, Observer {
            models = it
            findViewById<TextView>(R.id.tv_label_06).text = "自我展示(${it.size}/9)"
            if (uploading) restartPending = true
            else restartUpload()
        })

        // The province and city lists are built on the IO dispatcher, and tv_city is enabled only
        // after initJsonData has returned.
        launch {
            withContext(Dispatchers.IO) {
                initJsonData()
            }
            findViewById<TextView>(R.id.tv_city).isEnabled = true
        }
    }

    override fun onResume() {
        super.onResume()
        // Refetching on every resume makes edits made in EditUserDataActivity show up on return;
        // the infoData observer dismisses the dialog shown here.
        refresh()
    }

    private fun refresh() {
        showProgressDialog()
        mViewModel.getPersonlInfo(AccountHelper.getUserId())
    }

    private fun handleUi() {
        // Reads the user that the infoData observer has just stored through AccountHelper.login.
        val user = AccountHelper.getUser()
        findViewById<CircleImageView>(R.id.iv_portrait).run {
            GlideUtitls.loadPhoto(this@PersonalDataActivity, this, user.photoUrl, false)
        }
        findViewById<TextView>(R.id.tv_nick).text = user.uName

        // "1" and "0" are the codes selectSex sends for 男 and 女; any other value is shown
        // unchanged.
        findViewById<TextView>(R.id.tv_sex).text = when (user.sex) {
            "1" -> "男"
            "0" -> "女"
            else -> {
                user.sex
            }
        }
        findViewById<TextView>(R.id.tv_city).text = user.city
        findViewById<TextView>(R.id.tv_profession).text = user.professionName
        findViewById<TextView>(R.id.tv_mark).text = user.labelInfo
    }

    override fun startObserve() {
        super.startObserve()
        // None of the observers below are registered unless isInitialized() returns true.
        if (isInitialized()) {
            // Second step of a portrait change: the uploaded picture's URL and size are saved to
            // the profile.
            mViewModel.uploadData.observe(this, Observer {
                val requestBody = MultipartBody.Builder().setType(MultipartBody.FORM)
                requestBody.addFormDataPart("photoUrl", it.imgUrl)
                requestBody.addFormDataPart("width", it.width.toString())
                requestBody.addFormDataPart("height", it.height.toString())
                mViewModel.update(requestBody.build())
            })

            // Fires after every update call (sex, city, portrait, gallery), and the refresh
            // redraws the screen from the server's copy.
            mViewModel.userData.observe(this, Observer {
                dismissProgressDialog()
                ToastUtil.show("修改成功！")
                refresh()
            })

            //上传单张图片
            mViewModel.galleryData.observe(this, Observer {
                // Clears uploading; if the gallery changed meanwhile, this reply belongs to the
                // old list and is dropped, because the chain has already restarted.
                if (uploadEnded()) return@Observer
                uploads.add(it)
                // mIndex has already moved past the picture just sent. With 3 models the replies
                // arrive at mIndex 1, 2 and 3, and only 3 > 2 triggers uploadGallery.
                if (mIndex > models.size - 1)
                    uploadGallery()
                else upload()
            })

            mViewModel.infoData.observe(this, Observer {
                dismissProgressDialog()
                AccountHelper.login(it)
                handleUi()
            })
        }
    }

    /**
     * Index in models of the next picture to send.
     */
    private var mIndex = 0
    /** True while a gallery picture is being sent. */
    private var uploading = false
    /** Set when the gallery changes while a picture is being sent; the chain restarts once it returns. */
    private var restartPending = false
    /**
     * Results of the current chain in send order; emptied on restart and once they have been sent.
     */
    private val uploads = mutableListOf<UploadPicResult>()
    private var models = listOf<ImageItem>()
    /**
     * Provinces for the first picker column; options2Items[i] and option2s[i] hold the city names
     * and city entries of province i in the same order.
     */
    private var options1Items = mutableListOf<JsonBean>()
    private val options2Items = mutableListOf<MutableList<String>>()
    private val option2s = ArrayList<List<JsonBean.CityBean>>()

    private var mProvince = ""
    private var mCity = ""

    private fun showPickerView() {
        // options1 and option2 index the lists filled by initJsonData; the size checks give empty
        // text when nothing was loaded or the province has no cities.
        val pvOptions = OptionsPickerBuilder(this, OnOptionsSelectListener { options1, option2, options3, v ->   //返回的分别是三个级别的选中位置
            var province = if (options1Items.isNotEmpty()) options1Items[options1].pickerViewText else ""
            var city = if (options2Items.size > 0 && options2Items[options1].size > 0) options2Items[options1][option2] else ""
            // Falls back to "2" when no provinces were loaded.
            mProvince = if (options1Items.isNotEmpty()) options1Items[options1].id else "2"
            mCity = if (option2s.size > 0 && option2s[options1].size > 0) option2s[options1][option2].id else ""
            // Province and city text are joined with no separator.
            findViewById<TextView>(R.id.tv_city).text = "$province$city"

            val requestBody = MultipartBody.Builder().setType(MultipartBody.FORM)
            // The areaId part carries the city text from the second column.
            requestBody.addFormDataPart("areaId", city)
            mViewModel.update(requestBody.build())
        })
            .setTitleText("城市选择")
            .setDividerColor(Color.BLACK)
            .setTextColorCenter(Color.BLACK) //设置选中项文字颜色
            .setContentTextSize(20)
            .build<Any>()
        // Only two columns are set, so the third position in the callback is not used here.
        pvOptions.setPicker(options1Items, options2Items)
        pvOptions.show()
    }

    /**
     * Appends one city-name list and one city-entry list per province, so both lists stay
     * index-aligned with options1Items.
     */
    fun initJsonData() { //解析数据
        val JsonData: String =
            GetJsonDataUtil.getJson(this, "area.json") //获取json文件数据
        val jsonBean: ArrayList<JsonBean> = parseData(JsonData) //用Gson 转成实体
        /**
         * 添加省份数据
         *
         * 注意：如果是添加的JavaBean实体，则实体类需要实现 IPickerViewData 接口，
         * PickerView会通过getPickerViewText方法获取字符串显示出来。
         */
        this.options1Items = jsonBean  //省

        for (i in jsonBean.indices) {  //遍历省份

            var CityList: MutableList<String> = ArrayList() //该省的城市列表（第二级）
            var Province_AreaList: MutableList<JsonBean.CityBean> =
                ArrayList() //该省的城市实体列表
            for (c in 0 until jsonBean[i].s.size) { //遍历该省份的所有城市
                val CityName: String = jsonBean[i].s[c].n
                CityList.add(CityName)

                Province_AreaList.add(jsonBean[i].s[c])
                val city_AreaList = ArrayList<JsonBean.CityBean.DistrictBean>()
                city_AreaList.addAll(emptyList())
            }
            /**
             * 添加城市数据
             */
            options2Items.add(CityList)
            option2s.add(Province_AreaList)
        }
    }

    /**
     * Any parse error is printed and the entries parsed before it are returned, possibly none,
     * which leaves the picker empty.
     */
    private fun parseData(result: String): ArrayList<JsonBean> { //Gson 解析
        val detail = ArrayList<JsonBean>()
        try {
            val data = JSONArray(result)
            val gson = Gson()
            for (i in 0 until data.length()) {
                val entity: JsonBean =
                    gson.fromJson(data.optJSONObject(i).toString(), JsonBean::class.java)
                detail.add(entity)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return detail
    }

    override fun onClick(v: View) {
        // Only the three text fields yield an EditType for EditUserDataActivity; every other
        // branch handles its click itself and returns.
        val param = when (v.id) {
            R.id.iv_portrait -> {
                selectPhoto()
                return
            }
            R.id.tv_nick -> {
                EditType.EDIT_NICK
            }
            R.id.tv_profession -> {
                EditType.EDIT_PROFESSION
            }
            R.id.tv_mark -> {
                EditType.EDIT_MARK
            }
            R.id.tv_sex -> {
                selectSex()
                return
            }
            R.id.tv_city -> {
                showPickerView()
                return
            }
            else -> return
        }
        val intent = Intent(this, EditUserDataActivity::class.java)
        // EditUserDataActivity reads the chosen EditType from the "param" extra.
        intent.putExtra("param", param)
        startActivity(intent)
    }

    private fun restartUpload() {
        // Earlier results are discarded because they belong to the replaced list. With an empty
        // list, upload goes straight to uploadGallery, which returns without sending anything.
        mIndex = 0
        uploads.clear()
        upload()
    }

    /** Ends the send in flight. Returns true when a gallery change came meanwhile and the chain restarted. */
    private fun uploadEnded(): Boolean {
        uploading = false
        if (!restartPending) return false
        restartPending = false
        restartUpload()
        return true
    }

    override fun onError(error: ErrorBean) {
        super.onError(error)
        // A failed gallery picture ends its chain, so a later change can start a new one.
        if (error.type == PersonalDataViewModel.TYPE_UPLOAD_GALLERY) uploadEnded()
    }

    private fun upload() {
        // Reached when every model has been sent. restartUpload with an empty list also lands
        // here.
        if (mIndex >= models.size) {
            uploadGallery()
            return
        }
        showProgressDialog()
        val requestBody = MultipartBody.Builder().setType(MultipartBody.FORM)
        // Post-increment reads the current picture and advances mIndex before the reply arrives.
        val file = File(models[mIndex++].path)
        requestBody.addFormDataPart(
            "imgUrl",
            file.name,
            file.asRequestBody("application/octet-stream".toMediaTypeOrNull() /* Mime type */)
        )
        // Set just before the request so that a gallery change during the send is deferred rather
        // than restarting the chain at once.
        uploading = true
        mViewModel.uploadGallery(requestBody.build())
    }

    private fun uploadGallery() {
        // Guards the deleteCharAt calls below, which need at least one trailing comma.
        if (uploads.isEmpty()) return
        showProgressDialog()
        val requestBody = MultipartBody.Builder().setType(MultipartBody.FORM)

        var imgUrl = StringBuilder()
        var widthS = StringBuilder()
        var heightS = StringBuilder()
        // For results (a, 100, 50) and (b, 200, 80) this builds "a,b", "100,200" and "50,80" once
        // the last comma is removed.
        for (upload in uploads) {
            imgUrl.append(upload.imgUrl).append(",")
            widthS.append(upload.width).append(",")
            heightS.append(upload.height).append(",")
        }
        // Cleared after its values are copied into the builders, so the next chain starts empty.
        uploads.clear()
        imgUrl.deleteCharAt(imgUrl.length - 1)
        widthS.deleteCharAt(widthS.length - 1)
        heightS.deleteCharAt(heightS.length - 1)
        requestBody.addFormDataPart("imgUrl", imgUrl.toString())
        requestBody.addFormDataPart("widthS", widthS.toString())
        requestBody.addFormDataPart("heightS", heightS.toString())
        mViewModel.update(requestBody.build())
    }

    private fun selectPhoto() {
        // Picks a single image with GIF filtered out; the video limits only matter for video
        // picks, which the image mime types exclude.
        ImagePicker.withMulti(WeChatPresenter(PicturesVideoPreviewer.SelectType.PICTURE))
            .mimeTypes(MimeType.ofImage())
            .filterMimeTypes(MimeType.GIF)
            .showCamera(true)
            .setPreview(true)
            .setMaxCount(1)
            .setColumnCount(3)
            .setPreviewVideo(true)
            .setVideoSinglePick(true)
            .setSinglePickImageOrVideoType(true)
            .setSinglePickWithAutoComplete(false)
            .setOriginal(true)
            .setDefaultOriginal(false)//是否默认原图
            .setSelectMode(0)
            .setMaxVideoDuration(1000 * 60 * 20)
            .setMinVideoDuration(1000)
            .pick(this) { items ->
                showProgressDialog()
                val requestBody = MultipartBody.Builder().setType(MultipartBody.FORM)
                // Max count is 1, so items[0] is the only pick.
                val file = File(items[0].path)
                requestBody.addFormDataPart(
                    "imgUrl",
                    file.name,
                    file.asRequestBody("application/octet-stream".toMediaTypeOrNull() /* Mime type */)
                )
                // The reply arrives through uploadData, which turns it into the photoUrl update.
                mViewModel.upload(requestBody.build())
            }
    }

    private fun selectSex() {
        val items = arrayOf("男" as CharSequence, "女" as CharSequence)
        QMUIDialog.MenuDialogBuilder(this)
            .addItems(items) { dialog, which ->
                findViewById<TextView>(R.id.tv_sex).text = items[which]
                val requestBody = MultipartBody.Builder().setType(MultipartBody.FORM)
                // Index 0 (男) sends "1" and index 1 (女) sends "0", the codes handleUi maps back.
                requestBody.addFormDataPart("sex", if (which == 0) "1" else "0")
                mViewModel.update(requestBody.build())

                dialog.dismiss()
            }
            .create(currentDialogStyle)
            .show()
    }
}
