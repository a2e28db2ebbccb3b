/*
 * Shows a search result as stacked sections (videos, music, literature, users, posts) in one
 * RecyclerView built from vlayout child adapters, with a one-line label adapter above each
 * section. initRecycleView creates every adapter and fixes their order inside the DelegateAdapter.
 * handleData then fills only the sections that the SearchType argument allows, reading from the
 * SearchResult argument. handleData uses the lateinit adapters, so initRecycleView must run before
 * it. Following a user goes from the user adapter's callback to addFocus, then to the view model,
 * and back through the focusData observer, which marks that user followed and redraws the list.
 */
package com.milavel.wanzhongfilm.ui.search.fragment

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.milavel.base.utils.kotlin.ToastUtil
import com.milavel.base.utils.kotlin.dp
import com.milavel.medicine.config.BaseVMFragment
import com.milavel.wanzhongfilm.R
import com.milavel.wanzhongfilm.config.AccountHelper
import com.milavel.wanzhongfilm.ui.account.activity.LoginMainActivity
import com.milavel.wanzhongfilm.ui.music.activity.MusicPlayActivity
import com.milavel.wanzhongfilm.ui.original.adapter.Callback
import com.milavel.wanzhongfilm.ui.original.adapter.OLiteratureLayoutFiveAdapter
import com.milavel.wanzhongfilm.ui.original.adapter.OMusicLayoutFiveAdapter
import com.milavel.wanzhongfilm.ui.original.adapter.OVideoLayoutFiveAdapter
import com.milavel.wanzhongfilm.ui.original.adapter.OVideoLayoutTwoAdapter
import com.milavel.wanzhongfilm.ui.original.viewmodel.OriginalVideoListVIewModel
import com.milavel.wanzhongfilm.ui.search.adapter.VlayoutDynamicAdapter
import com.milavel.wanzhongfilm.ui.search.adapter.VlayoutUserAdapter
import com.milavel.wanzhongfilm.ui.search.bean.SearchResult
import kotlinx.android.synthetic.main.fragment_recycler.*

class SearchFragment : BaseVMFragment<OriginalVideoListVIewModel>(), Callback {

    // Kept in the arguments by newInstance, and handleData reads both, so this fragment must be
    // created through newInstance.
    private val mData by lazy { requireArguments().getSerializable("data") as SearchResult }
    // Decides which sections handleData fills: ALL allows every section that has results, and each
    // other value allows only its own section.
    private val mType by lazy { requireArguments().getSerializable("type") as SearchType }

    // Merges the child adapters in mAdapters into a single list, so their order in mAdapters is
    // the order of the sections on screen.
    private lateinit var mDelegateAdapter: DelegateAdapter
    private val mAdapters: MutableList<DelegateAdapter.Adapter<*>> = ArrayList()

    // Each label adapter holds a section heading. handleData gives it one string only when that
    // section's list is filled, so a heading never appears without its content.
    private lateinit var mLabelOneAdapter: OVideoLayoutTwoAdapter
    private lateinit var mLabelTwoAdapter: OVideoLayoutTwoAdapter
    private lateinit var mLabelThreeAdapter: OVideoLayoutTwoAdapter
    private lateinit var mLabelFourAdapter: OVideoLayoutTwoAdapter
    private lateinit var mLabelFiveAdapter: OVideoLayoutTwoAdapter
    // 视频
    private lateinit var mVideoAdapter: OVideoLayoutFiveAdapter
    // 音乐
    private lateinit var mMusicAdapter: OMusicLayoutFiveAdapter
    // 文学
    private lateinit var mLiteratureAdapter: OLiteratureLayoutFiveAdapter
    // 用户
    private lateinit var mUserAdapter: VlayoutUserAdapter

    // Holds the post section's items, from SearchResult.dynamicList.
    private lateinit var mDynamicAdapter: VlayoutDynamicAdapter

    // The user whose follow was sent last; marked followed once the follow succeeds.
    private var mFocusId = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    // Builds the whole adapter chain here, so it already exists when initData calls handleData.
    override fun initWidget(root: View) {
        super.initWidget(root)
        initRecycleView()
    }

    override fun initData() {
        super.initData()

        handleData()

    }

    // Each of the five blocks follows one rule: fill the section when its list has items and the
    // type is ALL or that section's type. If the type is that section's type and the list is
    // empty, error_layout shows the not-found message instead. For example, with type MUSIC and an
    // empty audioList, only the error appears. With ALL and every list empty, nothing is filled
    // and no error is shown.
    private fun handleData() {
        if(mData.videoList.isNotEmpty()&&(mType==SearchType.ALL||mType==SearchType.VIDEO)){
            // Clearing before addAll keeps a repeat call from listing the same heading or items
            // twice.
            mLabelOneAdapter.clear()
            mLabelOneAdapter.addAll(listOf("视频"))
            mVideoAdapter.clear()
            mVideoAdapter.addAll(mData.videoList)
        }else if(mType==SearchType.VIDEO&&mData.videoList.isNullOrEmpty()){
            error_layout.show("抱歉！没有找到相关信息","")
        }

        if(mData.audioList.isNotEmpty()&&(mType==SearchType.ALL||mType==SearchType.MUSIC)){
            mLabelTwoAdapter.clear()
            mLabelTwoAdapter.addAll(listOf("音乐"))
            mMusicAdapter.clear()
            mMusicAdapter.addAll(mData.audioList)
        }else if(mType==SearchType.MUSIC&&mData.audioList.isNullOrEmpty()){
            error_layout.show("抱歉！没有找到相关信息","")
        }

        if(mData.filmList.isNotEmpty()&&(mType==SearchType.ALL||mType==SearchType.LITERATURE)){
            mLabelThreeAdapter.clear()
            mLabelThreeAdapter.addAll(listOf("文学"))
            mLiteratureAdapter.clear()
            mLiteratureAdapter.addAll(mData.filmList)
        }else if(mType==SearchType.LITERATURE&&mData.filmList.isNullOrEmpty()){
            error_layout.show("抱歉！没有找到相关信息","")
        }

        if(mData.userList.isNotEmpty()&&(mType==SearchType.ALL||mType==SearchType.USER)){
            mLabelFourAdapter.clear()
            mLabelFourAdapter.addAll(listOf("用户"))
            mUserAdapter.clear()
            mUserAdapter.addAll(mData.userList)
        }else if(mType==SearchType.USER&&mData.userList.isNullOrEmpty()){
            error_layout.show("抱歉！没有找到相关信息","")
        }

        if(mData.dynamicList.isNotEmpty()&&(mType==SearchType.ALL||mType==SearchType.DYNAMIC)){
            mLabelFiveAdapter.clear()
            mLabelFiveAdapter.addAll(listOf("动态"))
            mDynamicAdapter.clear()
            mDynamicAdapter.addAll(mData.dynamicList)
        }else if(mType==SearchType.DYNAMIC&&mData.dynamicList.isNullOrEmpty()){
            error_layout.show("抱歉！没有找到相关信息","")
        }
    }

    override fun startObserve() {
        super.startObserve()
        // Runs when a follow request reports back. Every user in mData.userList whose id equals
        // mFocusId gets isFocus set to "1", including duplicates of the same id, and the whole
        // user section is then redrawn.
        mViewModel.focusData.observe(this) {
            // Closes the progress dialog that addFocus opened before it sent the request.
            dismissProgressDialog()
            ToastUtil.show("关注成功")
            mData.userList.filter { it.id == mFocusId }.forEach { it.isFocus = "1" }
            mUserAdapter.notifyDataSetChanged()
        }
    }

    // Called by mUserAdapter through the Callback interface. A logged-out user is sent to the
    // login screen, and no request is made.
    override fun addFocus(id: String) {
        if (!AccountHelper.isLogin()) {
            ToastUtil.show("请先登录")
            requireContext().startActivity(
                Intent(
                    requireContext(),
                    LoginMainActivity::class.java
                )
            )
            return
        }
        // Stored before the request so that the focusData observer knows which user to mark. A
        // second follow sent before the first returns overwrites it.
        mFocusId = id
        showProgressDialog()
        mViewModel.focus(id, "2")
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_recycler
    }

    override fun providerVMClass(): Class<OriginalVideoListVIewModel> {
        return OriginalVideoListVIewModel::class.java
    }


    private fun initRecycleView() {
        val virtualLayoutManager = VirtualLayoutManager(requireContext())
        recyclerView.layoutManager = (virtualLayoutManager)

        val viewPool = RecyclerView.RecycledViewPool()
        // Lets the shared pool keep up to 20 spare views for each of view types 0 to 5, instead of
        // the pool's smaller default per type.
        viewPool.setMaxRecycledViews(0,20)
        viewPool.setMaxRecycledViews(1,20)
        viewPool.setMaxRecycledViews(2,20)
        viewPool.setMaxRecycledViews(3,20)
        viewPool.setMaxRecycledViews(4,20)
        viewPool.setMaxRecycledViews(5,20)
        recyclerView.setRecycledViewPool(viewPool)
        mDelegateAdapter = DelegateAdapter(virtualLayoutManager, false)
        recyclerView.adapter = mDelegateAdapter

        mLabelOneAdapter = OVideoLayoutTwoAdapter(requireContext(), LinearLayoutHelper())
        mLabelTwoAdapter = OVideoLayoutTwoAdapter(requireContext(), LinearLayoutHelper())
        mLabelThreeAdapter = OVideoLayoutTwoAdapter(requireContext(), LinearLayoutHelper())
        mLabelFourAdapter = OVideoLayoutTwoAdapter(requireContext(), LinearLayoutHelper())
        mLabelFiveAdapter = OVideoLayoutTwoAdapter(requireContext(), LinearLayoutHelper())

        // The video, music, literature and post sections each get their own LinearLayoutHelper
        // with the same light grey background and 10dp side padding. The user section instead uses
        // a white background with 10dp side margins.
        var bgLayoutHelper = LinearLayoutHelper()
        bgLayoutHelper.setBgColor(Color.parseColor("#FAFAFA"));
        bgLayoutHelper.setPaddingLeft(10.dp)
        bgLayoutHelper.setPaddingRight(10.dp)
        mVideoAdapter = OVideoLayoutFiveAdapter(requireContext(), bgLayoutHelper)

        var bgLayoutHelper2 = LinearLayoutHelper()
        bgLayoutHelper2.setBgColor(Color.parseColor("#FAFAFA"));
        bgLayoutHelper2.setPaddingLeft(10.dp)
        bgLayoutHelper2.setPaddingRight(10.dp)
        mMusicAdapter =
            OMusicLayoutFiveAdapter(requireContext(), bgLayoutHelper2)
        // Tapping a music item opens MusicPlayActivity with the item id in the "param" extra. The
        // cast to CharSequence selects the putExtra overload that stores a CharSequence.
        mMusicAdapter.setCallback(object : OMusicLayoutFiveAdapter.Callback {
            override fun open(id: String) {
                val context = requireContext()
                context.startActivity(Intent(context, MusicPlayActivity::class.java).apply {
                    putExtra("param", id as CharSequence)
                })
            }
        })

        var bgLayoutHelper3 = LinearLayoutHelper()
        bgLayoutHelper3.setBgColor(Color.parseColor("#FAFAFA"));
        bgLayoutHelper3.setPaddingLeft(10.dp)
        bgLayoutHelper3.setPaddingRight(10.dp)
        mLiteratureAdapter =
            OLiteratureLayoutFiveAdapter(requireContext(), bgLayoutHelper3)

        // 用户
        var userLayoutHelper = LinearLayoutHelper()
        userLayoutHelper.setBgColor(Color.parseColor("#ffffff"))
        userLayoutHelper.setPaddingBottom(10.dp)
        userLayoutHelper.setMarginLeft(10.dp)
        userLayoutHelper.setMarginRight(10.dp)
        mUserAdapter =
            VlayoutUserAdapter(requireContext(), userLayoutHelper)
        // Routes follow taps from user rows to addFocus in this fragment.
        mUserAdapter.setCallback(this)


        // 动态
        var bgLayoutHelper4 = LinearLayoutHelper()
        bgLayoutHelper4.setBgColor(Color.parseColor("#FAFAFA"));
        bgLayoutHelper4.setPaddingLeft(10.dp)
        bgLayoutHelper4.setPaddingRight(10.dp)
        mDynamicAdapter =
            VlayoutDynamicAdapter(requireContext(), bgLayoutHelper4)

        // The adapters alternate between a heading and its section, so each label sits directly
        // above its content. Clearing first means a repeat call does not add the adapters twice.
        mAdapters.clear()
        mAdapters.add(mLabelOneAdapter)
        mAdapters.add(mVideoAdapter)
        mAdapters.add(mLabelTwoAdapter)
        mAdapters.add(mMusicAdapter)
        mAdapters.add(mLabelThreeAdapter)
        mAdapters.add(mLiteratureAdapter)
        mAdapters.add(mLabelFourAdapter)
        mAdapters.add(mUserAdapter)
        mAdapters.add(mLabelFiveAdapter)
        mAdapters.add(mDynamicAdapter)
        mDelegateAdapter.setAdapters(mAdapters)
    }

    companion object {

        /**
         * The only place that puts "data" and "type" into the arguments, which mData and mType
         * need. Both values go into the Bundle as Serializable.
         */
        fun newInstance(data: SearchResult, type: SearchType): Fragment {
            return SearchFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("data", data)
                    putSerializable("type", type)
                }
            }
        }
    }

}
