/*
 * Edits one profile field: nickname, signature, or a multi-choice profession grid. The field is
 * chosen by the EditType passed as the "param" extra. initBundle rejects a missing or wrong-typed
 * extra. initWidget then shows only the matching input and, for professions, requests the list and
 * sets up the adapter. The save button builds a multipart form holding just that field and sends
 * it through PersonalDataViewModel.update. The userData observer closes the screen on success,
 * while professionData fills the grid and preselects the user's current ids.
 */
package com.milavel.wanzhongfilm.ui.user.activity

import android.graphics.Color
import android.os.Bundle
import androidx.appcompat.widget.AppCompatEditText
import androidx.constraintlayout.widget.Group
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.qmuiteam.qmui.util.QMUIViewHelper
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.milavel.base.utils.kotlin.gone
import com.milavel.base.utils.kotlin.visibily
import com.milavel.base.utils.kotlin.ToastUtil
import com.milavel.base.view.BottomLineEditText
import com.milavel.wanzhongfilm.R
import com.milavel.wanzhongfilm.config.AccountHelper
import com.milavel.wanzhongfilm.config.BaseVMActivity
import com.milavel.wanzhongfilm.ui.user.adapter.ProfessionAdapter
import com.milavel.wanzhongfilm.ui.user.viewmodel.PersonalDataViewModel
import okhttp3.MultipartBody
import android.widget.ImageView

/**
* 修改用户资料
*/
class EditUserDataActivity : BaseVMActivity<PersonalDataViewModel>() {
    override fun getContentView(): Int {
        return R.layout.activity_edit_user_data
    }

    override fun providerVMClass(): Class<PersonalDataViewModel> {
        return PersonalDataViewModel::class.java
    }

    /**
     * Assigned in initBundle; initWidget, the observers and commit all branch on it.
     */
    private lateinit var mIndex:EditType

    override fun initBundle(bundle: Bundle?): Boolean {
        // A null bundle, a missing key or a value of another type all fall to the run block, which
        // shows a toast and returns false.
        mIndex= bundle?.getSerializable("param") as? EditType?:run {
            ToastUtil.show("缺少参数")
            return false
        }
        return super.initBundle(bundle)
    }

    override fun initWidget() {
        super.initWidget()
        val topbar = findViewById<QMUITopBarLayout>(R.id.topbar)
        val title=when(mIndex){
            EditType.EDIT_NICK -> "昵称"
            EditType.EDIT_MARK -> "个性签名"
            EditType.EDIT_PROFESSION -> "选择职业"
        }
        topbar.setTitle(title)
        val back = topbar.addLeftBackImageButton()
        DrawableCompat.setTint(back.drawable, Color.parseColor("#555555"))
        back.setOnClickListener { finish() }
        topbar.addRightTextButton("保存", QMUIViewHelper.generateViewId()).setOnClickListener {
            commit()
        }

        val user=AccountHelper.getUser()
        // Each branch shows one input and hides the other two.
        when(mIndex){
            EditType.EDIT_NICK -> {
                findViewById<AppCompatEditText>(R.id.et_nick).setText(user.uName)
                findViewById<Group>(R.id.group_nick).visibily()
                findViewById<BottomLineEditText>(R.id.et_mark).gone()
                findViewById<RecyclerView>(R.id.recyclerView).gone()
            }
            EditType.EDIT_MARK ->{
                findViewById<BottomLineEditText>(R.id.et_mark).setText(user.labelInfo)
                findViewById<Group>(R.id.group_nick).gone()
                findViewById<BottomLineEditText>(R.id.et_mark).visibily()
                findViewById<RecyclerView>(R.id.recyclerView).gone()
            }
            EditType.EDIT_PROFESSION ->{
                findViewById<Group>(R.id.group_nick).gone()
                findViewById<BottomLineEditText>(R.id.et_mark).gone()
                findViewById<RecyclerView>(R.id.recyclerView).visibily()
                mViewModel.getProfession("4")
                mAdapter=ProfessionAdapter(this)
                // Lays the professions out three per row.
                findViewById<RecyclerView>(R.id.recyclerView).layoutManager=GridLayoutManager(this,3)
                findViewById<RecyclerView>(R.id.recyclerView).adapter= mAdapter

            }
        }

        // Clears the nickname field whichever mode is active.
        findViewById<ImageView>(R.id.bt_clear_nick).setOnClickListener {
            findViewById<AppCompatEditText>(R.id.et_nick).setText("")
        }

    }
    /**
     * Created in the EDIT_PROFESSION branch; commit reads it only in that mode.
     */
    private lateinit var mAdapter: ProfessionAdapter
    override fun startObserve() {
        super.startObserve()
        mViewModel.userData.observe(this){
            dismissProgressDialog()
            ToastUtil.show("修改成功")
            finish()
        }
        mViewModel.professionData.observe(this){
            dismissProgressDialog()
            // Replaces the grid items, then marks those whose typeId appears in the stored
            // professionId. For example, professionId "2,5" preselects the items with typeId 2 and
            // 5.
            mAdapter.resetItem(it)
            val user=AccountHelper.getUser()
            if(!user.professionId.isNullOrEmpty()){
                // professionId holds the selected ids joined with ","
                val list=it.filter {i->
                    user.professionId!!.split(",").contains(i.typeId)
                }
                mAdapter.addSelect(list)
            }
        }
    }

    private fun commit(){
        // Both fields are read in every mode, but only the one matching mIndex is checked and
        // sent.
        val et_nick=findViewById<AppCompatEditText>(R.id.et_nick).text.toString().trim()
        val et_mark=findViewById<BottomLineEditText>(R.id.et_mark).text.toString().trim()
        val builder= MultipartBody.Builder().setType(MultipartBody.FORM)
        if(mIndex==EditType.EDIT_NICK){
            // Because the text was trimmed, whitespace-only input is rejected as empty.
            if(et_nick.isNullOrEmpty()){
                ToastUtil.show("请输入昵称")
                findViewById<AppCompatEditText>(R.id.et_nick).requestFocus()
                return
            }
            builder.addFormDataPart("userName",et_nick)
        }else if(mIndex==EditType.EDIT_MARK){
            if(et_mark.isNullOrEmpty()){
                ToastUtil.show("请输入个性签名")
                findViewById<BottomLineEditText>(R.id.et_mark).requestFocus()
                return
            }
            builder.addFormDataPart("labelInfo",et_mark)
        }else{
            val select=mAdapter.getMSelected()
            if(select.isNullOrEmpty()){
                ToastUtil.show("请选择职业")
                return
            }else{
                // Builds two comma-joined strings, one of ids and one of names, in the adapter's
                // selection order.
                val sb= StringBuilder()
                val sb1=StringBuilder()
                select.forEach{
                    sb.append("${it.typeId},")
                    sb1.append("${it.typeName},")
                }
                // Drops the trailing comma; the selection is non-empty here, so at least one comma
                // exists. For example, ids 2 and 5 give "2,5".
                sb.deleteCharAt(sb.length-1)
                sb1.deleteCharAt(sb1.length-1)
                builder.addFormDataPart("professionId",sb.toString())
                builder.addFormDataPart("professionName",sb1.toString())
            }
        }
        // Dismissed by the userData observer once the update returns.
        showProgressDialog()
        mViewModel.update(builder.build())

    }
}
