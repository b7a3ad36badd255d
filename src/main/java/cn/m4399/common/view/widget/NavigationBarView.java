/*
 * Navigation bar that inflates a layout with a title and a close button. The button's text comes
 * from a string resource, and clicks go to a single optional listener.
 */
package cn.m4399.common.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.m4399.common.helper.ResourceHelper;

public class NavigationBarView extends LinearLayout {

    private OnNavigationClickListener clickListener = null;
    private TextView titleView = null;

    public NavigationBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(ResourceHelper.getLayoutId("m4399loginsdk_view_navigation_bar"), this);

        titleView = (TextView) view.findViewById(ResourceHelper.getViewId("navigation_title"));
        Button closeButton = (Button) view.findViewById(ResourceHelper.getViewId("navigation_btn"));
        closeButton.setText(ResourceHelper.getStringByName("m4399loginsdk_close"));
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks made before any listener is set are ignored.
                if (clickListener != null) {
                    clickListener.onNavigationClick();
                }
            }
        });
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setOnNavigationClickListener(OnNavigationClickListener listener) {
        // Replaces any earlier listener; passing null turns the button into a no-op.
        this.clickListener = listener;
    }

    public interface OnNavigationClickListener {
        public void onNavigationClick();
    }
}
