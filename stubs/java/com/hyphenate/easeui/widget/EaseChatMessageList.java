/*
 * Small replacement for the chat UI kit's EaseChatMessageList (com.hyphenate.easeui), which no
 * registry serves: the list of a chat's messages (a ListView).
 */
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class EaseChatMessageList extends ListView {

    public EaseChatMessageList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
