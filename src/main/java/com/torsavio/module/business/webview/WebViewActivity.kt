package com.torsavio.module.business.webview

import android.annotation.SuppressLint
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import com.alibaba.android.arouter.facade.annotation.Route
import com.bralevex.library.baselibrary.base.SkioActivity

/**
 * In-app web page for the "url" extra. Opened with "r_page_from_type" = 2 (the registration page),
 * leaving it answers RESULT_OK so the caller refreshes what the page may have changed.
 */
@Route(path = "/app/webview")
class WebViewActivity : SkioActivity() {
    lateinit var webView: WebView

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        webView = WebView(this)
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        // Links open in this page, not in an outside browser.
        webView.webViewClient = WebViewClient()
        setContentView(webView)
        // The result is set at start, so any way out, back key included, answers RESULT_OK.
        if (intent.getIntExtra("r_page_from_type", 0) == 2) setResult(RESULT_OK)
        intent.getStringExtra("url")?.let { webView.loadUrl(it) }
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Back steps through the page history first and leaves the screen only at its start.
        if (webView.canGoBack()) webView.goBack() else super.onBackPressed()
    }

    override fun onDestroy() {
        // Frees the web view along with the screen.
        webView.destroy()
        super.onDestroy()
    }
}
