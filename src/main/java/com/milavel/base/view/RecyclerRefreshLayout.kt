/*
 * A pull-to-refresh layout that also reports load-more when a child RecyclerView is scrolled down
 * to its end. Its flags keep the two apart: a pull during loading is cancelled, and load-more
 * waits for the refresh to end and for canLoadMore. The caller must call onComplete after each
 * refresh or load, or no further loads start.
 */
package com.milavel.base.view

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

/**
 * 下拉刷新, 并在其中的 RecyclerView 滑到底部时加载更多
 */
class RecyclerRefreshLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    SwipeRefreshLayout(context, attrs) {

    interface SuperRefreshLayoutListener {
        fun onRefreshing()
        fun onLoadMore()
    }

    private var listener: SuperRefreshLayoutListener? = null
    private var canLoadMore = true
    private var isLoading = false

    init {
        setOnRefreshListener {
            if (isLoading) {
                isRefreshing = false
            } else {
                listener?.onRefreshing()
            }
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Only direct RecyclerView children present at inflation get the scroll listener.
        for (i in 0 until childCount) {
            (getChildAt(i) as? RecyclerView)?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    if (dy > 0 && !recyclerView.canScrollVertically(1)) loadMore()
                }
            })
        }
    }

    private fun loadMore() {
        if (canLoadMore && !isLoading && !isRefreshing) {
            // The flag is set before the callback, so repeated scroll events don't fire it again
            // until onComplete.
            isLoading = true
            listener?.onLoadMore()
        }
    }

    fun setSuperRefreshLayoutListener(listener: SuperRefreshLayoutListener) {
        this.listener = listener
    }

    fun setCanLoadMore(canLoadMore: Boolean) {
        this.canLoadMore = canLoadMore
    }

    /** 刷新或加载结束 */
    fun onComplete() {
        isLoading = false
        isRefreshing = false
    }
}
