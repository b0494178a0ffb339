package com.brivilio.cotton.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.brivilio.cotton.R;
import com.brivilio.cotton.activity.base.BaseActivity;

/**
 * The "加载中..." box shown while a request runs. BaseActivity, BaseFragment and ABaseAdapter
 * show it through showLoadingDialog() and hide it through cancelLoadingDialog().
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context, R.style.LoadingDialog);
        setContentView(R.layout.dialog_loading);
        // Back closes it; a tap beside it does not.
        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Shows the box for a fragment or an adapter of activity: a BaseActivity's own box, else the
     * given one (made when null). A second call while it shows changes nothing.
     *
     * @return the box to keep for the next call
     */
    public static LoadingDialog show(Activity activity, LoadingDialog own) {
        if (activity == null || activity.isFinishing()) {
            return own;
        }
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).showLoadingDialog();
            return own;
        }
        if (own == null) {
            own = new LoadingDialog(activity);
        }
        if (!own.isShowing()) {
            own.show();
        }
        return own;
    }

    /**
     * Hides what show put up; does nothing when none shows.
     */
    public static void cancel(Activity activity, LoadingDialog own) {
        if (own != null && own.isShowing()) {
            own.dismiss();
        }
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).cancelLoadingDialog();
        }
    }
}
