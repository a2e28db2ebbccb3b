/*
 * Wraps a WebView with fixed settings and a one-shot readiness signal for loading a page. Every
 * constructor runs init, which sets zoom, JavaScript, viewport, DOM storage and file access.
 * loadPayUrlAsync installs a fresh OWebClient holding the caller's Runnable, then loads the URL.
 * That client runs the Runnable once per page start, when the page finishes or after a 2800 ms
 * timer, whichever comes first. destroy detaches the client and turns off JavaScript before the
 * base teardown.
 */
package com.milavel.wanzhongfilm.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.util.AttributeSet;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class OWebView extends WebView {

    public OWebView(Context context) {
        super(context);
        init();
    }

    public OWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Every constructor calls this, so each instance has these settings before any page loads;
     * loadPayUrlAsync does not change them later.
     */
    private void init() {
        //webview不可点击、可聚焦
        setClickable(false);
        setFocusable(true);
        setHorizontalScrollBarEnabled(false);

        WebSettings settings = getSettings();
        settings.setDefaultFontSize(14);
        //webview缩放
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        //支持js
        settings.setJavaScriptEnabled(true);
        // 设置WebView的布局为单列
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        //支持viewport，并以概览模式加载页面
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        //开启DOM本地存储
        settings.setDomStorageEnabled(true);
        //webView中是否支持android插件
        settings.setPluginState(WebSettings.PluginState.ON);

        settings.setAllowContentAccess(true);
        settings.setAllowFileAccess(true);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
    }

    /**
     * 加载url，页面加载完成或超时后执行回调
     */
    public void loadPayUrlAsync(String url, Runnable readyCallback) {
        // The client is replaced on each call, so only the newest readyCallback belongs to this
        // load; it is set before loadUrl so that onPageStarted reaches it.
        setWebViewClient(new OWebClient(readyCallback));
        loadUrl(url);
    }

    /**
     * Same as the two-argument form, but also stores ignore in the client's jump flag.
     */
    public void loadPayUrlAsync(String url, Runnable readayCallback, boolean ignore) {
        setWebViewClient(new OWebClient(readayCallback, ignore));
        loadUrl(url);
    }

    @Override
    public void destroy() {
        // The client is detached and JavaScript switched off while the view still exists, before
        // super.destroy tears it down.
        setWebViewClient(null);
        getSettings().setJavaScriptEnabled(false);
        removeJavascriptInterface("mWebViewImageListener");
        this.removeAllViewsInLayout();
        this.removeAllViews();
        super.destroy();
    }

    private static class OWebClient extends WebViewClient implements Runnable {
        private Runnable mFinishCallback;
        /**
         * Set once the callback has run and cleared when a new page starts, so the callback runs
         * at most once per page start.
         */
        private boolean mDone = false;
        private String mUrl;
        private boolean mJump = true;

        OWebClient(Runnable finishCallback) {
            mFinishCallback = finishCallback;
        }

        OWebClient(Runnable finishCallback, String url) {
            mFinishCallback = finishCallback;
            mUrl = url;
        }

        OWebClient(Runnable finishCallBack, boolean jump) {
            mFinishCallback = finishCallBack;
            mJump = jump;
        }

        /**
         * 网页开始加载前
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Each page start re-arms the one-shot: any pending timeout is cancelled and a new one
            // is posted for 2800 ms.
            mDone = false;
            view.removeCallbacks(this);
            view.postDelayed(this, 2800);
        }

        /**
         * 网页加载完成后
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // If the page finishes at 1000 ms, the callback runs here and the 2800 ms timer later
            // finds mDone set and does nothing; for a slower page the timer runs the callback
            // first.
            run();
        }

        /**
         * 同步操作mDone和mFinishCallback
         */
        @Override
        public synchronized void run() {
            // Synchronized so the timer path and the onPageFinished path cannot both see mDone as
            // false and run the callback twice.
            if (!mDone) {
                mDone = true;
                if (mFinishCallback != null) {
                    mFinishCallback.run();
                }
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        /**
         * SSL证书错误时取消加载
         */
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any certificate error cancels the load instead of proceeding.
            handler.cancel();
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return super.shouldInterceptRequest(view, url);
        }
    }
}
