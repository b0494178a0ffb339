/*
 * Delete-article bottom popup: the given listener runs when tv_delete is tapped, just before the
 * popup closes.
 */
package com.brivilio.cotton.widget.popupWindows;

import android.content.Context;
import android.view.View;

import com.brivilio.cotton.R;

/**
 * 底部弹出：删除文章 / 取消
 */
public class DeleteArticalPopupWindow extends ActionPopup {

    public DeleteArticalPopupWindow(Context context) {
        super(context, R.layout.popup_window_delete_artical, R.id.tv_delete);
    }

    /**
     * Replaces any earlier listener.
     */
    public void setOnDeleteClickListener(View.OnClickListener listener) {
        setActionListener(listener);
    }
}
