/*
 * Builds one scrolling page out of stacked sections in a single RecyclerView, using a vlayout
 * DelegateAdapter that joins several adapters, each placed by its own layout helper. The setup
 * steps wire the refresh listener and the adapters. initData then starts view-model requests, and
 * the observers in startObserve push each LiveData result into the matching section adapter. The
 * paged list at the bottom shares mPage and isRefresh between the request, its observer and the
 * refresh and load-more handlers. Following an author comes in through the Callback interface,
 * checks login first and reloads the author section once it succeeds.
 */
package com.milavel.wanzhongfilm.ui.original.fragment

import android.content.Intent
import android.graphics.Color
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.alibaba.android.vlayout.layout.GridLayoutHelper
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.milavel.base.bean.ErrorBean
import com.milavel.base.utils.kotlin.getDp
import com.milavel.base.utils.kotlin.ToastUtil
import com.milavel.base.view.RecyclerRefreshLayout
import com.milavel.medicine.config.BaseVMFragment
import com.milavel.wanzhongfilm.R
import com.milavel.wanzhongfilm.config.AccountHelper
import com.milavel.wanzhongfilm.ui.account.activity.LoginMainActivity
import com.milavel.wanzhongfilm.ui.original.adapter.Callback
import com.milavel.wanzhongfilm.ui.original.adapter.OLiteratureLayoutFiveAdapter
import com.milavel.wanzhongfilm.ui.original.adapter.OLiteratureLayoutFivePlusAdapter
import com.milavel.wanzhongfilm.ui.original.adapter.OLiteratureLayoutOnePlusAdapter
import com.milavel.wanzhongfilm.ui.original.adapter.OLiteratureLayoutThreeAdapter
import com.milavel.wanzhongfilm.ui.original.adapter.OVideoLayoutFourAdapter
import com.milavel.wanzhongfilm.ui.original.adapter.OVideoLayoutOneAdapter
import com.milavel.wanzhongfilm.ui.original.adapter.OVideoLayoutTwoAdapter
import com.milavel.wanzhongfilm.ui.original.viewmodel.OriginalVideoListVIewModel
import kotlinx.android.synthetic.main.fragment_recycler.*
import okhttp3.MultipartBody

class OriginaLiteratureFragment : BaseVMFragment<OriginalVideoListVIewModel>(), RecyclerRefreshLayout.SuperRefreshLayoutListener, Callback {

    //第一个
    private lateinit var mFirstAdapter: OVideoLayoutOneAdapter
    //第一个2
    private lateinit var mFirstPlusAdapter: OLiteratureLayoutOnePlusAdapter
    //第二个HEAD
    private lateinit var mLabelOneAdapter: OVideoLayoutTwoAdapter
    //第2.5个
    private lateinit var mFifthPlusAdapter: OLiteratureLayoutFivePlusAdapter

    //第三个
    private lateinit var mThirdAdapter: OLiteratureLayoutThreeAdapter
    //第三个HEAD
    private lateinit var mLabelTwoAdapter: OVideoLayoutTwoAdapter
    //第四个
    private lateinit var mFourthAdapter: OVideoLayoutFourAdapter
    //第四个HEAD
    private lateinit var mLabelThreeAdapter: OVideoLayoutTwoAdapter
    //第五个
    private lateinit var mFifthAdapter: OLiteratureLayoutFiveAdapter

    private lateinit var mDelegateAdapter: DelegateAdapter
    /**
     * The order of adapters in this list is the order of sections on screen, top to bottom.
     */
    private val mAdapters = ArrayList<DelegateAdapter.Adapter<*>>()
    /**
     * Holds the next page to request. It starts at 1, goes up after each list result and goes back
     * to 1 on refresh.
     */
    private var mPage = 1
    /**
     * When true, the next list result replaces the bottom section instead of being appended to it.
     */
    private var isRefresh = true

    override fun initWidget(root: View) {
        super.initWidget(root)
        refreshLayout.setSuperRefreshLayoutListener(this)
        initRecycleView()
    }

    private fun initRecycleView() {
        val layoutManager = VirtualLayoutManager(requireContext())
        recyclerView.layoutManager = layoutManager
        val viewPool = RecyclerView.RecycledViewPool()
        // Each of view types 0 through 5 can keep up to 20 recycled views. One pool is shared by
        // all the section adapters.
        viewPool.setMaxRecycledViews(0, 20)
        viewPool.setMaxRecycledViews(1, 20)
        viewPool.setMaxRecycledViews(2, 20)
        viewPool.setMaxRecycledViews(3, 20)
        viewPool.setMaxRecycledViews(4, 20)
        viewPool.setMaxRecycledViews(5, 20)
        //设置复用池
        recyclerView.setRecycledViewPool(viewPool)
        //设置适配器
        mDelegateAdapter = DelegateAdapter(layoutManager, false)
        recyclerView.adapter = mDelegateAdapter
        //第一轮播
        mFirstAdapter = OVideoLayoutOneAdapter(requireContext(), LinearLayoutHelper())
        //第一个2
        mFirstPlusAdapter = OLiteratureLayoutOnePlusAdapter(requireContext(), LinearLayoutHelper())
        //第二个Head
        mLabelOneAdapter = OVideoLayoutTwoAdapter(requireContext(), LinearLayoutHelper())
        //第2.5个
        mFifthPlusAdapter = OLiteratureLayoutFivePlusAdapter(requireContext(), LinearLayoutHelper().apply {
            setBgColor(Color.parseColor("#FAFAFA"))
            setPaddingLeft(getDp(10))
            setPaddingRight(getDp(10))
        })
        //第三个
        mThirdAdapter = OLiteratureLayoutThreeAdapter(requireContext(), GridLayoutHelper(4).apply {
            setAutoExpand(false)
            setBgColor(Color.parseColor("#FAFAFA"))
            setPaddingLeft(getDp(10))
            setPaddingRight(getDp(10))
        })
        //第三个Head
        mLabelTwoAdapter = OVideoLayoutTwoAdapter(requireContext(), LinearLayoutHelper())
        //第四个Head
        mLabelThreeAdapter = OVideoLayoutTwoAdapter(requireContext(), LinearLayoutHelper())
        //第四个
        mFourthAdapter = OVideoLayoutFourAdapter(requireContext(), GridLayoutHelper(3).apply {
            setAutoExpand(false)
            setBgColor(Color.parseColor("#FAFAFA"))
            setPaddingLeft(getDp(10))
            setPaddingRight(getDp(10))
        })
        // The author grid reports follow taps back here through addFocus.
        mFourthAdapter.setCallback(this)
        //第五个
        mFifthAdapter = OLiteratureLayoutFiveAdapter(requireContext(), LinearLayoutHelper().apply {
            setBgColor(Color.parseColor("#FAFAFA"))
            setPaddingLeft(getDp(10))
            setPaddingRight(getDp(10))
        })
        // Each label adapter is added just before the section it heads, so the headings land above
        // their content.
        mAdapters.add(mFirstAdapter)
        mAdapters.add(mFirstPlusAdapter)
        mAdapters.add(mLabelOneAdapter)
        mAdapters.add(mFifthPlusAdapter)
        mAdapters.add(mThirdAdapter)
        mAdapters.add(mLabelTwoAdapter)
        mAdapters.add(mFourthAdapter)
        mAdapters.add(mLabelThreeAdapter)
        mAdapters.add(mFifthAdapter)
        mDelegateAdapter.setAdapters(mAdapters)

    }

    override fun initData() {
        super.initData()
        getData()
    }

    /**
     *  获取首页信息
     */
    private fun getData() {
        //轮播
        showProgressDialog()
        // All the section requests and the list request start together. The progress dialog shown
        // above is closed by the list observer, not by the banner, recommend or author results.
        mViewModel.getBanner("4")
        //推荐
        mViewModel.getRecommend("3")
        //热门作者
        mViewModel.getUpAuthor("3")
        //原创列表
        requestOriginList()
        // The heading and placeholder rows are fixed one-item lists. Clearing them first keeps a
        // repeated refresh from showing the same row twice.
        mFirstPlusAdapter.clear()
        mFirstPlusAdapter.addAll(listOf("first"))
        mLabelOneAdapter.clear()
        mLabelOneAdapter.addAll(listOf("原创榜单"))
        mLabelTwoAdapter.clear()
        mLabelTwoAdapter.addAll(listOf("热门作者"))
        mLabelThreeAdapter.clear()
        mLabelThreeAdapter.addAll(listOf("最新作品"))
    }

    private fun requestOriginList() {
        //原创列表
        val param = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("currentPage", "$mPage")
            .addFormDataPart("title","")
            .addFormDataPart("avFlag","3")
            .addFormDataPart("typeId","")
            .addFormDataPart("isCenter","0")
        // The result arrives through originListData, which moves mPage forward.
        mViewModel.getOriginList(param.build())
    }

    override fun startObserve() {
        super.startObserve()
        // The observers are registered only when isInitialized() returns true.
        if (isInitialized()) {
            mViewModel.apply {
                // A successful follow closes the dialog shown by addFocus and reloads the author
                // section so it shows the new state.
                focusData.observe(this@OriginaLiteratureFragment, Observer {
                    dismissProgressDialog()
                    ToastUtil.show("关注成功")
                    //刷新列表
                    mViewModel.getUpAuthor("3")
                })
                bannerData.observe(this@OriginaLiteratureFragment) {
                    mFirstAdapter.clear()
                    // The whole banner result is added as a single item to the first section.
                    mFirstAdapter.addItem(it)
                }
                upAuthorData.observe(this@OriginaLiteratureFragment) {
                    mFourthAdapter.clear()
                    // Each author result replaces the grid contents rather than adding to them.
                    mFourthAdapter.addAll(it)
                }
                recommendData.observe(this@OriginaLiteratureFragment) {
                    // The first recommended item fills the single-row section and the rest fill
                    // the 4-column grid. An empty list leaves both sections cleared.
                    try {
                        mFifthPlusAdapter.clear()
                        mThirdAdapter.clear()
                        if (it.isNotEmpty()) {
                            mFifthPlusAdapter.addAll(listOf(it[0]))
                            mThirdAdapter.addAll(it.subList(1, it.size))
                        }
                    } catch (e: Exception) {
                    }
                }
                originListData.observe(this@OriginaLiteratureFragment){
                    // For example, the first load asks for page 1, and this result moves mPage to
                    // 2, so the next load-more asks for page 2.
                    mPage ++
                    dismissProgressDialog()
                    refreshLayout.onComplete()
                    // After a refresh the old entries are dropped. Otherwise new entries are
                    // appended below the earlier pages.
                    if (isRefresh){
                        mFifthAdapter.clear()
                    }
                    mFifthAdapter.addAll(it)
                    // Later results append until onRefreshing sets the flag again.
                    isRefresh = false

                }
            }
        }
    }

    override fun onError(error: ErrorBean) {
        super.onError(error)
        // Only errors of type 0 stop the refresh indicator. Other types leave it running.
        if(error.type == 0){
            refreshLayout.onComplete()
        }
    }

    override fun onLoadMore() {
        // Reuses the current mPage and leaves isRefresh false, so the result is appended.
        requestOriginList()
    }

    override fun onRefreshing() {
        // The flags are reset before getData because requestOriginList reads mPage, and the
        // observer reads isRefresh.
        isRefresh = true
        mPage = 1
        getData()
    }

    override fun addFocus(id: String) {
        // A user who is not logged in gets a toast and the login screen, and no follow request is
        // sent.
        if (!AccountHelper.isLogin()){
            ToastUtil.show("请先登录")
            val context = requireContext()
            context.startActivity(Intent(context,LoginMainActivity::class.java))
            return
        }
        showProgressDialog()
        // The dialog shown here is closed by the focusData observer.
        mViewModel.focus(id,"2")
    }

    /**
     * This layout supplies the refreshLayout and recyclerView views used throughout.
     */
    override fun getLayoutId(): Int = R.layout.fragment_recycler

    override fun providerVMClass(): Class<OriginalVideoListVIewModel> = OriginalVideoListVIewModel::class.java
}
