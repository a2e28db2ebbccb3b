/*
 * Builds a scrolling screen of original music content as a stack of vlayout sections under one
 * DelegateAdapter: a banner, a fixed header, three single-item labels, a recommendation grid, a
 * creator grid and a paged original list. handleData starts the view-model requests and fills the
 * label sections. The LiveData observers in startObserve fill the other sections as results
 * arrive. mPage and isRefresh are shared by requestOriginList, the original-list observer and the
 * refresh and load-more callbacks. An EventBus event turns the loaded list into a MusicPlayer
 * queue, and follow taps from the creator grid need a login before the view model is called.
 */
package com.milavel.wanzhongfilm.ui.original.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.alibaba.android.vlayout.layout.GridLayoutHelper
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.milavel.base.bean.ErrorBean
import com.milavel.base.utils.AppOperator
import com.milavel.base.utils.kotlin.getDp
import com.milavel.base.utils.kotlin.ToastUtil
import com.milavel.base.view.RecyclerRefreshLayout
import com.milavel.medicine.config.BaseVMFragment
import com.milavel.wanzhongfilm.R
import com.milavel.wanzhongfilm.config.AccountHelper
import com.milavel.wanzhongfilm.ui.account.activity.LoginMainActivity
import com.milavel.wanzhongfilm.ui.music.bean.AddAllMusicEvent
import com.milavel.wanzhongfilm.ui.music.bean.MusicInfo
import com.milavel.wanzhongfilm.ui.music.service.MusicPlayer
import com.milavel.wanzhongfilm.ui.original.adapter.Callback
import com.milavel.wanzhongfilm.ui.original.adapter.OMusicLayoutFiveAdapter
import com.milavel.wanzhongfilm.ui.original.adapter.OMusicLayoutOnePlusAdapter
import com.milavel.wanzhongfilm.ui.original.adapter.OMusicLayoutThreeAdapter
import com.milavel.wanzhongfilm.ui.original.adapter.OVideoLayoutFourAdapter
import com.milavel.wanzhongfilm.ui.original.adapter.OVideoLayoutOneAdapter
import com.milavel.wanzhongfilm.ui.original.adapter.OVideoLayoutTwoAdapter
import com.milavel.wanzhongfilm.ui.original.bean.ShowBottomEvent
import com.milavel.wanzhongfilm.ui.original.viewmodel.OriginalVideoListVIewModel

import kotlinx.android.synthetic.main.fragment_recycler.*

import okhttp3.MultipartBody

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import timber.log.Timber

class OriginalMusicFragment : BaseVMFragment<OriginalVideoListVIewModel>(),
    RecyclerRefreshLayout.SuperRefreshLayoutListener, Callback {

    /**
     * Each adapter owns one section. Screen order comes from the order they are added in
     * initRecycleView, not from this declaration order, and the three label sections share the
     * OVideoLayoutTwoAdapter type.
     */
    private lateinit var mFirstAdapter: OVideoLayoutOneAdapter
    private lateinit var mFirstPlusAdapter: OMusicLayoutOnePlusAdapter
    private lateinit var mLabelOneAdapter: OVideoLayoutTwoAdapter
    private lateinit var mFifthAdapter: OMusicLayoutFiveAdapter
    private lateinit var mFourthAdapter: OVideoLayoutFourAdapter
    private lateinit var mLabelThreeAdapter: OVideoLayoutTwoAdapter
    private lateinit var mThirdAdapter: OMusicLayoutThreeAdapter
    private lateinit var mLabelTwoAdapter: OVideoLayoutTwoAdapter
    override fun getLayoutId(): Int {
        return R.layout.fragment_recycler
    }


    /**
     * Sent as currentPage. It starts at 1, goes up by one on each original-list result and goes
     * back to 1 on refresh. For example, the first request sends 1, its result sets 2, and the
     * next load-more sends 2.
     */
    private var mPage: Int = 1
    /**
     * While true, the next original-list result clears mFifthAdapter before adding. The first
     * result sets it to false, so later load-more pages are appended.
     */
    private var isRefresh = true

    override fun initWidget(root: View) {
        super.initWidget(root)
        // Registered here and unregistered in onDestroy, which checks isRegistered first.
        EventBus.getDefault().register(this)
        refreshLayout.setSuperRefreshLayoutListener(this)
        initRecycleView()
    }

    private val mAdapters = ArrayList<DelegateAdapter.Adapter<*>>()
    private lateinit var mDelegateAdapter: DelegateAdapter

    private fun initRecycleView() {
        val mLayoutManager = VirtualLayoutManager(requireContext())
        recyclerView.layoutManager = mLayoutManager
        val viewPool = RecyclerView.RecycledViewPool()
        // Caps view types 0 to 5 at 20 recycled views each. Any higher view type keeps
        // RecycledViewPool's default limit.
        viewPool.setMaxRecycledViews(0, 20)
        viewPool.setMaxRecycledViews(1, 20)
        viewPool.setMaxRecycledViews(2, 20)
        viewPool.setMaxRecycledViews(3, 20)
        viewPool.setMaxRecycledViews(4, 20)
        viewPool.setMaxRecycledViews(5, 20)
        recyclerView.setRecycledViewPool(viewPool)
        // The false flag keeps view types from being shared across sub-adapters, so each section's
        // views are recycled only within that section.
        mDelegateAdapter = DelegateAdapter(mLayoutManager, false)
        recyclerView.adapter = mDelegateAdapter

        val linearLayoutHelper1 = LinearLayoutHelper()
        mFirstAdapter = OVideoLayoutOneAdapter(requireContext(), linearLayoutHelper1)

        val linearLayoutHelper2 = LinearLayoutHelper()
        mFirstPlusAdapter = OMusicLayoutOnePlusAdapter(requireContext(), linearLayoutHelper2)

        val linearLayoutHelper3 = LinearLayoutHelper()
        mLabelOneAdapter = OVideoLayoutTwoAdapter(requireContext(), linearLayoutHelper3)

        val linearLayoutHelper4 = LinearLayoutHelper()
        mLabelTwoAdapter = OVideoLayoutTwoAdapter(requireContext(), linearLayoutHelper4)

        val linearLayoutHelper5 = LinearLayoutHelper()
        mLabelThreeAdapter = OVideoLayoutTwoAdapter(requireContext(), linearLayoutHelper5, true)

        val gridLayoutHelper1 = GridLayoutHelper(3)
        // With auto-expand off, a last row holding fewer than three items keeps normal cell widths
        // instead of stretching to fill the row.
        gridLayoutHelper1.setAutoExpand(false)
        gridLayoutHelper1.bgColor = Color.parseColor("#FAFAFA")
        gridLayoutHelper1.setPaddingLeft(getDp(10))
        gridLayoutHelper1.setPaddingRight(getDp(10))
        mThirdAdapter = OMusicLayoutThreeAdapter(requireContext(), gridLayoutHelper1)

        val gridLayoutHelper2 = GridLayoutHelper(3)
        gridLayoutHelper2.setAutoExpand(false)
        gridLayoutHelper2.bgColor = Color.parseColor("#FAFAFA")
        gridLayoutHelper2.setPaddingLeft(getDp(10))
        gridLayoutHelper2.setPaddingRight(getDp(10))
        mFourthAdapter = OVideoLayoutFourAdapter(requireContext(), gridLayoutHelper2)
        // The creator grid reports follow taps through Callback, which reaches addFocus below.
        mFourthAdapter.setCallback(this)

        val linearLayoutHelper6 = LinearLayoutHelper()
        linearLayoutHelper6.bgColor = Color.parseColor("#FAFAFA")
        linearLayoutHelper6.setPaddingLeft(getDp(10))
        linearLayoutHelper6.setPaddingRight(getDp(10))
        mFifthAdapter = OMusicLayoutFiveAdapter(requireContext(), linearLayoutHelper6)

        // Sections show in this order: banner, header, first label, recommendation grid, second
        // label, creator grid, third label, original list.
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

    override fun initData() {
        super.initData()
        handleData()
    }

    private fun handleData() {
        // loading
        showProgressDialog()
        mViewModel.getBanner("3")

        // 推荐
        mViewModel.getRecommend("2")

        // 推荐创作者
        mViewModel.getUpAuthor("2")

        requestOriginList()

        // Each header and label section holds exactly one item. Clearing first matters because
        // onRefreshing calls handleData again, which would otherwise add a second copy.
        mFirstPlusAdapter.clear()
        mFirstPlusAdapter.addAll(listOf("first"))

        mLabelOneAdapter.clear()
        mLabelOneAdapter.addAll(listOf("原创榜单"))

        mLabelTwoAdapter.clear()
        mLabelTwoAdapter.addAll(listOf("精选音乐人"))

        mLabelThreeAdapter.clear()
        mLabelThreeAdapter.addAll(listOf("为你推荐"))
    }

    private fun requestOriginList() {
        // Only currentPage changes between calls, and it comes from mPage. The other form fields
        // are fixed.
        val paramData = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("currentPage", mPage.toString())
            .addFormDataPart("title", "")
            .addFormDataPart("avFlag", "2")
            .addFormDataPart("typeId", "")
            .addFormDataPart("isCenter", "0")
        mViewModel.getOriginList(paramData.build())
    }

    @SuppressLint("FragmentLiveDataObserve")
    override fun startObserve() {
        super.startObserve()
        // Observers are registered only when isInitialized() returns true.
        if (!isInitialized()) return
        mViewModel.apply {

            // 添加关注成功
            focusData.observe(this@OriginalMusicFragment) {
                dismissProgressDialog()
                ToastUtil.show("关注成功")
                mViewModel.getUpAuthor("2")
            }

            // 首页轮播图数据
            bannerData.observe(this@OriginalMusicFragment) {
                // The whole banner result goes in as a single item, replacing any earlier one.
                mFirstAdapter.clear()
                mFirstAdapter.addItem(it)
            }

            // 推荐创作者
            upAuthorData.observe(this@OriginalMusicFragment) {
                mFourthAdapter.clear()
                mFourthAdapter.addAll(it)
            }

            // 推荐
            recommendData.observe(this@OriginalMusicFragment) {
                mThirdAdapter.clear()
                mThirdAdapter.addAll(it)
            }

            // 原创列表
            originListData.observe(this@OriginalMusicFragment) {
                // The page goes up only when a result arrives. Two load-more calls made before a
                // result both request the same page.
                ++mPage
                dismissProgressDialog()
                refreshLayout.onComplete()
                // A refresh replaces the list, while a load-more adds to the end.
                if (isRefresh) {
                    mFifthAdapter.clear()
                }
                mFifthAdapter.addAll(it)
                isRefresh = false
            }
        }
    }

    override fun onError(error: ErrorBean) {
        super.onError(error)
        // Only errors of type 0 stop the refresh indicator. Other error types leave it running.
        if (error.type == 0) {
            refreshLayout.onComplete()
        }
    }

    override fun onLoadMore() {
        // Uses the current mPage as it is, so the page already advanced by the last result is the
        // one requested.
        requestOriginList()
    }

    override fun onRefreshing() {
        // These must be set before handleData, because requestOriginList reads mPage and the
        // observer reads isRefresh.
        isRefresh = true
        mPage = 1
        handleData()
    }

    @Subscribe
    fun onAddAllMusic(event: AddAllMusicEvent) {
        Timber.e("AddAllMusicEvent(1")
        // The event can arrive before initRecycleView has created the adapter. In that case it is
        // ignored.
        if (!this::mFifthAdapter.isInitialized) return
        Timber.e("AddAllMusicEvent(2")
        val items = mFifthAdapter.items
        // Entries are keyed by videoUrl. If two items share a URL, the later one replaces the
        // earlier map entry, and both slots in sortNames point to that same key.
        val nameToHashMap = HashMap<String, MusicInfo>()
        // Sized to the item count, so the loop fills every slot. An empty list gives an empty
        // array and an empty map.
        val sortNames = arrayOfNulls<String>(items.size)
        var index = 0
        items.forEach {
            // The full item is serialized to JSON and stored in albumData. The remaining fields
            // get the URL, the title and the same fixed ids for every entry.
            val jsonString = AppOperator.getGson().toJson(it)
            val musicInfo = MusicInfo().apply {
                albumData = jsonString
                albumId = 315516242
                artist = it.videoUrl
                musicName = it.title
                albumName = it.title
                songId = 315519741
            }
            nameToHashMap[it.videoUrl] = musicInfo
            sortNames[index] = it.videoUrl
            index++
        }
        // Playback starts from index 0, the first item in sortNames.
        MusicPlayer.playAll(nameToHashMap, sortNames, 0, false)
        // The bottom view is shown through a separate event rather than a direct call.
        EventBus.getDefault().post(ShowBottomEvent())
        // Rebinds the whole original-list section after playback is queued.
        mFifthAdapter.notifyDataSetChanged()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun addFocus(id: String) {
        // If not logged in, a toast is shown, the login screen opens and the method returns
        // without sending a follow request.
        if (!AccountHelper.isLogin()) {
            ToastUtil.show("请先登录")
            requireContext().apply {
                this.startActivity(Intent(this, LoginMainActivity::class.java))
            }
            return
        }
        showProgressDialog()
        // The progress dialog is dismissed by the focusData observer once the follow succeeds.
        mViewModel.focus(id, "2")
    }

    /**
     * Tells the base fragment which view model class to create for mViewModel.
     */
    override fun providerVMClass(): Class<OriginalVideoListVIewModel> {
        return OriginalVideoListVIewModel::class.java
    }
}
