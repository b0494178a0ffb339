package com.brivilio.cotton.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * A settings switch: a {@link CheckView} whose box is an on/off switch.
 */
public class SwitchView extends CheckView {

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs, new Switch(context));
    }
}
