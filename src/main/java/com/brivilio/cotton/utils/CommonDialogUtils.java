/*
 * Keeps at most one confirmation dialog in the static sDialog. showDialog first closes any
 * existing dialog, then builds a new one from R.layout.dialog_common, wires its two buttons and
 * shows it. dismiss clears the field before closing the dialog. The dismiss listener and the
 * failed-show path also clear sDialog, so the field does not keep holding a dialog that has been
 * closed.
 */
package com.brivilio.cotton.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.brivilio.cotton.R;

/**
 * 通用的确认对话框：一段提示文字，左边 "取消"、右边 "确定"。
 * 同一时间只保留一个对话框，点击按钮后由调用方调用 dismiss() 关闭。
 */
public class CommonDialogUtils {
    private static final String TAG = CommonDialogUtils.class.getSimpleName();

    /**
     * The dialog currently on screen, or null.
     */
    private static Dialog sDialog;

    private CommonDialogUtils() {
    }

    /**
     * @param cancelListener  左边 "取消" 按钮
     * @param confirmListener 右边 "确定" 按钮
     * @param context         须是 Activity
     * @param msg             提示文字
     */
    public static void showDialog(View.OnClickListener cancelListener, View.OnClickListener confirmListener,
                                  Context context, String msg) {
        if (context == null) {
            return;
        }
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        // Closing the old dialog first keeps only one open. Because dismiss nulls sDialog
        // beforehand, the old dialog's onDismiss sees a different value and leaves the new one
        // alone.
        dismiss();

        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_common);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // Touches outside do not close the dialog, but the back key still can, since setCancelable
        // is left at its default.
        dialog.setCanceledOnTouchOutside(false);
        // 按返回键关闭时也要释放引用，避免持有已关闭的 Activity
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // The identity check stops a late onDismiss from an older dialog from clearing a
                // newer one.
                if (sDialog == d) {
                    sDialog = null;
                }
            }
        });

        // The layout must contain these three ids; a missing id makes the setText or
        // setOnClickListener calls below throw NullPointerException.
        TextView tvMsg = (TextView) dialog.findViewById(R.id.tv_dialog_msg);
        TextView tvCancel = (TextView) dialog.findViewById(R.id.tv_dialog_cancel);
        TextView tvConfirm = (TextView) dialog.findViewById(R.id.tv_dialog_confirm);
        tvMsg.setText(msg);
        // A null listener falls back to DISMISS_LISTENER. A supplied listener replaces it, so it
        // must call dismiss itself to close the dialog.
        tvCancel.setOnClickListener(cancelListener != null ? cancelListener : DISMISS_LISTENER);
        tvConfirm.setOnClickListener(confirmListener != null ? confirmListener : DISMISS_LISTENER);

        // The field is set before show so that the catch below can reset it when showing fails.
        sDialog = dialog;
        try {
            dialog.show();
        } catch (RuntimeException e) {
            // 窗口已失效（Activity 已销毁）时 show 会抛异常
            MycsLog.i(TAG, "show dialog failed:" + e.toString());
            sDialog = null;
        }
    }

    /**
     * 关闭当前的对话框
     */
    public static void dismiss() {
        Dialog dialog = sDialog;
        // The field is cleared before dismissing, so the onDismiss listener and any nested call
        // see null instead of the dialog being closed.
        sDialog = null;
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (RuntimeException e) {
                MycsLog.i(TAG, "dismiss dialog failed:" + e.toString());
            }
        }
    }

    /**
     * This is a static field declared after the methods, but it is initialized when the class
     * loads, so it is ready before any click can happen.
     */
    private static final View.OnClickListener DISMISS_LISTENER = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    };
}
