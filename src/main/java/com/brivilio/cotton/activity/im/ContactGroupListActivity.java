/*
 * Lists the groups returned by GroupContactsRequest and opens a chat with one. requestGroups
 * fetches the list behind a loading dialog and fills the adapter through
 * BaseGroupContact.parseJson. A tapped row's ContactGroupEntity goes to openChat, which builds
 * ChatActivity's group-mode extras from it and from the account read in onCreate.
 */
package com.brivilio.cotton.activity.im;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivilio.cotton.App;
import com.brivilio.cotton.R;
import com.brivilio.cotton.activity.base.BaseActivity;
import com.brivilio.cotton.adapter.ABaseAdapter;
import com.brivilio.cotton.entity.AccountEntity;
import com.brivilio.cotton.entity.BaseGroupContact;
import com.brivilio.cotton.entity.ContactGroupEntity;
import com.brivilio.cotton.http.BaseDataRequest;
import com.brivilio.cotton.http.request.GroupContactsRequest;
import com.brivilio.cotton.widget.CircleImageView;
import com.brivilio.cotton.widget.TopNavigationBar;
import com.hyphenate.easeui.utils.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 通讯录群组: the groups I belong to by initial; a row opens the group chat.
 */
public class ContactGroupListActivity extends BaseActivity implements TopNavigationBar.OnLeftBtnClickedListener {
    private static final String TAG = ContactGroupListActivity.class.getSimpleName();
    /**
     * Avatar and group image paths are relative. This prefix is added in both openChat and the
     * adapter.
     */
    private static final String AVATAR_HOST = "http://www.avatar-host.example/";

    private AccountEntity account;
    private GroupAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_group_list);
        // The account is read once here. openChat takes my name, avatar and user id from it.
        account = App.getInstance().getAccount();
        TopNavigationBar topNavigationBar = (TopNavigationBar) findViewById(R.id.top_navigation_bar);
        topNavigationBar.setLeftBtnOnClickedListener(this);
        ListView listView = (ListView) findViewById(R.id.lv_groups);
        adapter = new GroupAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openChat((ContactGroupEntity) parent.getItemAtPosition(position));
            }
        });
        requestGroups();
    }

    private void requestGroups() {
        // The dialog is closed in both callbacks, so a failed request does not leave it showing.
        showLoadingDialog();
        GroupContactsRequest request = new GroupContactsRequest(TAG);
        request.send(new BaseDataRequest.RequestCallback<String>() {
            @Override
            public void onSuccess(String pojo) {
                cancelLoadingDialog();
                adapter.initData(BaseGroupContact.parseJson(pojo));
            }

            @Override
            public void onFailure(String msg) {
                cancelLoadingDialog();
                showToast(msg, true);
            }
        });
    }

    private void openChat(ContactGroupEntity group) {
        Intent intent = new Intent(context, ChatActivity.class);
        // chatType 2 puts ChatActivity in group mode. userId is the chat group id used as the
        // conversation, while to_userid is the tribe id its member and rename screens take.
        intent.putExtra("chatType", 2);
        intent.putExtra("avatar", AVATAR_HOST + account.getAvatar());
        intent.putExtra("to_avatar", AVATAR_HOST + group.getImage());
        intent.putExtra("userId", group.getHuanxin_groupid());
        intent.putExtra("to_name", group.getName());
        intent.putExtra("name", account.getUser_name());
        intent.putExtra("to_userid", group.getTribe_id());
        intent.putExtra("Id", account.getUser_id());
        startActivity(intent);
    }

    @Override
    public void onLeftBtnClicked() {
        finish();
    }

    /**
     * Image and name, with the initial above the first group of each letter.
     */
    private class GroupAdapter extends ABaseAdapter<ContactGroupEntity> {
        private final ImageLoader imageLoader;

        GroupAdapter() {
            super(ContactGroupListActivity.this);
            imageLoader = ImageLoaderUtils.createImageLoader(ContactGroupListActivity.this);
        }

        @Override
        protected View setConvertView(int position, ContactGroupEntity entity, View convertView) {
            if (convertView == null) {
                convertView = View.inflate(getContext(), R.layout.item_contact, null);
            }
            TextView letter = (TextView) convertView.findViewById(R.id.tv_letter);
            // The initial shows only on the first row of a run, found by comparing with the
            // previous row. For example, rows A, A, B show it at positions 0 and 2. A letter that
            // reappears later in the list gets a second header.
            boolean first = position == 0 || !getItem(position - 1).getFirstLetter().equals(entity.getFirstLetter());
            letter.setText(entity.getFirstLetter());
            letter.setVisibility(first ? View.VISIBLE : View.GONE);
            ((TextView) convertView.findViewById(R.id.tv_name)).setText(entity.getName());
            imageLoader.displayImage(AVATAR_HOST + entity.getImage(),
                    (CircleImageView) convertView.findViewById(R.id.iv_avatar), ImageLoaderUtils.getDisplayImageOptions());
            // The item_contact row carries a checkbox, which this list hides.
            convertView.findViewById(R.id.cb_check).setVisibility(View.GONE);
            return convertView;
        }
    }
}
