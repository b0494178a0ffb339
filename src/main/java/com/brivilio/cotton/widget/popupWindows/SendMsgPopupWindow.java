/*
 * Send-message bottom popup: the given listener runs when tv_send_msg is tapped, just before the
 * popup closes.
 */
package com.brivilio.cotton.widget.popupWindows;

import android.content.Context;
import android.view.View;

import com.brivilio.cotton.R;

/**
 * 底部弹出：发消息 / 取消
 */
public class SendMsgPopupWindow extends ActionPopup {

    public SendMsgPopupWindow(Context context) {
        super(context, R.layout.popup_window_send_msg, R.id.tv_send_msg);
    }

    /**
     * Replaces any earlier listener.
     */
    public void setOnSendClickListener(View.OnClickListener listener) {
        setActionListener(listener);
    }
}
