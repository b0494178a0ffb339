/*
 * Plain stand-in for the streaming SDK's AspectFrameLayout (com.pili.pldroid.streaming.widget):
 * the frame of the camera preview, here a plain FrameLayout. The stand-in shows no preview, so
 * there is nothing to fit to the show mode.
 */
package com.pili.pldroid.streaming.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AspectFrameLayout extends FrameLayout {

    public enum SHOW_MODE { FULL, REAL }

    public AspectFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShowMode(SHOW_MODE mode) {
    }
}
