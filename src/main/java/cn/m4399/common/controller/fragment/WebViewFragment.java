/*
 * Base fragment that hosts an embedded web page under a navigation bar, leaving page setup and the
 * URL to load to subclasses. onCreateView wires the title bar, a client that intercepts phone and
 * SMS links, watches connectivity and errors, and a title watcher that reloads after an "Error
 * 405" page. Errors and offline page starts hand over to a network-error fragment through the
 * host. A user cancel reports result code 260 to the validate listener. Page handlers registered
 * by URL pattern are served to the web client from one shared map.
 */
package cn.m4399.common.controller.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import cn.m4399.common.Logger;
import cn.m4399.common.helper.NetworkUtil;
import cn.m4399.common.helper.ResourceHelper;
import cn.m4399.common.view.webview.BaseWebView;
import cn.m4399.common.view.webview.JsHandler;
import cn.m4399.common.view.webview.PageHandlerWebViewClient;
import cn.m4399.common.view.widget.NavigationBarView;
import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.auth.LoginCenter;
import cn.m4399.operate.auth.LoginResult;
import cn.m4399.operate.controller.Schema;
import cn.m4399.operate.controller.fragment.NetworkErrorFragment;
import cn.m4399.operate.controller.fragment.WebRegisterFragment;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.util.HashMap;

public abstract class WebViewFragment extends BaseFragment {
	private WebView webView;
	private SmoothProgressBar progressBar;
	protected BaseWebView webViewContainer;
	private String title;
	private HashMap<String, JsHandler> jsHandlers = new HashMap<String, JsHandler>();
	/**
	 * Set to "405" when a 405 page title is seen, and cleared in onPageFinished after that
	 * reload's history is wiped.
	 */
	private String errorCode = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(ResourceHelper.getLayoutId("m4399loginsdk_fragment_webview"), container, false);

		NavigationBarView titleBar = (NavigationBarView) rootView.findViewById(ResourceHelper
				.getViewId("webview_navigation_bar"));

		webViewContainer = (BaseWebView) rootView.findViewById(ResourceHelper.getViewId("webview_page"));
		webView = webViewContainer.getWebView();
		progressBar = (SmoothProgressBar) webViewContainer.findViewById(ResourceHelper
				.getViewId("network_progress_bar"));

		titleBar.setOnNavigationClickListener(navigationListener);
		// The title must be set through setTitle before the view is created, because it is only
		// applied here.
		titleBar.setTitle(title);

		webView.setWebViewClient(webClient);
		// Add the WebChromeClient
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);

				if (title != null) {
					// A page titled with "Error 405" shows a toast, marks errorCode and reloads
					// the subclass URL.
					if (title.contains("Error 405")) {
						Toast.makeText(getActivity(), ResourceHelper.getStringId("m4399loginsdk_405_error"),
								Toast.LENGTH_SHORT).show();
						errorCode = "405";
						loadUrl();
					}
				}
			}
		});
		webView.requestFocus();
		// setupWebView runs before loadUrl so subclass settings are in place for the first
		// request.
		setupWebView();
		loadUrl();
		return rootView;
	}

	protected void setTitle(String title) {
		this.title = title;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private final NavigationBarView.OnNavigationClickListener navigationListener = new NavigationBarView.OnNavigationClickListener() {
		@Override
		public void onNavigationClick() {
			controller.onBackPressed();
		}
	};

	/**
	 * Always reports code 260; only the message differs, using the register-specific text when
	 * this fragment is a WebRegisterFragment. Without a listener nothing is reported.
	 */
	private void reportLoginCancelled() {
		OperateCenter.ValidateListener listener = LoginCenter.getInstance().getValidateListener();
		LoginResult loginResult = new LoginResult(260, ResourceHelper
				.getString("m4399loginsdk_login_cancled"));

		if (this instanceof WebRegisterFragment) {
			loginResult = new LoginResult(260, ResourceHelper
					.getString("m4399loginsdk_login_cancled_register"));
		}
		// Set the result and report the cancel
		if (listener != null) {
			listener.onValidateFinished(loginResult);
		}
	}

	@Override
	public void onUserCancel() {
		reportLoginCancelled();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		webViewContainer.removeAllViews();
	}

	protected abstract void loadUrl();

	protected abstract void setupWebView();

	private final PageHandlerWebViewClient webClient = new PageHandlerWebViewClient() {
		// Returning true for tel: and sms: links stops the WebView from loading them; no other
		// action is taken for them here, and any other URL loads normally.
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			boolean handled = false;
			if (url.startsWith("tel:")) {
				handled = true;
			}

			if (url.startsWith("sms:")) {
				handled = true;
			}

			return handled;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// When offline, the error fragment is shown and the base client's onPageStarted is
			// skipped for this load.
			if (!NetworkUtil.isNetworkConnected()) {
				showNetworkError();
				return;
			}
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			logReceivedError(errorCode, description, failingUrl);
			showNetworkError();
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		private void logReceivedError(int errorCode, String description, String failingUrl) {
			Logger.debug("weblog basewebview:" + failingUrl);
			// Errors are still logged locally when offline but only sent to the error reporter
			// while connected.
			if (!NetworkUtil.isNetworkConnected()) {
				// Do not upload error info while network is unavailable.
				return;
			}
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("SDK_POSITION", "BaseWebView.SdkWebClient.onReceivedError");

			String logInfo = "";
			logInfo += "[Description : " + description + "],";
			logInfo += "[FailUrl : " + failingUrl + "],";
			logInfo += "[ErrorCode : " + errorCode + "]";
			map.put("SDK_ERROR_INFO", logInfo);

			LoginCenter.getInstance().getHelper().reportError(map);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// Clearing history after the 405 reload keeps the back button from returning to the
			// error page.
			if (errorCode.equals("405")) {
				view.clearHistory();
				errorCode = "";
			}
			super.onPageFinished(view, url);
			// Refreshed after each load so the container's back button reflects the updated
			// history.
			webViewContainer.updateBackButton();
			progressBar.setVisibility(View.GONE);

			// Only the QR-connect page is laid out as a single column; every other page is reset
			// to normal layout.
			if (url != null && url.contains("open.weixin.qq.com/connect/qrconnect")) {
				webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			} else {
				webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
			}
		}

		@Override
		public HashMap<String, JsHandler> getPageHandlers() {
			// Returns the live map, so handlers registered later are visible to the client.
			return jsHandlers;
		}
	};

	private void showNetworkError() {
		// After onDestroy clears the host, errors arriving late are ignored instead of showing a
		// fragment.
		if (controller == null) {
			return;
		}
		NetworkErrorFragment fragment = new NetworkErrorFragment();
		fragment.setArguments(arguments);
		// The same arguments are passed on so the error fragment carries this fragment's schema.
		controller.showFragment(fragment, 0);
	}

	public void registerJsHandler(String urlPattern, JsHandler handler) {
		// Registering the same pattern again replaces the earlier handler.
		jsHandlers.put(urlPattern, handler);
	}

	@Override
	protected void initFragment() {
		arguments = getArguments();
		if (arguments != null) {
			// When arguments exist they must hold a Schema under "schema"; with no arguments
			// schemaType stays 0.
			schemaType = ((Schema) arguments.getSerializable("schema")).getType();
		}
	}
}
