/*
 * Shows the text passed as msg with copy and cancel actions. Copy puts the whole text on the
 * clipboard as plain text, shows a toast and closes the screen; cancel just closes it.
 */
package com.brivilio.cotton.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brivilio.cotton.R;
import com.brivilio.cotton.activity.base.BaseActivity;

/**
 * 显示一段文字(msg)，可以选中，或整段复制到剪贴板
 */
public class CopyTextActivity extends BaseActivity {
    private static final String TAG = CopyTextActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_copy_text);
        // Without the extra, msg is null and the label stays empty. The copy action then turns
        // null into an empty string, so the clip is never built from null.
        final CharSequence msg = getIntent().getCharSequenceExtra("msg");
        ((TextView) findViewById(R.id.tv_msg)).setText(msg);
        findViewById(R.id.tv_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // The full text is copied, whatever part of it the user has selected on screen.
                clipboard.setPrimaryClip(ClipData.newPlainText("msg", msg == null ? "" : msg.toString()));
                showToast("已复制", true);
                finish();
            }
        });
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
