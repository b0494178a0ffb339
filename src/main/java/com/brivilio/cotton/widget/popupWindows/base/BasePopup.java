package com.brivilio.cotton.widget.popupWindows.base;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * Base of the bottom popups. It closes on a tap outside or on back, and backgroundAlpha dims the
 * screen behind it until it is dismissed.
 */
public class BasePopup extends PopupWindow {
    private static final String TAG = BasePopup.class.getSimpleName();

    private final Context mContext;

    public BasePopup(Context context) {
        super(context);
        this.mContext = context;
        setFocusable(true);
        setOutsideTouchable(true);
        // A background is what lets a tap outside and the back key close the popup.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Every way of closing (dismiss(), a tap outside, back) ends here; the screen gets its full
     * brightness back.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        backgroundAlpha(1.0f);
    }

    /**
     * Sets the alpha of the host screen's window: below 1 dims it, 1 restores it.
     */
    public void backgroundAlpha(float alpha) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.alpha = alpha;
        window.setAttributes(params);
    }

    private Activity getActivity() {
        Context context = mContext;
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
