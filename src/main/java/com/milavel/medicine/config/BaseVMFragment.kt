/*
 * Base fragment that creates a view model of the class a subclass names, registers it for this
 * fragment's lifecycle events, and sends its error events to onError. initWidget sets the order:
 * the view model exists before the parent setup runs, and observation starts after it. onDestroy
 * unregisters the view model.
 */
package com.milavel.medicine.config

import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import com.milavel.base.basic.BaseFragment
import com.milavel.base.basic.BaseViewModel
import com.milavel.base.bean.ErrorBean

abstract class BaseVMFragment<VM : BaseViewModel> : BaseFragment() {
    protected var mTipDialog: QMUITipDialog? = null
    protected lateinit var mViewModel: VM

    fun isInitialized(): Boolean = ::mViewModel.isInitialized

    override fun initWidget(root: View) {
        initVM()
        super.initWidget(root)
        startObserve()
    }

    protected fun initVM(){
        // ViewModelProviders.of(this) ties the instance to this fragment, and adding it as an
        // observer lets it get this fragment's lifecycle events.
        providerVMClass()?.let { c ->
            mViewModel = ViewModelProviders.of(this)[c].also { lifecycle.addObserver(it) }
        }
    }

    protected abstract fun providerVMClass(): Class<VM>?

    open fun startObserve() {
        // A subclass that returns null from providerVMClass leaves mViewModel unset, so
        // observation is skipped.
        if (::mViewModel.isInitialized) {
            mViewModel.mException?.observe(this@BaseVMFragment, Observer<ErrorBean> {
                it?.let { onError(it) }
            })
        }
    }

    open fun onError(error: ErrorBean) {
        // Any progress dialog is hidden first, whatever the error code.
        dismissProgressDialog()
        when(error.code) {
            -3 -> {
            }
            -2 -> {
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (mTipDialog != null) {
            mTipDialog = null
        }
        if (::mViewModel.isInitialized) {
            lifecycle.removeObserver(mViewModel)
        }
    }


}
