/*
 * Stand-in for the third-party SmoothProgressBar library, which can't be had here: a plain
 * ProgressBar that layouts can inflate.
 */
package com.thirdparty.progressbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class SmoothProgressBar extends ProgressBar {

    public SmoothProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
