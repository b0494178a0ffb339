/*
 * Binds friend rows in one of two modes chosen by setType: mode 1 shows a name and an add button
 * that opens a note dialog, and mode 0 shows a pending request with its note and agree/refuse
 * buttons. Clicks lead to addFriend, agreeFiend or refuseFiend. Each sends a request and updates
 * the clicked buttons from its callback. A successful add or agree then sends a chat notification
 * to the other user. The signed-in account is read once in the constructor and used only for
 * notification text, and setType should be called before the list binds rows.
 */
package com.brivilio.cotton.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brivilio.cotton.App;
import com.brivilio.cotton.R;
import com.brivilio.cotton.entity.AccountEntity;
import com.brivilio.cotton.entity.FriendEntity;
import com.brivilio.cotton.http.BaseDataModel;
import com.brivilio.cotton.http.BaseDataRequest;
import com.brivilio.cotton.http.request.AddFriendRequest;
import com.brivilio.cotton.http.request.NotificationRequest;
import com.brivilio.cotton.http.request.PermitFriendshipRequest;
import com.brivilio.cotton.utils.UIUtils;
import com.brivilio.cotton.widget.CircleImageView;
import com.hyphenate.easeui.utils.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

public class FriendAdapter extends ABaseAdapter<FriendEntity> {
    private static final String TAG = FriendAdapter.class.getSimpleName();
    private ImageLoader imageLoader;
    private Context context;
    /**
     * Captured once at construction, so a later change of account is not seen by this adapter; if
     * it is null, notifications are sent with null content.
     */
    private AccountEntity account;
    /**
     * Row mode: 1 for the add layout, 0 for the request layout; any other value only loads the
     * avatar. Defaults to 0 as an int field.
     */
    private int mType;

    public FriendAdapter(Context context) {
        super(context);
        this.context = context;
        account = App.getInstance().getAccount();
        imageLoader = ImageLoaderUtils.createImageLoader(context);
    }

    public void setType(int type) {
        this.mType = type;
    }

    @Override
    protected View setConvertView(final int position, final FriendEntity entity, View convertView) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.item_friend_list, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Each branch sets visibility, text, enabled state and listeners on every bind, because
        // recycled views keep whatever the previous row left behind, such as a disabled or
        // relabelled button.
        if (entity != null) {
            if (mType == 1) {
                UIUtils.hindView(holder.name2);
                UIUtils.hindView(holder.notify);
                UIUtils.hindView(holder.btnAgree);
                UIUtils.hindView(holder.btn_refuse);
                UIUtils.showView(holder.btn_add);
                UIUtils.showView(holder.name1);
                holder.name1.setText(entity.getUser_name());
                // Re-enabling the button and restoring its colour and background undo the greyed
                // look that addFriend applies, so a reused view starts clickable.
                holder.btn_add.setEnabled(true);
                holder.btn_add.setTextColor(context.getResources().getColor(R.color.button_text));
                holder.btn_add.setBackgroundResource(R.drawable.bg_button);
                holder.btn_add.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showAddFriendDialog(entity, (Button) v);
                    }
                });
            } else if (mType == 0) {
                UIUtils.hindView(holder.name1);
                UIUtils.hindView(holder.btn_add);
                UIUtils.showView(holder.name2);
                UIUtils.showView(holder.notify);
                UIUtils.showView(holder.btnAgree);
                UIUtils.showView(holder.btn_refuse);
                holder.name2.setText(entity.getUser_name());
                holder.notify.setText(entity.getFriend_note());
                holder.btnAgree.setText(R.string.agree);
                holder.btn_refuse.setText(R.string.refuse);
                holder.btnAgree.setEnabled(true);
                holder.btn_refuse.setEnabled(true);
                // The two buttons store each other as tags, so either click handler can reach its
                // partner from the clicked view alone; the row view's own tag stays the
                // ViewHolder.
                holder.btnAgree.setTag(holder.btn_refuse);
                holder.btn_refuse.setTag(holder.btnAgree);
                holder.btnAgree.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Button btn_refuse = (Button) v.getTag();
                        agreeFiend(entity, (Button) v, btn_refuse);
                    }
                });
                holder.btn_refuse.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Button btnAgree = (Button) v.getTag();
                        refuseFiend(entity, btnAgree, (Button) v);
                    }
                });
            }
            // The avatar path is appended to a fixed base URL. This runs in every mode, including
            // values of mType other than 0 and 1.
            imageLoader.displayImage("http://www.app-host.example/" + entity.getAvatar(), holder.imageView, ImageLoaderUtils.getDisplayImageOptions());
        }
        return convertView;
    }

    /**
     * The request and the invite notification both go to getUser_id(). On success the button is
     * disabled and greyed so the same user cannot be asked twice from this row.
     */
    private void addFriend(final FriendEntity entity, String content, final Button v) {
        AddFriendRequest request = new AddFriendRequest(TAG, entity.getUser_id(), content);
        request.send(new BaseDataRequest.RequestCallback<String>() {
            @Override
            public void onSuccess(String pojo) {
                showToast("添加成功!", true);
                v.setEnabled(false);
                v.setTextColor(context.getResources().getColor(R.color.line_color_gray_d1));
                v.setBackgroundResource(R.drawable.bg_frame_edit);
                sendInviteNotification(entity.getUser_id());
            }

            @Override
            public void onFailure(String msg) {
                showToast(msg, true);
            }
        });
    }

    private class ViewHolder {
        CircleImageView imageView;
        TextView name1, name2, notify;
        Button btn_add, btnAgree, btn_refuse;

        public ViewHolder(View view) {
            imageView = (CircleImageView) view.findViewById(R.id.image);
            name1 = (TextView) view.findViewById(R.id.name1);
            name2 = (TextView) view.findViewById(R.id.name2);
            notify = (TextView) view.findViewById(R.id.tv_notify);
            btnAgree = (Button) view.findViewById(R.id.btn_agree);
            btn_refuse = (Button) view.findViewById(R.id.btn_refuse);
            btn_add = (Button) view.findViewById(R.id.btn_add_friend);
        }
    }

    /**
     * Disables agree before the call so repeated taps cannot send the request twice while it is
     * pending. The loading dialog is cancelled on both outcomes, and agree is re-enabled only on
     * failure.
     */
    private void agreeFiend(final FriendEntity entity, final Button agree, final Button refuse) {
        agree.setEnabled(false);
        showLoadingDialog();
        // Identifies the request by the entity's flid, not by a user id, with the action string
        // "agree".
        PermitFriendshipRequest request = new PermitFriendshipRequest(TAG, entity.getFlid(), "agree");
        request.send(new BaseDataRequest.RequestCallback<String>() {
            @Override
            public void onSuccess(String pojo) {
                cancelLoadingDialog();
                showToast("已同意该好友!", true);
                agree.setText("已同意");
                UIUtils.hindView(refuse);
                // The reply goes to getUid_from(), the sender of the request, whereas addFriend
                // notifies getUser_id().
                sendReplyNotification(entity.getUid_from());
            }

            @Override
            public void onFailure(String msg) {
                cancelLoadingDialog();
                agree.setEnabled(true);
                showToast(msg, true);
            }
        });
    }

    /**
     * Mirrors agreeFiend with the "disagree" action: it disables refuse, and on success relabels
     * it and hides agree. No notification is sent.
     */
    private void refuseFiend(final FriendEntity entity, final Button btnAgree, final Button btnRefuse) {
        btnRefuse.setEnabled(false);
        showLoadingDialog();
        PermitFriendshipRequest request = new PermitFriendshipRequest(TAG, entity.getFlid(), "disagree");
        request.send(new BaseDataRequest.RequestCallback<String>() {
            @Override
            public void onSuccess(String pojo) {
                cancelLoadingDialog();
                showToast("已拒绝该好友!", true);
                btnRefuse.setText("已拒绝");
                UIUtils.hindView(btnAgree);
            }

            @Override
            public void onFailure(String msg) {
                cancelLoadingDialog();
                btnRefuse.setEnabled(true);
                showToast(msg, true);
            }
        });
    }

    /**
     * Builds an AlertDialog from a custom layout whose option and cancel views act as its buttons.
     * The note is trimmed and may be empty. addFriend is called and the dialog is dismissed right
     * after addFriend returns, without waiting for the result, so the user gets feedback only
     * through addFriend's toast.
     */
    private void showAddFriendDialog(final FriendEntity entity, final Button v) {

        View view = LayoutInflater.from(context).inflate(R.layout.item_dialog_notify, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(view);
        final AlertDialog dialog = builder.create();

        TextView title = (TextView) view.findViewById(R.id.title);
        title.setText("提示");
        final EditText editText = (EditText) view.findViewById(R.id.et_content);

        view.findViewById(R.id.option).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String content = editText.getText().toString().trim();
                addFriend(entity, content, v);
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Sends a chat-type notification to userid, with null content when no account was loaded. Both
     * callbacks are empty, so the outcome never affects the UI.
     */
    private void sendInviteNotification(String userid) {
        String content = null;
        if (account != null) {
            content = account.getUser_name() + "邀请你加为好友!";
        }
        NotificationRequest request = new NotificationRequest(TAG, userid, "chat", content);
        request.send(new BaseDataModel.RequestCallback<String>() {
            @Override
            public void onSuccess(String pojo) {
            }

            @Override
            public void onFailure(String msg) {
            }
        });
    }

    /**
     * Same as sendInviteNotification but with the accepted-friend text; it is called only from
     * agreeFiend's success path.
     */
    private void sendReplyNotification(String userid) {
        String content = null;
        if (account != null) {
            content = account.getUser_name() + "已成为你的好友!";
        }
        NotificationRequest request = new NotificationRequest(TAG, userid, "chat", content);
        request.send(new BaseDataModel.RequestCallback<String>() {
            @Override
            public void onSuccess(String pojo) {
            }

            @Override
            public void onFailure(String msg) {
            }
        });
    }

}
