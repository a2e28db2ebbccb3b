/*
 * Shows one user's content as a single scrolling list made of five labelled sections, stacked
 * through a vlayout DelegateAdapter. Each section is a one-item label adapter followed by a grid
 * adapter. initWidget builds the layout manager, a shared view pool and all ten adapters, and
 * initData then sends the request and fills the labels. The request posts the user ID and an
 * isSelf flag to the view model, and handleUi splits the observed userData result across the five
 * grids. Pull-to-refresh repeats the same request.
 */
package com.milavel.wanzhongfilm.ui.video.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.alibaba.android.vlayout.layout.GridLayoutHelper
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.milavel.base.bean.ErrorBean
import com.milavel.base.utils.kotlin.getDp
import com.milavel.base.view.RecyclerRefreshLayout
import com.milavel.medicine.config.BaseVMFragment
import com.milavel.wanzhongfilm.R
import com.milavel.wanzhongfilm.config.AccountHelper
import com.milavel.wanzhongfilm.ui.music.interf.MusicStateListener
import com.milavel.wanzhongfilm.ui.original.adapter.OLiteratureLayoutThreeAdapter
import com.milavel.wanzhongfilm.ui.original.adapter.OMusicLayoutThreeAdapter
import com.milavel.wanzhongfilm.ui.original.adapter.OVideoLayoutThreeAdapter
import com.milavel.wanzhongfilm.ui.original.adapter.OVideoLayoutTwoAdapter
import com.milavel.wanzhongfilm.ui.original.adapter.SmallVideoVLayoutAdapter
import com.milavel.wanzhongfilm.ui.search.bean.SearchResult
import com.milavel.wanzhongfilm.ui.video.adapter.UserGalleryAdapter
import com.milavel.wanzhongfilm.ui.video.viewmodel.UserMainViewModel
import kotlinx.android.synthetic.main.fragment_recycler.*

import okhttp3.MultipartBody

/**
 * Only SuperRefreshLayoutListener does real work here; every MusicStateListener callback is left
 * empty.
 */
class UserMainFragment : BaseVMFragment<UserMainViewModel>(),
    RecyclerRefreshLayout.SuperRefreshLayoutListener,
    MusicStateListener {

    companion object {
        /**
         * Always create this fragment through newInstance. mUserId comes from the arguments and
         * request() reads it, so it throws if the ID was never given.
         */
        fun newInstance(userId: String): Fragment {
            return UserMainFragment().apply {
                arguments = Bundle().apply { putString("userId", userId) }
            }
        }
    }

    /**
     * This is read from the arguments on every access rather than cached, so it always returns the
     * value newInstance stored.
     */
    private val mUserId: String get() = requireArguments().getString("userId")!!
    private lateinit var mDelegateAdapter: DelegateAdapter

    /**
     * The order of this list is the on-screen order, because DelegateAdapter stacks its
     * sub-adapters one after another. Each label must therefore be added directly before the grid
     * it heads.
     */
    private val mAdapters = mutableListOf<DelegateAdapter.Adapter<*>>()

    /**
     * These are lateinit and are set only in initRecycleView, so using any of them before that
     * method runs throws UninitializedPropertyAccessException.
     */
    private lateinit var mLabelOneAdapter: OVideoLayoutTwoAdapter
    private lateinit var mVideoAdapter: OVideoLayoutThreeAdapter
    private lateinit var mLabelTwoAdapter: OVideoLayoutTwoAdapter
    private lateinit var mSmallVideoAdapter: SmallVideoVLayoutAdapter
    private lateinit var mLabelThreeAdapter: OVideoLayoutTwoAdapter
    private lateinit var mMusicAdapter: OMusicLayoutThreeAdapter
    private lateinit var mLabelFourAdapter: OVideoLayoutTwoAdapter
    private lateinit var mLiteratureAdapter: OLiteratureLayoutThreeAdapter
    private lateinit var mLabelFiveAdapter: OVideoLayoutTwoAdapter
    private lateinit var mUserGalleryAdapter: UserGalleryAdapter

    override fun getLayoutId() = R.layout.fragment_recycler

    override fun initWidget(root: View) {
        super.initWidget(root)
        refreshLayout.setSuperRefreshLayoutListener(this)
        initRecycleView()
    }

    private fun initRecycleView() {
        val layoutManager = VirtualLayoutManager(requireContext())
        recyclerView.layoutManager = layoutManager

        // One pool serves the whole RecyclerView and keeps up to 20 recycled holders for each
        // listed view type, so views can be reused across sections. View types that are not listed
        // keep the pool's default limit of 5.
        val viewPool = RecyclerView.RecycledViewPool()
        viewPool.setMaxRecycledViews(0, 20)
        viewPool.setMaxRecycledViews(1, 20)
        viewPool.setMaxRecycledViews(2, 20)
        viewPool.setMaxRecycledViews(3, 20)
        viewPool.setMaxRecycledViews(10, 20)
        viewPool.setMaxRecycledViews(11, 20)
        viewPool.setMaxRecycledViews(12, 20)

        recyclerView.setRecycledViewPool(viewPool)

        // This must be the same VirtualLayoutManager that was set on recyclerView, because the
        // layout helper of each sub-adapter is handed to it.
        mDelegateAdapter = DelegateAdapter(layoutManager, false)
        recyclerView.adapter = mDelegateAdapter

        mLabelOneAdapter = OVideoLayoutTwoAdapter(requireContext(), LinearLayoutHelper())
        // This is a two-column grid, and setAutoExpand(false) keeps a lone last item at
        // single-column width instead of stretching it across the row. The 5dp padding sits inside
        // the white background and the 10dp margins sit outside it.
        mVideoAdapter =
            OVideoLayoutThreeAdapter(requireContext(), GridLayoutHelper(2).apply {
                this.setAutoExpand(false)
                this.bgColor = Color.parseColor("#FFFFFF")
                this.setPaddingLeft(5.getDp())
                this.setPaddingRight(5.getDp())
                this.setMarginLeft(10.getDp())
                this.setMarginRight(10.getDp())
            })
        mLabelTwoAdapter = OVideoLayoutTwoAdapter(requireContext(), LinearLayoutHelper())
        // This is a three-column grid with the same styling as the video grid, plus 5dp of bottom
        // padding.
        mSmallVideoAdapter =
            SmallVideoVLayoutAdapter(requireContext(), GridLayoutHelper(3).apply {
                this.setAutoExpand(false)
                this.bgColor = Color.parseColor("#FFFFFF")
                this.setPaddingLeft(5.getDp())
                this.setPaddingRight(5.getDp())
                this.setPaddingBottom(5.getDp())
                this.setMarginLeft(10.getDp())
                this.setMarginRight(10.getDp())
            })
        mLabelThreeAdapter =
            OVideoLayoutTwoAdapter(requireContext(), LinearLayoutHelper())
        mMusicAdapter = OMusicLayoutThreeAdapter(requireContext(), GridLayoutHelper(3).apply {
            this.setAutoExpand(false)
            this.bgColor = Color.parseColor("#FFFFFF")
            this.setPaddingLeft(5.getDp())
            this.setPaddingRight(5.getDp())
            this.setPaddingBottom(5.getDp())
            this.setMarginLeft(10.getDp())
            this.setMarginRight(10.getDp())
        })
        mLabelFourAdapter = OVideoLayoutTwoAdapter(requireContext(), LinearLayoutHelper())
        mLiteratureAdapter =
            OLiteratureLayoutThreeAdapter(requireContext(), GridLayoutHelper(4).apply {
                this.setAutoExpand(false)
                this.bgColor = Color.parseColor("#FFFFFF")
                this.setPaddingLeft(5.getDp())
                this.setPaddingRight(5.getDp())
                this.setMarginLeft(10.getDp())
                this.setMarginRight(10.getDp())
            })
        mLabelFiveAdapter = OVideoLayoutTwoAdapter(requireContext(), LinearLayoutHelper())
        // As the last section, this grid alone adds a 10dp bottom margin, which leaves space below
        // the end of the list.
        mUserGalleryAdapter = UserGalleryAdapter(requireContext(), GridLayoutHelper(2).apply {
            this.setAutoExpand(false)
            this.bgColor = Color.parseColor("#FFFFFF")
            this.setPaddingLeft(5.getDp())
            this.setPaddingRight(5.getDp())
            this.setPaddingBottom(5.getDp())
            this.setMarginLeft(10.getDp())
            this.setMarginRight(10.getDp())
            this.setMarginBottom(10.getDp())
        })
        mAdapters.add(mLabelOneAdapter)
        mAdapters.add(mVideoAdapter)
        mAdapters.add(mLabelTwoAdapter)
        mAdapters.add(mSmallVideoAdapter)
        mAdapters.add(mLabelThreeAdapter)
        mAdapters.add(mMusicAdapter)
        mAdapters.add(mLabelFourAdapter)
        mAdapters.add(mLiteratureAdapter)
        mAdapters.add(mLabelFiveAdapter)
        mAdapters.add(mUserGalleryAdapter)
        mDelegateAdapter.setAdapters(mAdapters)
    }

    /**
     * The request is sent before the labels are filled, and the labels do not depend on its
     * response, so they appear at once while the grids stay empty until userData arrives. Calling
     * clear() before addAll keeps each label at exactly one item if this runs again.
     */
    override fun initData() {
        super.initData()
        request()
        mLabelOneAdapter.clear()
        mLabelOneAdapter.addAll(listOf("视频"))
        mLabelTwoAdapter.clear()
        mLabelTwoAdapter.addAll(listOf("小视频"))
        mLabelThreeAdapter.clear()
        mLabelThreeAdapter.addAll(listOf("音乐"))
        mLabelFourAdapter.clear()
        mLabelFourAdapter.addAll(listOf("文学"))
        mLabelFiveAdapter.clear()
        mLabelFiveAdapter.addAll(listOf("相册"))
    }

    /**
     * For example, viewing user "42" while logged in as "42" sends userId=42 and isSelf=1, while
     * any other logged-in ID sends isSelf=0. The progress dialog shown here is dismissed in the
     * userData observer.
     */
    private fun request() {
        showProgressDialog()
        val body = MultipartBody.Builder().setType(MultipartBody.FORM)
        body.addFormDataPart("userId", mUserId)
        body.addFormDataPart("isSelf", if (mUserId == AccountHelper.getUserId()) "1" else "0")
        mViewModel.getData(body.build())
    }

    /**
     * Each list is replaced rather than appended, so a refresh leaves no stale items behind. Note
     * that filmList feeds the literature grid.
     */
    private fun handleUi(result: SearchResult) {
        mVideoAdapter.clear()
        mVideoAdapter.addAll(result.videoList)
        mSmallVideoAdapter.clear()
        mSmallVideoAdapter.addAll(result.smallVideoList)
        mLiteratureAdapter.clear()
        mLiteratureAdapter.addAll(result.filmList)
        mUserGalleryAdapter.clear()
        mUserGalleryAdapter.addAll(result.photoList)
        mMusicAdapter.clear()
        mMusicAdapter.addAll(result.audioList)
    }

    override fun providerVMClass() = UserMainViewModel::class.java

    /**
     * The fragment is the lifecycle owner here. Each emission closes the dialog and stops the
     * refresh indicator before it redraws the five grids.
     */
    override fun startObserve() {
        super.startObserve()
        mViewModel.userData.observe(this) {
            dismissProgressDialog()
            refreshLayout.onComplete()
            handleUi(it)
        }
    }

    /**
     * This only ends the refresh state; the grids keep whatever they last showed.
     */
    override fun onError(error: ErrorBean) {
        super.onError(error)
        refreshLayout.onComplete()
    }

    /**
     * The request sends no paging parameter, so there is nothing to load beyond the first
     * response.
     */
    override fun onLoadMore() {
        // ignore
    }

    /**
     * This reruns the same request, and the refresh indicator is stopped by the observer or by
     * onError.
     */
    override fun onRefreshing() {
        request()
    }

    /**
     * This screen does not react to changes in playback state.
     */
    override fun updateTrackInfo() {
        // ignore
    }

    override fun updateTime() {
        // ignore
    }

    override fun reloadAdapter() {
        // ignore
    }

    override fun changeTheme() {
        // ignore
    }
}
