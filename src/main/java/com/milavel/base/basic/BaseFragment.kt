/*
 * Base fragment that inflates its layout once and returns the same root view when its view is
 * created again. Setup hooks run only on the first inflation, and onClearState runs on later ones.
 * The attached context, arguments and root are kept in fields that onDetach and onDestroy clear.
 * Its coroutine scope is delegated from MainScope and cancelled in onDestroy. It owns one loading
 * dialog, which handleObserver shows or hides in response to RequestState values.
 */
package com.milavel.base.basic

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import com.milavel.base.R
import com.milavel.base.viewmodel.OnException
import com.milavel.base.viewmodel.OnFinally
import com.milavel.base.viewmodel.OnStart
import com.milavel.base.viewmodel.RequestState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel

/**
 * 说明: 基础fragment
 */
abstract class BaseFragment : Fragment(), CoroutineScope by MainScope() {

    /**
     * Set in onAttach and nulled in onDetach, so it is null whenever the fragment is not attached.
     */
    protected var mContext: Context? = null
    protected var mInflater: LayoutInflater? = null
    protected var mRoot: View? = null
    private var mProgressDialog: QMUITipDialog? = null
    protected var mBundle: Bundle? = null
    /**
     * True when onCreateView returned an existing root instead of inflating a new one.
     * onViewCreated reads it to choose between setup and onClearState.
     */
    protected var mRecreate // 是否重来过
            = false

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onDetach() {
        super.onDetach()
        mContext = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBundle = arguments
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Only onDestroy nulls the root, so it survives onDestroyView and is reused when the
        // fragment's view is created again.
        if (mRoot == null) {
            mRoot = inflater.inflate(getLayoutId(), container, false)
            mInflater = inflater
            mRecreate = false
            //通知子类布局加载完毕
            onBindViewBefore(mRoot!!)
            // onRestartInstance runs only when a new root is inflated and saved state is present.
            if (savedInstanceState != null) {
                //读取保存过的数据
                onRestartInstance(savedInstanceState!!)
            }
        } else {
            // A reused root may still be attached to its old container. It must be detached before
            // it is returned, because adding a view that already has a parent throws
            // IllegalStateException.
            if (mRoot!!.parent != null) {
                (mRoot?.parent as ViewGroup).removeView(mRoot)
            }
            mRecreate = true
        }
        return mRoot
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Example: on first display a new root is inflated and mRecreate is false, so initWidget
        // and then initData run. When the view is created again, mRoot is reused and mRecreate is
        // true, so only onClearState runs.
        if (!mRecreate) {
            initWidget(mRoot!!)
            initData()
        } else {
            onClearState()
        }
    }

    protected abstract fun getLayoutId(): Int
    protected open fun onBindViewBefore(root: View) {}
    protected open fun initWidget(root: View) {}
    protected fun initBundle(bundle: Bundle) {}
    protected open fun initData() {}
    protected open fun onClearState() {}
    protected open fun onRestartInstance(bundle: Bundle) {}

    @Suppress("unused", "UNCHECKED_CAST")
    protected fun <T : View> findView(viewId: Int): T {
        return if (mRoot != null) mRoot!!.findViewById<View>(viewId) as T else null!!
    }

    override fun onDestroy() {
        if (mProgressDialog != null) {
            mProgressDialog?.dismiss()
            mProgressDialog = null
        }
        // Cancels every coroutine launched in this fragment's scope before teardown continues.
        cancel()
        super.onDestroy()
        mRoot = null
        mInflater = null
        mBundle = null
    }

    /**
     * 显示加载对话框
     *
     * @param hint 提示内容
     */
    protected open fun showProgressDialog(hint: String) {
        // The dialog is built only once. The hint applies only on the call that creates it, and
        // later calls show the dialog with its first text.
        if (null == mProgressDialog) {
            mProgressDialog = QMUITipDialog.Builder(requireContext())
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord(hint)
                .create()
        }
        mProgressDialog?.show()
    }

    /**
     * 显示加载对话框
     */
    protected fun showProgressDialog() {
        if (null == mProgressDialog) {
            mProgressDialog = QMUITipDialog.Builder(requireContext())
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord("正在加载...")
                .create()
        }
        mProgressDialog?.show()
    }

    /**
     * 取消加载对话框
     */
    protected fun dismissProgressDialog() {
        if (null != mProgressDialog && mProgressDialog!!.isShowing) {
            mProgressDialog?.dismiss()
        }
    }

    /**
     * 弹窗是否显示
     * @return Boolean
     */
    protected fun isShowing(): Boolean {
        return mProgressDialog?.isShowing ?: false
    }


    /**
     * Built lazily on first access, which needs the fragment attached because requireContext
     * throws otherwise. The gradient runs from left to right between the two colors.
     */
    protected val mTopBg by lazy {
        //背景色
        val scanBg = GradientDrawable()
        scanBg.orientation = GradientDrawable.Orientation.LEFT_RIGHT
        scanBg.colors = intArrayOf(
            ContextCompat.getColor(requireContext(), R.color.left_color),
            ContextCompat.getColor(requireContext(), R.color.right_color)
        )
        scanBg
    }
    /**
     * Maps request states to hooks. OnStart shows the dialog, OnException passes the exception to
     * handleError, and OnFinally hides the dialog. A state that matches none of these branches
     * does nothing.
     */
    protected fun handleObserver(observer: RequestState<*>){
        when(observer){
            is OnStart->{//请求开始
                handleStart()
            }
            is OnException->{//请求失败
                handleError(observer.exception)
            }
            is OnFinally->{//请求结束
                handleFinally()
            }
        }
    }

    open fun handleStart(){
        showProgressDialog()
    }
    /**
     * Empty by default, so errors produce no visible effect unless a subclass overrides this
     * method.
     */
    open fun handleError(exception: Exception){

    }
    open fun handleFinally(){
        dismissProgressDialog()
    }
}
