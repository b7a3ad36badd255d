/*
 * WebView client that runs per-page hooks: a map from URL substring to JsHandler, and the first
 * key found in a loading URL selects the handler. onPageStarted records the matched key, and
 * onPageFinished or onReceivedError calls that handler's onPageFinished once and then clears the
 * key. Any SSL error cancels the load.
 */
package cn.m4399.common.view.webview;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.HashMap;
import java.util.Map;

public class PageHandlerWebViewClient extends WebViewClient {
    private HashMap<String, JsHandler> pageHandlers = null;
    private String matchedPattern = null;

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        this.matchedPattern = null;
        if (pageHandlers == null) {
            // The map is fetched lazily on the first page start. The getter here only returns this
            // same field, so handlers appear only if a subclass overrides getPageHandlers.
            pageHandlers = getPageHandlers();
        }
        if (pageHandlers != null) {
            // 只处理第一个与url匹配的页面处理器
            for (Map.Entry<String, JsHandler> entry : pageHandlers.entrySet()) {
                // HashMap iteration order is unspecified, so when several keys occur in the URL,
                // which one matches is not fixed.
                if (url.contains(entry.getKey())) {
                    JsHandler pageHandler = entry.getValue();
                    if (pageHandler != null) {
                        pageHandler.onPageStarted(view, url);
                        this.matchedPattern = entry.getKey();
                    }
                    // A matching key whose handler is null still ends the search, leaving no
                    // handler for this page.
                    break;
                }
            }
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (!view.getSettings().getLoadsImagesAutomatically()) {
            // 如果api小于19，则要等到网页加载结束后打开
            view.getSettings().setLoadsImagesAutomatically(true);
        }
        // Focus is given back to the WebView after every load.
        view.requestFocus(View.FOCUS_DOWN);

        if (this.matchedPattern != null) {
            JsHandler pageHandler = this.pageHandlers
                    .get(this.matchedPattern);
            pageHandler.onPageFinished(view, url);
            this.matchedPattern = null;
        }
        super.onPageFinished(view, url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode,
                                String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        if (this.matchedPattern != null) {
            JsHandler pageHandler = this.pageHandlers
                    .get(this.matchedPattern);
            // On an error the handler gets the failing URL through onPageFinished, so each page it
            // started also gets an end call.
            pageHandler.onPageFinished(view, failingUrl);
            this.matchedPattern = null;
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                   SslError error) {
        // Any certificate problem stops the load; the page is never shown.
        handler.cancel();
    }

    public HashMap<String, JsHandler> getPageHandlers() {
        return pageHandlers;
    }

}
