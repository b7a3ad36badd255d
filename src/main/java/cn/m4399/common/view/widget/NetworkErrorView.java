/*
 * Error panel with an image, a message and a retry button, filled in from named resources.
 * showNoNetwork and showServerError each make the panel visible and swap the image and text. Only
 * the no-network state shows the retry button.
 */
package cn.m4399.common.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.m4399.common.helper.ResourceHelper;

public class NetworkErrorView extends LinearLayout {

    private ImageView bgImage;
    private TextView infoText;
    private Button retryButton;

    public NetworkErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(ResourceHelper.getLayoutId("m4399loginsdk_view_network_error"), this);
        bgImage = (ImageView) view.findViewById(ResourceHelper.getViewId("check_network_bkimg"));
        infoText = (TextView) view.findViewById(ResourceHelper.getViewId("check_network_info"));
        retryButton = (Button) view.findViewById(ResourceHelper.getViewId("check_network_btn"));
    }

    public void setRetryListener(View.OnClickListener listener) {
        // The listener stays attached in both states, but it can only be clicked while the button
        // is visible, which happens in the no-network state.
        retryButton.setOnClickListener(listener);
    }

    public void showNoNetwork() {
        // Nothing in this class hides the panel again, so the caller must do that.
        setVisibility(VISIBLE);
        bgImage.setBackgroundResource(ResourceHelper.getDrawableId("m4399loginsdk_png_no_network"));
        retryButton.setVisibility(VISIBLE);
        infoText.setText(ResourceHelper.getStringByName("m4399loginsdk_login_no_network"));
    }

    public void showServerError() {
        setVisibility(VISIBLE);
        bgImage.setBackgroundResource(ResourceHelper.getDrawableId("m4399loginsdk_png_request_server_error"));
        // Retry is hidden here, so the server-error state offers no retry from this view.
        retryButton.setVisibility(GONE);
        infoText.setText(ResourceHelper.getStringByName("m4399loginsdk_network_view_timeout"));
    }
}
