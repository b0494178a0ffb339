/*
 * Full-width bottom popup with an add-friend action and a cancel action. The constructor inflates
 * the layout, routes both views' clicks to this class and sets the layout as content. onClick
 * forwards an add tap to the caller's listener, if one is set, and dismisses the popup after
 * either tap. show anchors the popup at the bottom of the given root view and passes 0.45f to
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

public class AddFriendPopupWindow extends BasePopup implements View.OnClickListener {
    private View.OnClickListener mAddClickListener;

    public AddFriendPopupWindow(Context context) {
        super(context);
        //设置动画
        this.setAnimationStyle(R.style.popwin_anim_style);
        //设置弹窗的宽度
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置弹窗的高度
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        // The layout is inflated with no parent, so its root layout params are dropped and the
        // width and height set above decide the popup's size.
        View popView = LayoutInflater.from(context).inflate(R.layout.popup_window_add_friend, null);

        initViews(popView);

        this.setContentView(popView);
    }

    private void initViews(View view) {
        view.findViewById(R.id.tv_add_friend).setOnClickListener(this);
        view.findViewById(R.id.cancel_tv).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_add_friend:
                // The listener is optional; with none set, an add tap only dismisses the popup.
                if (mAddClickListener != null) {
                    mAddClickListener.onClick(v);
                }
                // This runs after the callback, so the listener sees the popup while it is still
                // showing.
                dismiss();
                break;
            case R.id.cancel_tv:
                dismiss();
                break;
        }
    }

    public void setOnAddClickListener(View.OnClickListener ClickListener) {
        mAddClickListener = ClickListener;
    }

    /**
     * 在底部显示
     */
    public void show(View rootView) {
        this.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        backgroundAlpha(0.45f);
    }
}
