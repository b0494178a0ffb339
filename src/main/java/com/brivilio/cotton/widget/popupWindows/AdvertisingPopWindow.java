/*
 * Small popup showing the logged-in account's supplier name and logo, opened beside a tapped logo
 * view.
 */
package com.brivilio.cotton.widget.popupWindows;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brivilio.cotton.App;
import com.brivilio.cotton.R;
import com.brivilio.cotton.entity.AccountEntity;
import com.hyphenate.easeui.utils.ImageLoaderUtils;

/**
 * 点标志弹出的广告：归属商家的标志和名字，显示在标志的右边
 */
public class AdvertisingPopWindow extends PopupWindow {
    private static final String TAG = AdvertisingPopWindow.class.getSimpleName();
    private final Context context;

    public AdvertisingPopWindow(Context context) {
        // The false flag leaves the popup unfocusable, so the screen under it keeps key input.
        super(LayoutInflater.from(context).inflate(R.layout.popup_window_advertising, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        this.context = context;
        setOutsideTouchable(true);
    }

    /**
     * @param anchor 标志；它的tag是量好的宽度(Integer)，弹窗向右错开这么多
     */
    public void showPop(View anchor) {
        // Account data is read on each call, so the popup shows the current account.
        AccountEntity account = App.getInstance().getAccount();
        ((TextView) getContentView().findViewById(R.id.tv_name)).setText(account.getLogin_supplier_name());
        // The account's logo path is appended to a fixed image host to form the address loaded
        // into the image view.
        ImageLoaderUtils.createImageLoader(context).displayImage(
                "http://www.images.example/" + account.getLogin_supplier_logo(),
                (ImageView) getContentView().findViewById(R.id.image), ImageLoaderUtils.getDisplayImageOptions());
        Object width = anchor.getTag();
        // showAsDropDown puts the popup below the anchor; the negative anchor height lifts it to
        // the anchor's top and the Integer tag shifts it right. Example: tag 120 and height 48
        // give x +120 and y -48, so it sits beside the logo; a tag that is not an Integer means no
        // shift.
        showAsDropDown(anchor, width instanceof Integer ? (Integer) width : 0, -anchor.getHeight());
    }
}
