/*
 * Lists news through BaseRecyclerFragment, supplying NewsAdapter and the NewsListVIewModel class,
 * and opens NewsDetailActivity for a tapped item.
 */
package com.milavel.wanzhongfilm.ui.news.fragment

import android.content.Intent
import android.view.View
import com.milavel.base.basic.BaseRecyclerAdapter
import com.milavel.base.basic.BaseRecyclerFragment
import com.milavel.wanzhongfilm.ui.news.activity.NewsDetailActivity
import com.milavel.wanzhongfilm.ui.news.adapter.NewsAdapter
import com.milavel.wanzhongfilm.ui.news.bean.NewsBean
import com.milavel.wanzhongfilm.ui.news.viewmodel.NewsListVIewModel
import java.io.Serializable

class NewsListFragment : BaseRecyclerFragment<NewsListVIewModel, NewsBean>() {

    override fun initWidget(root: View) {
        super.initWidget(root)
    }

    override fun getAdapter(): BaseRecyclerAdapter<NewsBean> = NewsAdapter(requireContext())

    override fun onItemClick(model: NewsBean, position: Int) {
        val context = requireContext()
        val id = model.id
        val intent = Intent(context, NewsDetailActivity::class.java)
        // Both branches store the id under key "param"; the casts choose the putExtra overload,
        // Serializable for null and CharSequence otherwise, so the detail screen must read it
        // accordingly.
        if (id == null) {
            intent.putExtra("param", null as Serializable?)
        } else {
            intent.putExtra("param", id as CharSequence)
        }
        context.startActivity(intent)
    }

    /**
     * Left empty, so this list does nothing on login.
     */
    override fun login() {
    }

    override fun providerVMClass(): Class<NewsListVIewModel> = NewsListVIewModel::class.java
}
