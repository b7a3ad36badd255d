/*
 * Custom view that inflates a layout holding a WebView and a back button, then configures the
 * WebView when it is constructed. JavaScript, zoom and DOM storage are on, mixed content is
 * blocked on API 21+, and image loading is held back below API 19. updateBackButton shows a fading
 * back button while the page has history, and a click on it navigates back and hides it.
 * removeAllViews also destroys the WebView, so the view cannot load pages after that.
 */
package cn.m4399.common.view.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.m4399.common.helper.ResourceHelper;

public class BaseWebView extends RelativeLayout {

    public WebView getWebView() {
        return webView;
    }

    private WebView webView;
    private ImageView backButton;

    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with this as the root attaches the layout to this view and returns this same
        // RelativeLayout, which is why the cast holds.
        RelativeLayout view = (RelativeLayout) inflater.inflate(
                ResourceHelper.getLayoutId("m4399loginsdk_view_base_webview"), this);
        webView = (WebView) view.findViewById(ResourceHelper.getViewId("webview_base_page"));
        backButton = (ImageView) view.findViewById(ResourceHelper.getViewId("webview_back_btn"));
        setupWebSettings();
        bindBackButton();
        setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        emulateShiftKey();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebSettings() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        try {
            // Kept in its own try so a failure here does not stop the image-loading setting below.
            settings.setSavePassword(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 如果api小于19，则要等到网页加载结束后打开
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // When images are held back, PageHandlerWebViewClient.onPageFinished turns them on
            // once a page has loaded.
            settings.setLoadsImagesAutomatically(true);
        } else {
            settings.setLoadsImagesAutomatically(false);
        }
    }

    private void bindBackButton() {
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is hidden at once and stays hidden until updateBackButton runs again.
                backButton.setVisibility(View.GONE);
                webView.goBack();
                webView.clearAnimation();
            }
        });
    }

    private void emulateShiftKey() {
        try {
            // Looks up emulateShiftHeld by reflection: on API 5 and below it calls the boolean
            // form with false, and otherwise the no-argument form. If either lookup or call
            // throws, a left-shift key-down event is sent to the WebView instead.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ECLAIR) {
                Class.forName("android.webkit.WebView")
                        .getMethod("emulateShiftHeld", boolean.class)
                        .invoke(webView, false);
            } else {
                Class.forName("android.webkit.WebView")
                        .getMethod("emulateShiftHeld")
                        .invoke(webView);
            }
        } catch (Exception e) {
            e.printStackTrace();
            KeyEvent shiftPressEvent = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN,
                    KeyEvent.KEYCODE_SHIFT_LEFT, 0, 0);
            shiftPressEvent.dispatch(webView, getKeyDispatcherState(), webView);
        }
    }

    public void updateBackButton() {
        if (webView.canGoBack()) {
            backButton.setVisibility(View.VISIBLE);
            // The fade starts only when no animation is attached, so repeated calls do not restart
            // it. It goes from full to half opacity over 1500 ms, and fillAfter keeps the button
            // at half opacity.
            if (backButton.getAnimation() == null) {
                AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.5f);
                alphaAnimation.setDuration(1500);
                alphaAnimation.setFillAfter(true);
                backButton.startAnimation(alphaAnimation);
            }
        } else {
            hideBackButton();
        }
    }

    private void hideBackButton() {
        // The animation has to be cleared, because updateBackButton starts a new fade only when
        // getAnimation() is null.
        backButton.clearAnimation();
        backButton.setVisibility(View.GONE);
    }

    public void loadUrl(String url) {
        if (webView != null) {
            webView.loadUrl(url);
            // Gives the WebView focus after each load, as onPageFinished in
            // PageHandlerWebViewClient also does.
            webView.requestFocus(View.FOCUS_DOWN);
        }
    }

    @Override
    public void removeAllViews() {
        super.removeAllViews();
        if (webView != null) {
            webView.destroy();
        }
    }

}
