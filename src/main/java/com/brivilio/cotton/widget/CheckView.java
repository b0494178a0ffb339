package com.brivilio.cotton.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;

/**
 * A settings check box: the box itself is the CompoundButton the listener gets, and it carries
 * the tag given with setCheckBoxTag, so one listener can serve several boxes.
 */
public class CheckView extends FrameLayout {
    private static final String TAG = CheckView.class.getSimpleName();

    private final CompoundButton mButton;

    public CheckView(Context context, AttributeSet attrs) {
        this(context, attrs, new CheckBox(context));
    }

    /** @param button the box shown, for kinds of boxes */
    protected CheckView(Context context, AttributeSet attrs, CompoundButton button) {
        super(context, attrs);
        mButton = button;
        addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setChecked(boolean checked) {
        mButton.setChecked(checked);
    }

    public boolean isChecked() {
        return mButton.isChecked();
    }

    public void setCheckBoxTag(Object tag) {
        mButton.setTag(tag);
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        mButton.setOnCheckedChangeListener(listener);
    }
}
