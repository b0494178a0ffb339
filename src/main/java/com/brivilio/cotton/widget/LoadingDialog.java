package com.brivilio.cotton.widget;

import android.app.Dialog;
import android.content.Context;

import com.brivilio.cotton.R;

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
}
