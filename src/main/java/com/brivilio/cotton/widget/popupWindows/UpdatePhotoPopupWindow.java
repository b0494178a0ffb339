/*
 * Full-width bottom popup for choosing how to update a photo, with take-photo, pick-photo and
 * cancel actions. The constructor inflates the layout, routes all three views' clicks to this
 * class and sets the layout as content. Each tap dismisses the popup; the two photo taps first
 * call their own caller-supplied listener when one is set. show anchors the popup at the bottom of
 * the given root view and passes 0.45f to backgroundAlpha.
 */
package com.brivilio.cotton.widget.popupWindows;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivilio.cotton.R;
import com.brivilio.cotton.widget.popupWindows.base.BasePopup;

public class UpdatePhotoPopupWindow extends BasePopup implements View.OnClickListener{

    /**
     * Each of these two listeners is optional and set through its own setter. A photo tap with no
     * listener set only dismisses the popup.
     */
    private View.OnClickListener mOnTakePhotoClickListener;
    private View.OnClickListener mOnGetPhotoClickListener;

    public UpdatePhotoPopupWindow(Context context) {
        super(context);
        //设置动画
        this.setAnimationStyle(R.style.popwin_anim_style);
        //设置弹窗的宽度
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置弹窗的高度
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        // The layout is inflated with no parent, so its root layout params are dropped and the
        // width and height set above decide the popup's size.
        View popView = LayoutInflater.from(context).inflate(R.layout.popup_window_update_avatar, null);

        initViews(popView);

        this.setContentView(popView);

    }

    private void initViews(View view) {
        view.findViewById(R.id.take_photo_tv).setOnClickListener(this);
        view.findViewById(R.id.get_photo_tv).setOnClickListener(this);
        view.findViewById(R.id.cancel_tv).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each case ends by dismissing the popup. Both photo cases call their listener before
        // dismissing, so the listener runs while the popup is still showing.
        switch (v.getId()) {
            case R.id.cancel_tv:
                dismiss();
                break;
            case R.id.take_photo_tv:
                if (mOnTakePhotoClickListener != null) {
                    mOnTakePhotoClickListener.onClick(v);
                }
                dismiss();
                break;
            case R.id.get_photo_tv:
                if (mOnGetPhotoClickListener != null) {
                    mOnGetPhotoClickListener.onClick(v);
                }
                dismiss();
                break;
        }
    }

    public void setOnTakePhotoClickListener(View.OnClickListener onTakePhotoClickListener) {
        mOnTakePhotoClickListener = onTakePhotoClickListener;
    }

    public void setOnGetPhotoClickListener(View.OnClickListener onGetPhotoClickListener) {
        mOnGetPhotoClickListener = onGetPhotoClickListener;
    }

    /**
     * 在底部显示
     * @param rootView
     */
    public void show(View rootView) {
        this.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        backgroundAlpha(0.45f);

    }
}
