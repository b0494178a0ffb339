/*
 * Full-width bottom popup with a save-to-phone action and a cancel action. The constructor
 * inflates the layout, sets it as content and routes both views' clicks to onClick. onClick calls
 * the caller's save-to-phone listener when that view was tapped, then dismisses the popup on every
 * click. show places the popup at the bottom of the given root view and passes 0.45f to
 * backgroundAlpha.
 */
package com.brivilio.cotton.widget.popupWindows;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivilio.cotton.R;
import com.brivilio.cotton.widget.popupWindows.base.BasePopup;

public class SaveCardPopup extends BasePopup implements View.OnClickListener{

    /**
     * Stays null until setOnSaveToPhoneClickListener is called; while it is null, a save tap only
     * dismisses the popup.
     */
    private View.OnClickListener mOnSaveToPhoneClickListener;
    private View.OnClickListener mOnSaveToContactClickListener;

    public SaveCardPopup(Context context) {
        super(context);
        //设置动画
        this.setAnimationStyle(R.style.popwin_anim_style);
        //设置弹窗的宽度
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置弹窗的高度
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        View popupView = LayoutInflater.from(context).inflate(R.layout.popwindow_item_personal, null);
        this.setContentView(popupView);
        initViews(popupView);
    }

    private void initViews(View popupView) {
        popupView.findViewById(R.id.save_to_phone).setOnClickListener(this);
        popupView.findViewById(R.id.cancel).setOnClickListener(this);
    }

    /**
     * 在底部显示
     * @param rootView
     */
    public void show(View rootView) {
        this.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        backgroundAlpha(0.45f);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the save-to-phone view has a case here, so a cancel tap skips the switch and
            // reaches the dismiss below.
            case R.id.save_to_phone:
                if (mOnSaveToPhoneClickListener != null) {
                    mOnSaveToPhoneClickListener.onClick(v);
                }
                break;
        }
        // Runs for every click this class receives and comes after any listener call, so the
        // listener runs while the popup is still showing.
        this.dismiss();
    }

    public void setOnSaveToPhoneClickListener(View.OnClickListener onSaveToPhoneClickListener) {
        mOnSaveToPhoneClickListener = onSaveToPhoneClickListener;
    }

    public void setOnSaveToContactClickListener(View.OnClickListener onSaveToContactClickListener) {
        mOnSaveToContactClickListener = onSaveToContactClickListener;
    }
}
