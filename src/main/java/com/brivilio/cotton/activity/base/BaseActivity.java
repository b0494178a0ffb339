package com.brivilio.cotton.activity.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;
import android.widget.Toast;

import com.brivilio.cotton.utils.AppManager;
import com.brivilio.cotton.widget.LoadingDialog;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

/**
 * Base of every screen: the context and share service fields, toasts, the loading dialog and
 * shortcuts for starting screens. It sets no content view; each screen does that itself.
 */
public class BaseActivity extends FragmentActivity {
    private static final String TAG = BaseActivity.class.getSimpleName();
    private static final String SHARE_DESCRIPTOR = "com.umeng.share";

    protected Context context;
    protected UMSocialService mController;

    private LoadingDialog mLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        mController = UMServiceFactory.getUMSocialService(SHARE_DESCRIPTOR);
        AppManager.getInstance().push(this);
    }

    @Override
    protected void onDestroy() {
        // A dialog still showing would leak the window of this finished screen.
        cancelLoadingDialog();
        AppManager.getInstance().remove(this);
        super.onDestroy();
    }

    /**
     * @param isShort true for a short toast, false for a long one
     */
    public void showToast(final String msg, final boolean isShort) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showToast(msg, isShort);
                }
            });
            return;
        }
        Toast.makeText(this, msg == null ? "" : msg, isShort ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
    }

    /**
     * @param isShort true for a short toast, false for a long one
     */
    public void showToast(int resId, boolean isShort) {
        showToast(getString(resId), isShort);
    }

    /**
     * Shows the loading dialog. A second call while it shows changes nothing, so chained requests
     * share one dialog.
     */
    public void showLoadingDialog() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showLoadingDialog();
                }
            });
            return;
        }
        if (isFinishing()) {
            return;
        }
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this);
        }
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    /**
     * Hides the loading dialog; does nothing when none shows.
     */
    public void cancelLoadingDialog() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    cancelLoadingDialog();
                }
            });
            return;
        }
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * The view's text without leading and trailing blanks; "" for a missing view.
     */
    public String getText(TextView view) {
        if (view == null || view.getText() == null) {
            return "";
        }
        return view.getText().toString().trim();
    }

    public void openActivity(Class<?> cls) {
        openActivity(cls, null);
    }

    /**
     * @param extras put into the intent when not null
     */
    public void openActivity(Class<?> cls, Bundle extras) {
        Intent intent = new Intent(this, cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);
    }

    public void openActvityForResult(Class<?> cls, int requestCode) {
        Intent intent = new Intent(this, cls);
        startActivityForResult(intent, requestCode);
    }
}
