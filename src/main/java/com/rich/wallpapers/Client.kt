/*
 * Keeps every link clicked inside a WebView in that same view: both overrides, for requests and
 * for plain URL strings, load the target into the view and return true.
 */
package com.rich.wallpapers

import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

class Client : WebViewClient() {
    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        if (view != null) {
            view.loadUrl(request?.url?.toString())
        }
        return true
    }

    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        if (view != null) {
            view.loadUrl(url)
        }
        return true
    }
}
