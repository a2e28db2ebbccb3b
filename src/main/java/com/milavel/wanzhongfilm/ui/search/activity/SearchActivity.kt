/*
 * Runs the search screen. A trimmed query from the edit box, sent by the search button or the
 * keyboard, goes to SearchViewModel as a multipart body. Each result posted on resultData either
 * shows the empty notice or rebuilds a tabbed ViewPager. initWidget creates the view model before
 * attaching any listener that calls search, and its observer is what dismisses the progress dialog
 * that search opens.
 */
package com.milavel.wanzhongfilm.ui.search.activity

import android.text.TextUtils
import android.util.Pair
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.Group
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.milavel.base.utils.SimpleToast
import com.milavel.base.utils.kotlin.gone
import com.milavel.base.utils.kotlin.visibily
import com.milavel.wanzhongfilm.R
import com.milavel.wanzhongfilm.ui.music.activity.MusicBaseActivity
import com.milavel.wanzhongfilm.ui.search.bean.SearchResult
import com.milavel.wanzhongfilm.ui.search.fragment.SearchFragment
import com.milavel.wanzhongfilm.ui.search.fragment.SearchType
import com.milavel.wanzhongfilm.ui.search.viewmodel.SearchViewModel

import okhttp3.MultipartBody

/**
 * 搜索
 */
class SearchActivity : MusicBaseActivity() {

    private lateinit var mViewModel: SearchViewModel
    /**
     * Title and fragment pairs that the pager adapter reads by position; cleared and refilled on
     * each non-empty result, each time together with a new adapter.
     */
    private val fragments = ArrayList<Pair<String, Fragment>>()

    override fun getContentView(): Int {
        return R.layout.activity_search
    }

    override fun initWidget() {
        super.initWidget()
        mViewModel = ViewModelProvider(this).get(SearchViewModel::class.java)
        lifecycle.addObserver(mViewModel)
        findViewById<ImageView>(R.id.bt_back).setOnClickListener {
            finish()
        }
        findViewById<ImageView>(R.id.iv_clear).setOnClickListener {
            findViewById<EditText>(R.id.search_view).setText(null)
        }
        findViewById<TextView>(R.id.tv_search).setOnClickListener {
            val key = findViewById<EditText>(R.id.search_view).text.toString().trim()
            if (TextUtils.isEmpty(key)) {
                SimpleToast.show("请输入搜索的内容")
                return@setOnClickListener
            }
            search(key)

        }
        // Blank input shows the prompt toast and consumes the event whatever the action. Otherwise
        // only IME_ACTION_SEARCH or an Enter key event runs the search and returns true, and any
        // other action returns false so the system handles it.
        findViewById<EditText>(R.id.search_view).setOnEditorActionListener { _, actionId, event ->
            val key = findViewById<EditText>(R.id.search_view).text.toString().trim()
            if (TextUtils.isEmpty(key)) {
                SimpleToast.show("请输入搜索的内容")
                return@setOnEditorActionListener true
            }
            if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.keyCode == KeyEvent.KEYCODE_ENTER)) {
                search(key)
                return@setOnEditorActionListener true
            }
            false
        }
        mViewModel.resultData.observe(this) {
            dismissProgressDialog()
            // Counts as empty only when all five lists are null or empty, so a result with one
            // user and nothing else still shows the tabs.
            if (it.audioList.isNullOrEmpty() && it.dynamicList.isNullOrEmpty() && it.filmList.isNullOrEmpty() && it.videoList.isNullOrEmpty() && it.userList.isNullOrEmpty()) {
                findViewById<Group>(R.id.group).gone()
                findViewById<TextView>(R.id.tv_empty).visibily()
                return@observe
            } else {
                findViewById<Group>(R.id.group).visibily()
                findViewById<TextView>(R.id.tv_empty).gone()
            }
            injectDataToViewPager(it)
        }
        findViewById<EditText>(R.id.search_view).requestFocus()
    }

    override fun initData() {
        super.initData()
    }

    /**
     * 搜索
     */
    private fun search(key: String) {
        // Dismissed by the resultData observer, so the dialog stays up until the view model posts
        // a result.
        showProgressDialog()
        // The query travels as the content part of a multipart/form-data body, next to a flag
        // part.
        val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("content", key)
                .addFormDataPart("flag", "")
        mViewModel.search(builder.build())
    }

    private fun injectDataToViewPager(data: SearchResult) {
        fragments.clear()
        // All six pages get the same result object and differ only by SearchType, so each fragment
        // picks its own slice of the data; tab order follows the order of these adds.
        fragments.add(Pair("全部", SearchFragment.newInstance(data, SearchType.ALL)))
        fragments.add(Pair("视频", SearchFragment.newInstance(data, SearchType.VIDEO)))
        fragments.add(Pair("音乐", SearchFragment.newInstance(data, SearchType.MUSIC)))
        fragments.add(Pair("文学", SearchFragment.newInstance(data, SearchType.LITERATURE)))
        fragments.add(Pair("用户", SearchFragment.newInstance(data, SearchType.USER)))
        fragments.add(Pair("动态", SearchFragment.newInstance(data, SearchType.DYNAMIC)))
        // Set anew on every result, so the pager and the tabs linked below pick up the refilled
        // list.
        findViewById<ViewPager>(R.id.viewPager).adapter = object : FragmentStatePagerAdapter(supportFragmentManager) {
            override fun getItem(position: Int): Fragment {
                return fragments[position].second
            }

            override fun getCount(): Int {
                return fragments.size
            }

            override fun getPageTitle(position: Int): CharSequence {
                return fragments[position].first
            }

        }
        findViewById<TabLayout>(R.id.tab_nav).setupWithViewPager(findViewById<ViewPager>(R.id.viewPager))

    }

    /**
     * Ignores the requested value and always asks the base activity to hide the quick control on
     * this screen.
     */
    override fun showQuickControl(show: Boolean) {
        super.showQuickControl(false)
    }

    override fun updateTrack() {
        super.updateTrack()

    }
}
