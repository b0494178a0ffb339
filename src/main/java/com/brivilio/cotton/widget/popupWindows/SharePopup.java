/*
 * Bottom share menu with four platform buttons and a cancel button. onClick maps the tapped view
 * to a SHARE_MEDIA value, closes the popup and only then passes that value to the listener, while
 * cancel just closes it. show places it at the bottom of the root view and dims the screen behind
 * it.
 */
package com.brivilio.cotton.widget.popupWindows;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivilio.cotton.R;
import com.brivilio.cotton.widget.popupWindows.base.BasePopup;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;

/**
 * 分享菜单：微信、朋友圈、QQ、QQ空间。The popup only reports the platform picked; the listener
 * builds the content and posts it through the host's share controller.
 */
public class SharePopup extends BasePopup implements View.OnClickListener {
    private static final String TAG = SharePopup.class.getSimpleName();

    public interface OnItemSelectedListener {
        void onItemSelected(SHARE_MEDIA media);
    }

    private OnItemSelectedListener mOnItemSelectedListener;

    public SharePopup(Context context, UMSocialService controller) {
        super(context);
        //设置动画
        this.setAnimationStyle(R.style.popwin_anim_style);
        //设置弹窗的宽度
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置弹窗的高度
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        // The layout must contain all five ids that initViews wires.
        View popView = LayoutInflater.from(context).inflate(R.layout.popwindow_item_share, null);
        initViews(popView);
        this.setContentView(popView);
    }

    private void initViews(View view) {
        view.findViewById(R.id.share_weixin).setOnClickListener(this);
        view.findViewById(R.id.share_weixin_circle).setOnClickListener(this);
        view.findViewById(R.id.share_qq).setOnClickListener(this);
        view.findViewById(R.id.share_qzone).setOnClickListener(this);
        view.findViewById(R.id.cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Stays null for cancel or any other view, which then only closes the popup.
        SHARE_MEDIA media = null;
        switch (v.getId()) {
            case R.id.share_weixin:
                media = SHARE_MEDIA.WEIXIN;
                break;
            case R.id.share_weixin_circle:
                media = SHARE_MEDIA.WEIXIN_CIRCLE;
                break;
            case R.id.share_qq:
                media = SHARE_MEDIA.QQ;
                break;
            case R.id.share_qzone:
                media = SHARE_MEDIA.QZONE;
                break;
        }
        // Closed before the listener runs, so the dimming is gone when sharing starts.
        this.dismiss();
        // Without a listener a platform tap just closes the menu.
        if (media != null && mOnItemSelectedListener != null) {
            mOnItemSelectedListener.onItemSelected(media);
        }
    }

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        mOnItemSelectedListener = onItemSelectedListener;
    }

    /**
     * 在底部显示
     */
    public void show(View rootView) {
        this.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        // Dimmed after showing; dismiss restores full alpha.
        backgroundAlpha(0.45f);
    }
}
