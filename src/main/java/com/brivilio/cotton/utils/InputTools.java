/*
 * Shows or hides the soft keyboard for a given view through InputMethodManager. Both methods
 * ignore a null view and skip the call when the input method service is unavailable.
 */
package com.brivilio.cotton.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘的显示与隐藏
 */
public class InputTools {
    private static final String TAG = InputTools.class.getSimpleName();

    private InputTools() {
    }

    /**
     * 让 view 获得焦点并弹出软键盘
     */
    public static void ShowKeyboard(final View view) {
        if (view == null) {
            return;
        }
        // Focusable and focusable-in-touch-mode are both set so that requestFocus can succeed on a
        // view that isn't focusable by default, because the keyboard only attaches to the focused
        // view.
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        // 刚获得焦点时输入法可能还未就绪，放到下一帧再弹出
        view.post(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) view.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    // SHOW_IMPLICIT asks for the keyboard as an implicit request rather than
                    // forcing it open.
                    imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        });
    }

    /**
     * 收起 view 所在窗口的软键盘
     */
    public static void HideKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // isActive() is checked first so that nothing is sent when no view is active in the input
        // method. The window token of any view in the window is enough to close the keyboard.
        if (imm != null && imm.isActive()) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
