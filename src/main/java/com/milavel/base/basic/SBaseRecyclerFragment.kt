/*
 * Base fragment for a pull-to-refresh list backed by a list ViewModel. Subclasses supply the
 * adapter, the ViewModel class, and the item-click and login handlers. initWidget wires the
 * ViewModel, its LiveData observers and the adapter, and initData then starts the first refresh.
 * Refresh and load-more gestures go to the ViewModel, whose startData, refreshData, moreData,
 * noMoreData, completeData and mException streams drive the list contents, footer state, empty
 * view and progress dialog. Every ViewModel call is guarded by an isInitialized check, because
 * providerVMClass may return null.
 */
package com.milavel.base.basic

import android.view.View
import android.view.ViewGroup
import androidx.annotation.ColorInt
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.qmuiteam.qmui.widget.QMUIEmptyView
import com.milavel.base.R
import com.milavel.base.bean.ErrorBean
import com.milavel.base.view.RecyclerRefreshLayout
import com.milavel.base.view.SimplexToast
import com.milavel.base.viewmodel.SBaseListViewModel
import kotlinx.android.synthetic.main.fragment_base_recycler.*

abstract class SBaseRecyclerFragment<VM : SBaseListViewModel<Model>, Model> : BaseFragment(),
    RecyclerRefreshLayout.SuperRefreshLayoutListener,
    BaseRecyclerAdapter.OnItemClickListener {
    protected var mAdapter: BaseRecyclerAdapter<Model>? = null
    lateinit var mViewModel: VM
    fun isInitialized():Boolean{
        return ::mViewModel.isInitialized
    }

    override fun getLayoutId(): Int = R.layout.fragment_base_recycler

    // Assigns mViewModel only when providerVMClass returns non-null; the lifecycle observer
    // registered here is removed in onDestroy.
    private fun initVM() {
        providerVMClass()?.let {
            mViewModel = ViewModelProviders.of(this).get(it)
            lifecycle.addObserver(mViewModel)
        }
    }

    override fun initWidget(root: View) {
        super.initWidget(root)
        // Must come before startObserve, which attaches no observers while mViewModel is unset.
        initVM()
        startObserve()
        refreshLayout.setSuperRefreshLayoutListener(this)

        mAdapter = getAdapter()
        recyclerView.layoutManager = getLayoutManager()
        recyclerView.setAdapter(mAdapter)
        mAdapter?.setOnItemClickListener(this)
        refreshLayout.setColorSchemeResources(
            R.color.swiperefresh_color1,
            R.color.swiperefresh_color2,
            R.color.swiperefresh_color3,
            R.color.swiperefresh_color4
        )
    }


    override fun initData() {
        super.initData()
        // Deferred with post, so the spinner and the first onRefreshing run from the view's
        // message queue rather than inside initData.
        refreshLayout?.post {
            refreshLayout?.isRefreshing = true
            if (::mViewModel.isInitialized) {
                mViewModel.onRefreshing()
            }
        }
    }

    abstract fun getAdapter(): BaseRecyclerAdapter<Model>

    val parentView: ViewGroup
        get() = refreshLayout

    fun getEmptyView(): QMUIEmptyView = error_layout


    protected val recyclerView:RecyclerView
    get()  {
       // Looks the view up on every access; view!! throws if this is read while the fragment has
       // no view.
       return view!!.findViewById<RecyclerView>(R.id.recyclerView)
    }
    open fun setBgColor(@ColorInt color:Int){
        refreshLayout.setBackgroundColor(color)
    }
    open fun getLayoutManager(): RecyclerView.LayoutManager {
        return LinearLayoutManager(mContext)
    }

    protected abstract fun providerVMClass(): Class<VM>?

    override fun onItemClick(position: Int, itemId: Long) {
        // Maps the adapter position to a model; nothing happens when the adapter or the item is
        // null.
        val item: Model? = mAdapter?.let {
            it.getItem(position)
        }
        if (item != null) {
            onItemClick(item, position)
        }
    }

    abstract fun login()

    abstract fun onItemClick(model: Model, position: Int)


    open fun startObserve() {
        if (::mViewModel.isInitialized) {
            mViewModel.startData.observe(this, Observer {
                showProgressDialog()
            })
            mViewModel.mException.observe(this, Observer {
                onError(it)
            })
            mViewModel.refreshData.observe(this, Observer {
                if (mAdapter == null) {
                    getAdapter()
                }
                mAdapter?.resetItem(it)
                // A non-empty result hides error_layout and shows the list; an empty one shows
                // error_layout with setErrorHint() and calls showEmpty(true).
                if ((mAdapter?.count ?: 0) > 0) {
                    error_layout.hide()
                    refreshLayout.visibility = View.VISIBLE
                    recyclerView.visibility = View.VISIBLE
                    showEmpty(false)
                } else {
                    error_layout.show(setErrorHint(), null)
                    showEmpty(true)
                }
            })
            mViewModel.moreData.observe(this, Observer {
                mAdapter?.addAll(it)
            })
            mViewModel.noMoreData.observe(this, Observer {
                // Switches the footer to no-more only when items exist, so an empty list shows
                // just the empty view.
                if ((mAdapter?.count ?: 0) > 0) {
                    mAdapter?.setState(BaseRecyclerAdapter.STATE_NO_MORE, true)
                }
            })
            mViewModel.completeData.observe(this, Observer {
                // Stops the refresh spinner and closes the dialog that startData opened.
                refreshLayout.onComplete()
                dismissProgressDialog()
            })
        }
    }

    open fun showEmpty(show:Boolean){

    }

    open fun setErrorHint(): String = "暂无数据"
    open fun onError(error: ErrorBean) {

        // Only code 10036 is handled here, by a toast and login(); other errors do nothing unless
        // a subclass overrides this.
        if (error.code == 10036) {
            SimplexToast.show("请登录")
            login()
        }
    }

    override fun onRefreshing() {
        // Hides the footer before the ViewModel reloads the list.
        mAdapter?.setState(BaseRecyclerAdapter.STATE_HIDE, true)
        if (::mViewModel.isInitialized) {
            mViewModel.onRefreshing()
        }
    }

    override fun onLoadMore() {
        if (::mViewModel.isInitialized) {
            mViewModel.onLoadMore()
        }
        // The footer shows loading even when no ViewModel exists to answer.
        mAdapter?.setState(BaseRecyclerAdapter.STATE_LOADING, true)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (::mViewModel.isInitialized) {
            lifecycle.removeObserver(mViewModel)
        }
    }
}
