/*
 * Bottom popup with one action view and a cancel view from the given layout; a tap on either
 * closes it, and a tap on the action first calls the listener.
 */
package com.brivilio.cotton.widget.popupWindows;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivilio.cotton.R;
import com.brivilio.cotton.widget.popupWindows.base.BasePopup;

/**
 * 底部弹出的一个操作和"取消"：点操作先通知监听者再关闭
 */
class ActionPopup extends BasePopup implements View.OnClickListener {
    private final int actionId;
    private View.OnClickListener mActionListener;

    ActionPopup(Context context, int layoutId, int actionId) {
        super(context);
        this.actionId = actionId;
        this.setAnimationStyle(R.style.popwin_anim_style);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        View popView = LayoutInflater.from(context).inflate(layoutId, null);
        // The layout must contain both actionId and cancel_tv, since both are looked up and given
        // this listener.
        popView.findViewById(actionId).setOnClickListener(this);
        popView.findViewById(R.id.cancel_tv).setOnClickListener(this);
        this.setContentView(popView);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == actionId && mActionListener != null) {
            mActionListener.onClick(v);
        }
        // Runs after the listener, so the listener sees the popup still open; BasePopup's dismiss
        // then restores the screen's brightness.
        dismiss();
    }

    void setActionListener(View.OnClickListener listener) {
        mActionListener = listener;
    }

    /** 在底部显示 */
    public void show(View rootView) {
        this.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        // Dims only after the popup is shown; dismiss sets the alpha back to 1.
        backgroundAlpha(0.45f);
    }
}
