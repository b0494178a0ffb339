/*
 * Base class for conversation list rows. Subclasses supply the name, avatar path and chat id for
 * an entity. setConvertView looks up the chat SDK's local conversation for that id and shows its
 * last message text and time. The unread count comes from the entity, not from the SDK. Rows are
 * recycled through a ViewHolder kept in the view's tag.
 */
package com.brivilio.cotton.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.brivilio.cotton.R;
import com.brivilio.cotton.entity.BaseConversation;
import com.brivilio.cotton.utils.DateUtil;
import com.brivilio.cotton.utils.UIUtils;
import com.brivilio.cotton.widget.CircleImageView;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.utils.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Rows of a conversation list: the avatar and name the server returned, the chat's last message
 * and time, and the unread count sent with it.
 */
public abstract class BaseConversationAdapter<T extends BaseConversation> extends ABaseAdapter<T> {
    private static final String TAG = BaseConversationAdapter.class.getSimpleName();
    /**
     * Host of the relative avatar paths, as the conversation lists pass them to the chat.
     */
    private static final String AVATAR_HOST = "http://www.avatar-host.example/";
    private final ImageLoader imageLoader;

    public BaseConversationAdapter(Context context) {
        super(context);
        imageLoader = ImageLoaderUtils.createImageLoader(context);
    }

    protected abstract String getName(T entity);

    protected abstract String getAvatar(T entity);

    /**
     * The chat id of the user or group the row stands for.
     */
    protected abstract String getChatId(T entity);

    /**
     * The text shown for the last message.
     */
    protected String getMessageText(EMMessage message) {
        // Any body that is not a text body shows as an empty string; subclasses can override this
        // to decorate the text.
        return message.getBody() instanceof EMTextMessageBody ? ((EMTextMessageBody) message.getBody()).getMessage() : "";
    }

    @Override
    protected View setConvertView(int position, T entity, View convertView) {
        ViewHolder holder;
        // A new row is inflated and its holder is tagged only when there is no recycled view.
        // Because rows are reused, every field below is set on each call, or a recycled row would
        // keep the last row's values.
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.item_conversation, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.name.setText(getName(entity));
        // The entity's avatar is a relative path, appended to the fixed host.
        imageLoader.displayImage(AVATAR_HOST + getAvatar(entity), holder.avatar, ImageLoaderUtils.getDisplayImageOptions());
        // getConversation can give null when no local conversation exists for the id; the message
        // and time are then left blank.
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(getChatId(entity));
        EMMessage last = conversation == null ? null : conversation.getLastMessage();
        holder.message.setText(last == null ? "" : getMessageText(last));
        // For example, a message sent on 5 March at 14:07 shows as "03-05 14:07".
        holder.time.setText(last == null ? "" : DateUtil.format(last.getMsgTime(), "MM-dd HH:mm"));
        String unread = entity.getUnreadMsgCount();
        // The unread count is a string: null, "" or "0" hides the badge, and any other text, such
        // as "12", is shown as it is.
        if (TextUtils.isEmpty(unread) || unread.equals("0")) {
            UIUtils.hindView(holder.unread);
        } else {
            holder.unread.setText(unread);
            UIUtils.showView(holder.unread);
        }
        return convertView;
    }

    private class ViewHolder {
        CircleImageView avatar;
        TextView name, message, time, unread;

        ViewHolder(View view) {
            avatar = (CircleImageView) view.findViewById(R.id.iv_avatar);
            name = (TextView) view.findViewById(R.id.tv_name);
            message = (TextView) view.findViewById(R.id.tv_message);
            time = (TextView) view.findViewById(R.id.tv_time);
            unread = (TextView) view.findViewById(R.id.tv_unread);
        }
    }
}
