/*
 * Base for URL handlers in the SDK's web view. A page start is passed on to onRedirect, and a page
 * finish does nothing unless a subclass overrides it.
 */
package cn.m4399.common.view.webview;

import android.webkit.WebView;

/**
 * Handles the pages whose URL holds the pattern it is registered under. A page start is a redirect
 * to that URL.
 */
public abstract class JsHandler {

    public void onPageStarted(WebView view, String url) {
        onRedirect(view, url);
    }

    public abstract void onRedirect(WebView view, String url);

    public void onPageFinished(WebView view, String url) {
    }
}
