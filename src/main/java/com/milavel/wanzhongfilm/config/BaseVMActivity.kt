/*
 * Base activity that builds a view model of the class a subclass names, registers it for lifecycle
 * events and sends its error events to onError. onError closes the screen for code -3 and opens
 * login for -2. onCreate creates the view model before the parent setup and starts observing after
 * it. The activity also owns one loading dialog, reused across show calls, and a login check that
 * redirects to the login screen.
 */
package com.milavel.wanzhongfilm.config

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import com.milavel.base.basic.BaseActivity
import com.milavel.base.basic.BaseViewModel
import com.milavel.base.bean.ErrorBean
import com.milavel.base.utils.kotlin.ToastUtil
import com.milavel.wanzhongfilm.ui.account.activity.LoginMainActivity

abstract class BaseVMActivity<VM : BaseViewModel> : BaseActivity() {
    private var mTipDialog: QMUITipDialog? = null
    lateinit var mViewModel: VM
        protected set

    fun isInitialized(): Boolean = ::mViewModel.isInitialized

    override fun onCreate(savedInstanceState: Bundle?) {
        initVM()
        // The view model exists before super.onCreate, so setup run by the parent can already use
        // it.
        super.onCreate(savedInstanceState)
        startObserve()
    }


    private fun initVM() {
        providerVMClass()?.let { c -> mViewModel = ViewModelProvider(this)[c].also { lifecycle.addObserver(it) } }
    }

    protected abstract fun providerVMClass(): Class<VM>?

    open fun startObserve() {
        if (::mViewModel.isInitialized) {
            mViewModel.mException.observe(this@BaseVMActivity, {
                it?.let { onError(it) }
            })
        }
    }

    open fun onError(error: ErrorBean) {
        // Any showing dialog is hidden first, whatever the code.
        dismissProgressDialog()
        when(error.code) {
            -3 -> {
                finish()
            }
            -2 -> {
                startActivity(Intent(this, LoginMainActivity::class.java))
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        //页面销毁断开和activity的绑定
        if (mTipDialog != null) {
            // The dialog is dismissed before the reference is dropped, so it does not stay on
            // screen past destruction.
            dismissProgressDialog()
            mTipDialog = null
        }
        // mViewModel is unset when providerVMClass returned null, so the removal is guarded.
        if (::mViewModel.isInitialized) {
            lifecycle.removeObserver(mViewModel)
        }
    }

    /**
     * 显示Progress对话框
     *
     * @param hint Progress对话框信息
     */
    protected open fun showProgressDialog(hint: String) {
        // The dialog is built only once. Later calls reuse it, so a different hint passed
        // afterwards is not applied.
        if (mTipDialog == null) {
            mTipDialog = QMUITipDialog.Builder(this).setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING).setTipWord(hint).create()
        }
        mTipDialog?.let{
            it.show()
        }
    }

    fun showProgressDialog(){
        if (mTipDialog == null) {
            mTipDialog = QMUITipDialog.Builder(this).setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING).setTipWord("正在加载...").create()
        }
        mTipDialog?.let{
            it.show()
        }
    }

    /**
     * 取消进度条显示
     */
    protected fun dismissProgressDialog() {
        // It is dismissed only while showing, so a call with no dialog or a hidden one does
        // nothing.
        if (mTipDialog != null && mTipDialog!!.isShowing) {
            mTipDialog!!.dismiss()
        }
    }

    /**
     * 进度条是否正在显示
     */
    protected fun isShowing():Boolean {
        return if (mTipDialog != null) {
            mTipDialog!!.isShowing
        }else{
            false
        }
    }

    /**
     * 检查登录状态，未登录时跳转登录页
     */
    protected fun checkLogin(): Boolean {
        // It returns false after redirecting, so callers can stop their action.
        if (!AccountHelper.isLogin()) {
            ToastUtil.show("请登录")
            startActivity(Intent(this, LoginMainActivity::class.java))
            return false
        }
        return true
    }

}
