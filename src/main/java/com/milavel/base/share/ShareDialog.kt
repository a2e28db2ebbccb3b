/*
 * Shares text through the system chooser. The setters store a title, content, image address and
 * link, and show builds a plain-text ACTION_SEND intent from them.
 */
package com.milavel.base.share

import android.app.Activity
import android.content.Intent

/**
 * 分享: 以系统分享面板(ACTION_SEND)分享标题、内容和链接
 */
class ShareDialog(private val activity: Activity, appId: String, title: String?, private val withImage: Boolean) {
    private var mTitle: String = title ?: ""
    private var mContent: String = ""
    private var mImageUrl: String = ""
    private var mUrl: String = ""

    fun title(title: String?) = apply { mTitle = title ?: "" }

    fun content(content: String?) = apply { mContent = content ?: "" }

    fun imageUrl(imageUrl: String?) = apply { mImageUrl = imageUrl ?: "" }

    fun url(url: String?) = apply { mUrl = url ?: "" }

    /** 参数设置完毕 */
    fun with() = this

    fun show() {
        // Non-empty parts are joined by newlines, and the image address counts only when withImage
        // is set. Content "Hi" and link "u" give "Hi\nu". If every part is empty, the title is
        // sent instead.
        val text = listOf(mContent, mUrl, if (withImage) mImageUrl else "").filter { it.isNotEmpty() }.joinToString("\n")
        val intent = Intent(Intent.ACTION_SEND)
            .setType("text/plain")
            .putExtra(Intent.EXTRA_SUBJECT, mTitle)
            .putExtra(Intent.EXTRA_TEXT, if (text.isEmpty()) mTitle else text)
        activity.startActivity(Intent.createChooser(intent, mTitle))
    }

    /** 系统分享面板自行关闭, 这里没有要关闭的进度框 */
    fun hideProgressDialog() {}

    /** 系统分享面板自行关闭 */
    fun dismiss() {}
}
