/*
 * Drives a form for publishing or editing an equipment or space listing: it validates the typed
 * fields, compresses and uploads the chosen pictures, then posts the whole listing. `initBundle`
 * splits the "id|type" parameter first. With a non-empty id, `initData` loads the existing listing
 * and `handleUi` fills the form. The area JSON is parsed off the main thread, and the area picker
 * is only enabled once parsing ends. On publish, `checkValid` compresses the pictures. `uploadPic`
 * and the `uploadData` observer then send them one at a time, sharing `mIndex`, `models` and
 * `uploads`, and `commit` posts the form after the last upload.
 */
package com.milavel.wanzhongfilm.ui.equipment.activity

import android.graphics.Color
import android.os.Bundle
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.google.gson.Gson
import com.seek.biscuit.Biscuit
import com.milavel.base.utils.GetJsonDataUtil
import com.milavel.base.utils.TDevice
import com.milavel.base.utils.kotlin.ToastUtil
import com.milavel.wanzhongfilm.R
import com.milavel.wanzhongfilm.config.BaseVMActivity
import com.milavel.wanzhongfilm.ui.actor.bean.UploadPicResult
import com.milavel.wanzhongfilm.ui.equipment.bean.EquipmentDetail
import com.milavel.wanzhongfilm.ui.equipment.bean.JsonBean
import com.milavel.wanzhongfilm.ui.equipment.viewmodel.PublishEquipmentViewModel
import com.milavel.wanzhongfilm.ui.teambuild.bean.DeleteImageEvent
import com.milavel.wanzhongfilm.view.imagepicker.PicturesVideoPreviewer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import org.greenrobot.eventbus.Subscribe
import org.json.JSONArray
import java.io.File

class PublishEquipmentActivity : BaseVMActivity<PublishEquipmentViewModel>() {

    /**
     * Second part of the launch parameter; "0" pre-checks the equipment radio button and "1"
     * pre-checks the space one.
     */
    private lateinit var mType: String

    //解析数据
    private var options1Items: MutableList<JsonBean> = ArrayList<JsonBean>()

    /**
     * City names per province, parallel to options1Items: entry i holds the cities of province i,
     * as the second picker level needs.
     */
    private val options2Items: ArrayList<List<String>> = ArrayList<List<String>>()


    /**
     * City entities parallel to options2Items, kept so the picker callback can read the selected
     * city's id.
     */
    private val option2s: ArrayList<List<JsonBean.CityBean>> = ArrayList()

    /**
     * Empty means a new listing; non-empty makes initData load the detail and lets checkValid skip
     * the area check.
     */
    private var mId: String = ""

    /**
     * Upload results in upload order; commit joins them into the picture fields.
     */
    private val uploads = ArrayList<UploadPicResult>()

    /**
     * Paths that compression succeeded on; uploadPic walks this list by mIndex.
     */
    private var models: List<String> = listOf()

    /**
     * Set only by the picker callback; an edited listing that never opens the picker keeps these
     * empty.
     */
    private var mProvince = ""
    private var mCity = ""

    /**
     * Index of the next entry of models to upload; uploadPic advances it before the request is
     * sent.
     */
    private var mIndex = 0

    override fun initBundle(bundle: Bundle?): Boolean {
        val param = bundle?.getString("param") ?: ""
        if (param.isEmpty()) {
            ToastUtil.show("缺少参数")
            return false
        }
        // For a parameter like "12|0" this gives id "12" and type "0"; "|1" gives an empty id,
        // that is, a new listing.
        mId = param.split("|")[0]
        mType = param.split("|")[1]

        return super.initBundle(bundle)
    }

    override fun getContentView(): Int {
        return R.layout.activity_publish_equipment
    }

    override fun providerVMClass(): Class<PublishEquipmentViewModel> {
        return PublishEquipmentViewModel::class.java
    }

    override fun initWidget() {
        super.initWidget()

        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }

        findViewById<TextView>(R.id.bt_publish).setOnClickListener {
            checkValid()
        }

        findViewById<TextView>(R.id.tv_area).setOnClickListener {
            TDevice.hideSoftKeyboard(this)//避免区域选择时键盘无法自动关闭问题
            showPickerView()
        }

        findViewById<PicturesVideoPreviewer>(R.id.pic_layout).setSelectType(PicturesVideoPreviewer.SelectType.PICTURE)

        // Any type other than "0" or "1" leaves both buttons unchecked, and checkValid then asks
        // for a category.
        findViewById<RadioButton>(R.id.rb_equipment).isChecked = "0" == mType
        findViewById<RadioButton>(R.id.rb_space).isChecked = "1" == mType

        //解析地区信息比较耗时 放到IO线程执行
        launch {
            withContext(Dispatchers.IO) {
                initJsonData()
            }
            findViewById<TextView>(R.id.tv_area).isEnabled = true
            //地区数据解析完成后才允许选择区域
        }

    }

    override fun initData() {
        super.initData()
        // Only an existing listing is fetched; the progress dialog is dismissed by the deatailData
        // observer.
        if (mId.isNotEmpty()) {
            showProgressDialog()
            val body = MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("id", mId)
            mViewModel.getDetail(body.build())
        }
    }

    override fun startObserve() {
        super.startObserve()
        mViewModel.deatailData.observe(this) {
            dismissProgressDialog()
            handleUi(it)
        }
        mViewModel.publishData.observe(this) {
            dismissProgressDialog()
            ToastUtil.show("提交成功，请等待审核！")
            finish()
        }
        // Continues the one-at-a-time upload chain. For 3 files, mIndex is 1, 2, 3 after each
        // send, so the third result finds 3 > 2 and calls commit.
        mViewModel.uploadData.observe(this) {
            uploads.add(it)
            if (mIndex <= models.size - 1) {
                uploadPic()
            } else {
                commit()
            }
        }
        // Answers the request sent by deleteEvent.
        mViewModel.deleteData.observe(this) {
            dismissProgressDialog()
            ToastUtil.show("删除成功")
        }
    }

    /**
     * Only fills the visible fields; the area text comes from the detail, while mProvince and
     * mCity stay unchanged.
     */
    private fun handleUi(it: EquipmentDetail) {
        findViewById<AppCompatEditText>(R.id.et_title).setText(it.title)
        findViewById<TextView>(R.id.tv_area).text = it.city
        findViewById<AppCompatEditText>(R.id.et_price).setText(it.money)
        findViewById<AppCompatEditText>(R.id.et_describe).setText(it.describesPhone)
        findViewById<PicturesVideoPreviewer>(R.id.pic_layout).setDefault(it.teamPhoto)
    }

    private fun showPickerView() { // 弹出选择器
        // The label joins province and city names with no separator. The position lookups depend
        // on options1Items and options2Items sharing one index order.
        val pvOptions = OptionsPickerBuilder(this) { options1, option2, option3, v -> //返回的分别是三个级别的选中位置
            val tx = (if (options1Items.isNotEmpty()) options1Items[options1].pickerViewText else "") +
                    (if (options2Items.size > 0 && options2Items[options1].size > 0) options2Items[options1][option2] else "")

            mProvince = if (options1Items.isNotEmpty()) options1Items[options1].id else "2"

            // The city id is read from option2s at the same two positions used for the displayed
            // name.
            mCity =
                if (option2s.size > 0 && option2s[options1].size > 0) option2s[options1][option2].id else ""

            findViewById<TextView>(R.id.tv_area).text = tx
        }.setTitleText("城市选择")
            .setDividerColor(Color.BLACK)
            .setTextColorCenter(Color.BLACK)
            .setContentTextSize(20)
            .build<Any>()

        // Two levels only; each second-level list is the one at the selected province's index.
        pvOptions.setPicker(options1Items as List<Any>?, options2Items as List<MutableList<Any>>?)//二级选择器
        pvOptions.show()
    }

    /**
     * Runs on the IO dispatcher and appends to options2Items and option2s, so the lists stay
     * aligned only if this runs once.
     */
    fun initJsonData() { //解析地区数据
        val jsonData: String = GetJsonDataUtil.getJson(this, "area.json") //获取assets目录下的json文件数据
        val jsonBean = parseData(jsonData) //用Gson 转成实体 /** 添加省份数据 */
        options1Items = jsonBean
        for (i in jsonBean.indices) { //遍历省份
            val cityList = ArrayList<String>() //该省的城市列表（第二级） /** 添加城市数据 */
            val city_AreaList = ArrayList<JsonBean.CityBean>() //该省的城市实体列表
            for (c_index in jsonBean[i].s.indices) { //遍历该省份的所有城市
                val cityName = jsonBean[i].s[c_index].n
                cityList.add(cityName) //添加城市
                val city_AreaList2 = jsonBean[i].s[c_index] //该城市的实体数据
                city_AreaList.add(city_AreaList2)
                val city_AreaList3 = ArrayList<Any>()
                city_AreaList3.addAll(listOf())
            }
            options2Items.add(cityList)
            option2s.add(city_AreaList)
        }
    }

    /** 解析json数据 用Gson 转成实体列表 */
    private fun parseData(result: String): ArrayList<JsonBean> { //Gson 解析
        val detail = ArrayList<JsonBean>()
        // On malformed JSON the entries parsed so far are returned, possibly none, and the picker
        // then has nothing to show.
        try {
            val data = JSONArray(result)
            val gson = Gson()
            for (i in 0 until data.length()) {
                val entity = gson.fromJson(data.optJSONObject(i).toString(), JsonBean::class.java)
                detail.add(entity)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return detail
    }

    /**
     * Resets the upload state first, so pressing publish again restarts the chain from the first
     * picture.
     */
    private fun checkValid() {
        this.mIndex = 0
        uploads.clear()
        val title = findViewById<AppCompatEditText>(R.id.et_title).text.toString().trim()
        val price = findViewById<AppCompatEditText>(R.id.et_price).text.toString().trim()
        var describe = findViewById<AppCompatEditText>(R.id.et_describe).text.toString().trim()
        val images = findViewById<PicturesVideoPreviewer>(R.id.pic_layout).paths

        if (title.isEmpty()) {
            ToastUtil.show("请输入标题")
            findViewById<AppCompatEditText>(R.id.et_title).requestFocus()
            return
        }
        if (price.isEmpty()) {
            ToastUtil.show("请输入价格")
            findViewById<AppCompatEditText>(R.id.et_price).requestFocus()
            return
        }
        // The area is required only for a new listing; an edit can keep its stored area.
        if (mId.isEmpty()) {
            if (mProvince.isEmpty()) {
                ToastUtil.show("请选择区域")
                findViewById<TextView>(R.id.tv_area).requestFocus()
                return
            } else if (mCity.isEmpty()) {
                ToastUtil.show("请选择区域")
                findViewById<TextView>(R.id.tv_area).requestFocus()
                return
            }
        }
        // Description and pictures are checked only once a category is chosen; otherwise the user
        // is told to pick one.
        if (findViewById<RadioGroup>(R.id.rg_type).checkedRadioButtonId
            == com.milavel.headquarters.wanzhongfilm.R.id.rb_equipment
            || findViewById<RadioGroup>(R.id.rg_type).checkedRadioButtonId == com.milavel.headquarters.wanzhongfilm.R.id.rb_space
        ) {
            if (describe.isEmpty()) {
                ToastUtil.show("请输入描述")
                findViewById<AppCompatEditText>(R.id.et_describe).requestFocus()
                return
            } else if (images.isNullOrEmpty()) {
                ToastUtil.show("请上传照片")
                return
            }
        } else {
            ToastUtil.show("请选择类别")
            return
        } //压缩图片
        // Only successfully compressed paths reach models. If none succeed, uploadPic sees an
        // empty list and commits without pictures.
        val pathList = images.map { it.path }
        Biscuit.with(this)
            .path(pathList)
            .listener {
                models = it.mSuccessPaths
                uploadPic()
            }.build().asyncCompress()
    }

    /**
     * Sends one picture per call; the uploadData observer calls it again until every path in
     * models is used.
     */
    private fun uploadPic() {
        if (mIndex >= models.size) {
            //当上传所有图片后 执行提交操作
            commit()
            return
        }
        showProgressDialog()
        val requestBodyBuilder: MultipartBody.Builder =
            MultipartBody.Builder().setType(MultipartBody.FORM)
        // The post-increment takes the current path and moves mIndex past it before the request
        // goes out.
        val file = File(models[mIndex++])
        val fileRequestBody: RequestBody =
            file.asRequestBody("application/octet-stream".toMediaTypeOrNull())
        requestBodyBuilder.addFormDataPart("imgUrl", file.name, fileRequestBody)
        mViewModel.upload(requestBodyBuilder.build())
    }

    /**
     * Reads the fields again rather than taking them from checkValid, so it sends what the form
     * shows at commit time.
     */
    private fun commit() {
        val title = findViewById<AppCompatEditText>(R.id.et_title).text.toString().trim()
        val price = findViewById<AppCompatEditText>(R.id.et_price).text.toString().trim()
        var describe = findViewById<AppCompatEditText>(R.id.et_describe).text.toString().trim()
        val images = findViewById<PicturesVideoPreviewer>(R.id.pic_layout).paths
        // The equipment button maps to "2" and the space button to "1", not to the "0"/"1" values
        // used for mType.
        val type = if (findViewById<RadioGroup>(R.id.rg_type)
            .checkedRadioButtonId == com.milavel.headquarters.wanzhongfilm.R.id.rb_equipment
        ) {
            "2"
        } else if (findViewById<RadioGroup>(R.id.rg_type).checkedRadioButtonId
            == com.milavel.headquarters.wanzhongfilm.R.id.rb_space
        ) {
            "1"
        } else {
            ToastUtil.show("请选择类别")
            return
        }

        showProgressDialog()
        // An empty id is sent as is for a new listing.
        val body = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("id", mId)
            .addFormDataPart("title", title)
            .addFormDataPart("bigType", type)
            .addFormDataPart("money", price)
            .addFormDataPart("province", mProvince)
            .addFormDataPart("city", mCity)
            .addFormDataPart("describesPhone", describe)
        // Joins each field with commas, for example urls "a" and "b" with widths 100 and 200 give
        // "a,b" and "100,200". The trailing comma is removed, which is only safe because the list
        // is non-empty here.
        if (uploads.size > 0) {
            val pic = StringBuilder()
            val width = StringBuilder()
            val height = StringBuilder()
            uploads.forEach {
                pic.append(it.imgUrl).append(",")
                width.append(it.width).append(",")
                height.append(it.height).append(",")
            }
            pic.deleteCharAt(pic.length - 1)
            width.deleteCharAt(width.length - 1)
            height.deleteCharAt(height.length - 1)
            body.addFormDataPart("photoUrl", pic.toString())
            body.addFormDataPart("widthS", width.toString())
            body.addFormDataPart("heightS", height.toString())
        }
        mViewModel.publish(body.build())
    }

    /**
     * Handles a DeleteImageEvent by sending that image id with flag "3" to the delete request.
     */
    @Subscribe
    fun deleteEvent(event: DeleteImageEvent) {
        showProgressDialog()
        val body = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("id", event.id)
            .addFormDataPart("flag", "3")
        mViewModel.delete(body.build())
    }
}
