/*
 * Shows a scrolling page built from eight stacked sections: a banner, a top image, three text
 * labels, a two-column recommend grid, a three-column up-author grid and a paged list. All
 * sections share one vlayout DelegateAdapter. handleData fills the label rows directly and asks
 * OriginalVideoListVIewModel for the banner, recommend, up-author and list data. LiveData
 * observers in startObserve then refill the matching sub-adapters. Paging state (mPage, isRefresh)
 * decides whether a list response replaces or extends the last section, and follow requests from
 * the up-author grid are only sent once the user is logged in.
 */
package com.milavel.wanzhongfilm.ui.original.fragment

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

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
import com.milavel.wanzhongfilm.ui.original.adapter.OVideoLayoutFiveAdapter
import com.milavel.wanzhongfilm.ui.original.adapter.OVideoLayoutFourAdapter
import com.milavel.wanzhongfilm.ui.original.adapter.OVideoLayoutOneAdapter
import com.milavel.wanzhongfilm.ui.original.adapter.OVideoLayoutOnePlusAdapter
import com.milavel.wanzhongfilm.ui.original.adapter.OVideoLayoutThreeAdapter
import com.milavel.wanzhongfilm.ui.original.adapter.OVideoLayoutTwoAdapter
import com.milavel.wanzhongfilm.ui.original.viewmodel.OriginalVideoListVIewModel

import okhttp3.MultipartBody

class OriginalVideoFragment :
    BaseVMFragment<OriginalVideoListVIewModel>(),
    RecyclerRefreshLayout.SuperRefreshLayoutListener, Callback {

    /**
     * Merges the eight sub-adapters into one list for the RecyclerView; each sub-adapter keeps its
     * own LayoutHelper.
     */
    private lateinit var mDelegateAdapter: DelegateAdapter
    private lateinit var mFirstAdapter: OVideoLayoutOneAdapter
    private lateinit var mFirstPlusAdapter: OVideoLayoutOnePlusAdapter
    private lateinit var mLabelOneAdapter: OVideoLayoutTwoAdapter
    private lateinit var mLabelTwoAdapter: OVideoLayoutTwoAdapter
    private lateinit var mLabelThreeAdapter: OVideoLayoutTwoAdapter
    private lateinit var mThirdAdapter: OVideoLayoutThreeAdapter
    private lateinit var mFourthAdapter: OVideoLayoutFourAdapter
    private lateinit var mFifthAdapter: OVideoLayoutFiveAdapter

    /**
     * The order of this list is the top-to-bottom order of the sections on screen.
     */
    private val mAdapters: ArrayList<DelegateAdapter.Adapter<*>> = ArrayList()

    /**
     * Next page to request; a refresh sets it to 1, and every list response advances it, so after
     * page 1 arrives a load-more asks for page 2.
     */
    private var mPage = 1
    /**
     * When true, the next list response replaces the last section instead of being appended to it.
     */
    private var isRefresh = true

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun initWidget(root: View) {
        super.initWidget(root)

        // This fragment handles both pull-to-refresh and load-more events.
        requireView().findViewById<RecyclerRefreshLayout>(R.id.refreshLayout)
            .setSuperRefreshLayoutListener(this)

        initRecycleView()
    }

    /**
     * 静态首页
     * 0.banner轮播
     * 1.浮动图片TopTheme
     * 2.标签
     * 3.推荐 Recommend
     * 4.标签
     * 5.UP主 UpAuthor
     * 6.标签
     * 7.作者作品列表
     */
    private fun initRecycleView() {
        // The layout manager is created first because DelegateAdapter is built from it below.
        val layoutManager = VirtualLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = layoutManager

        // Allows up to 20 recycled holders for each of view types 0 through 5, a larger cache than
        // the default per type.
        val viewPool = RecyclerView.RecycledViewPool()
        viewPool.setMaxRecycledViews(0, 20);
        viewPool.setMaxRecycledViews(1, 20);
        viewPool.setMaxRecycledViews(2, 20);
        viewPool.setMaxRecycledViews(3, 20);
        viewPool.setMaxRecycledViews(4, 20);
        viewPool.setMaxRecycledViews(5, 20);
        requireView().findViewById<RecyclerView>(R.id.recyclerView).setRecycledViewPool(viewPool);

        // Passing false means DelegateAdapter does not treat sub-adapters' item view types as
        // consistent across adapters.
        mDelegateAdapter = DelegateAdapter(layoutManager, false)

        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = mDelegateAdapter

        // The three label sections share one adapter class, but each adapter gets its own helper
        // instance.
        mFirstAdapter = OVideoLayoutOneAdapter(requireContext(), LinearLayoutHelper())
        mFirstPlusAdapter = OVideoLayoutOnePlusAdapter(requireContext(), LinearLayoutHelper())
        mLabelOneAdapter = OVideoLayoutTwoAdapter(requireContext(), LinearLayoutHelper())
        mLabelTwoAdapter = OVideoLayoutTwoAdapter(requireContext(), LinearLayoutHelper())
        mLabelThreeAdapter = OVideoLayoutTwoAdapter(requireContext(), LinearLayoutHelper())

        // Two-column grid; auto-expand is off, so a lone last item keeps single-column width
        // instead of stretching across the row.
        val gridLayoutHelper = GridLayoutHelper(2)
        gridLayoutHelper.setAutoExpand(false)
        gridLayoutHelper.setBgColor(Color.parseColor("#FAFAFA"))
        gridLayoutHelper.paddingLeft = 10.getDp()
        gridLayoutHelper.paddingRight = 10.getDp()
        mThirdAdapter = OVideoLayoutThreeAdapter(requireContext(), gridLayoutHelper)

        // Same styling as the grid above but with three columns, used for the up-author section.
        val gridLayoutHelper2 = GridLayoutHelper(3)
        gridLayoutHelper2.setAutoExpand(false)
        gridLayoutHelper2.setBgColor(Color.parseColor("#FAFAFA"))
        gridLayoutHelper2.paddingLeft = 10.getDp()
        gridLayoutHelper2.paddingRight = 10.getDp()
        mFourthAdapter = OVideoLayoutFourAdapter(requireContext(), gridLayoutHelper2)
        // Follow taps in the up-author grid arrive in addFocus below.
        mFourthAdapter.setCallback(this)

        val linearLayoutHelper3 = LinearLayoutHelper()
        linearLayoutHelper3.setBgColor(Color.parseColor("#FAFAFA"))
        linearLayoutHelper3.paddingLeft = 10.getDp()
        linearLayoutHelper3.paddingRight = 10.getDp()
        mFifthAdapter = OVideoLayoutFiveAdapter(requireContext(), linearLayoutHelper3)

        mAdapters.add(mFirstAdapter)
        mAdapters.add(mFirstPlusAdapter)
        mAdapters.add(mLabelOneAdapter)
        mAdapters.add(mThirdAdapter)
        mAdapters.add(mLabelTwoAdapter)
        mAdapters.add(mFourthAdapter)
        mAdapters.add(mLabelThreeAdapter)
        mAdapters.add(mFifthAdapter)
        mDelegateAdapter.setAdapters(mAdapters)
    }

    override fun getLayoutId(): Int = R.layout.fragment_recycler

    override fun initData() {
        super.initData()

        handleData()
    }

    override fun startObserve() {
        super.startObserve()

        // Observers are attached only when isInitialized() is true.
        if (isInitialized()) {
            mViewModel.apply {
                // After a follow succeeds, the up-author list is re-requested with the same
                // argument handleData uses, so the grid reloads through upAuthorData.
                focusData.observe(this@OriginalVideoFragment) {
                    dismissProgressDialog()

                    ToastUtil.show("关注成功")

                    getUpAuthor("1")
                }

                // The whole banner payload is added as one item, so this section always has a
                // single row.
                bannerData.observe(this@OriginalVideoFragment) {
                    mFirstAdapter.clear()
                    mFirstAdapter.addItem(it)
                }

                upAuthorData.observe(this@OriginalVideoFragment) {
                    mFourthAdapter.clear()
                    mFourthAdapter.addAll(it)
                }

                recommendData.observe(this@OriginalVideoFragment) {
                    mThirdAdapter.clear()
                    mThirdAdapter.addAll(it)
                }

                // Only the list response hides the progress dialog that handleData showed and ends
                // the refresh or loading indicator.
                originListData.observe(this@OriginalVideoFragment) {
                    mPage++

                    dismissProgressDialog()

                    requireView().findViewById<RecyclerRefreshLayout>(R.id.refreshLayout).onComplete()

                    // On a refresh the old rows are dropped; afterwards isRefresh is false, so
                    // load-more pages are appended.
                    if (isRefresh) {
                        mFifthAdapter.clear()
                    }

                    mFifthAdapter.addAll(it)

                    isRefresh = false
                }
            }
        }
    }

    override fun onError(error: ErrorBean) {
        super.onError(error)

        // The refresh indicator is stopped only for errors of type 0; other types leave it as it
        // is.
        if (error.type == 0) {
            requireView().findViewById<RecyclerRefreshLayout>(R.id.refreshLayout).onComplete()
        }
    }

    override fun providerVMClass(): Class<OriginalVideoListVIewModel>? =
        OriginalVideoListVIewModel::class.java

    /**
     * Requests the page held in mPage, which the previous list response has already advanced.
     */
    override fun onLoadMore() {
        requestOriginList()
    }

    override fun onRefreshing() {
        // Resets paging before reloading, so the next list response replaces page 1 rather than
        // appending to it.
        isRefresh = true
        mPage = 1
        handleData()
    }

    override fun addFocus(id: String) {
        // A user who is not logged in gets a toast and the login screen, and no follow request is
        // sent.
        if (!AccountHelper.isLogin()) {
            ToastUtil.show("请先登录")
            val context: Context = requireContext()
            context.startActivity(Intent(context, LoginMainActivity::class.java))
            return
        }

        showProgressDialog()

        // The progress dialog is dismissed by the focusData observer on success.
        mViewModel.focus(id, "2")
    }

    private fun handleData() {
        // One dialog covers all four requests; it is dismissed in the originListData observer.
        showProgressDialog()

        mViewModel.apply {
            getBanner("2")
            getRecommend("1");
            getUpAuthor("1");

            requestOriginList()

            // Each static row is cleared before it is filled, so repeated refreshes do not
            // duplicate the label or top-image rows.
            mFirstPlusAdapter.clear()
            // A single placeholder string gives this section exactly one row.
            mFirstPlusAdapter.addAll(listOf("first"))

            mLabelOneAdapter.clear()
            mLabelOneAdapter.addAll(listOf("大家都在看"))

            mLabelTwoAdapter.clear()
            mLabelTwoAdapter.addAll(listOf("热门UP主"))

            mLabelThreeAdapter.clear()
            mLabelThreeAdapter.addAll(listOf("最新作品"))
        }
    }

    private fun requestOriginList() {
        // The list request is a multipart form whose currentPage comes from mPage; title and
        // typeId are sent empty.
        val builder: MultipartBody.Builder =
            MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("currentPage", mPage.toString())
                .addFormDataPart("title", "")
                .addFormDataPart("avFlag", "1")
                .addFormDataPart("typeId", "")
                .addFormDataPart("isCenter", "0")

        mViewModel.getOriginList(builder.build())
    }
}
