package com.brivilio.cotton.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.brivilio.cotton.activity.base.BaseActivity;
import com.brivilio.cotton.widget.LoadingDialog;

/**
 * Base of the app's fragments: toasts and the loading dialog. Inside a BaseActivity the screen's
 * own dialog is used, so the fragment and its screen never show two at once.
 */
public class BaseFragment extends Fragment {
    private static final String TAG = BaseFragment.class.getSimpleName();

    private LoadingDialog mLoadingDialog;

    /**
     * @param isShort true for a short toast, false for a long one. Ignored once the fragment has
     *                left its activity.
     */
    public void showToast(String msg, boolean isShort) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).showToast(msg, isShort);
            return;
        }
        Toast.makeText(activity, msg == null ? "" : msg, isShort ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
    }

    /**
     * Shows the loading dialog; a second call while it shows changes nothing.
     */
    public void showLoadingDialog() {
        mLoadingDialog = LoadingDialog.show(getActivity(), mLoadingDialog);
    }

    /**
     * Hides the loading dialog; does nothing when none shows.
     */
    public void cancelLoadingDialog() {
        LoadingDialog.cancel(getActivity(), mLoadingDialog);
    }

    @Override
    public void onDestroyView() {
        cancelLoadingDialog();
        super.onDestroyView();
    }
}
