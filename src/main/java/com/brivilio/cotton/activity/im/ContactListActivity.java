/*
 * Builds the contacts screen from three requests feeding three adapters. onCreate fires
 * FriendRequestsRequest and ContactsRequest together, and the search button sends
 * SearchUserRequest with the typed keyword. Two FriendAdapter instances, told apart by setType,
 * hold search results and pending requests; ContactAdapter holds friends parsed by
 * BaseContact.parseJson. Tapping a friend builds ChatActivity's one-to-one extras from the
 * ContactEntity and the account.
 */
package com.brivilio.cotton.activity.im;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.brivilio.cotton.App;
import com.brivilio.cotton.R;
import com.brivilio.cotton.activity.base.BaseActivity;
import com.brivilio.cotton.adapter.ContactAdapter;
import com.brivilio.cotton.adapter.FriendAdapter;
import com.brivilio.cotton.entity.AccountEntity;
import com.brivilio.cotton.entity.BaseContact;
import com.brivilio.cotton.entity.BaseFriend;
import com.brivilio.cotton.entity.ContactEntity;
import com.brivilio.cotton.http.BaseDataRequest;
import com.brivilio.cotton.http.request.ContactsRequest;
import com.brivilio.cotton.http.request.FriendRequestsRequest;
import com.brivilio.cotton.http.request.SearchUserRequest;
import com.brivilio.cotton.utils.UIUtils;
import com.brivilio.cotton.widget.TopNavigationBar;

/**
 * 通讯录: search users to add as friends, the friend requests sent to me (agree or refuse), and my
 * friends by initial; a friend's row opens the chat with them.
 */
public class ContactListActivity extends BaseActivity implements TopNavigationBar.OnLeftBtnClickedListener {
    private static final String TAG = ContactListActivity.class.getSimpleName();
    /**
     * Avatar paths from the server are relative. They get this prefix before being handed to
     * ChatActivity.
     */
    private static final String AVATAR_HOST = "http://www.avatar-host.example/";

    private AccountEntity account;
    private EditText etKeywords;
    private ListView lvSearch;
    private View tvNewFriends;
    private FriendAdapter searchAdapter;
    private FriendAdapter requestAdapter;
    private ContactAdapter contactAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_list);
        initViews();
        requestFriendRequests();
        requestContacts();
    }

    private void initViews() {
        // The account is set before any request runs, because searchUsers reads its login supplier
        // id.
        account = App.getInstance().getAccount();
        TopNavigationBar topNavigationBar = (TopNavigationBar) findViewById(R.id.top_navigation_bar);
        topNavigationBar.setLeftBtnOnClickedListener(this);
        etKeywords = (EditText) findViewById(R.id.et_keywords);
        findViewById(R.id.tv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchUsers(getText(etKeywords));
            }
        });
        lvSearch = (ListView) findViewById(R.id.lv_search);
        searchAdapter = new FriendAdapter(context);
        // The type value sets the row mode inside FriendAdapter: 1 for search results here, 0 for
        // the requests list below.
        searchAdapter.setType(1);
        lvSearch.setAdapter(searchAdapter);

        tvNewFriends = findViewById(R.id.tv_new_friends);
        requestAdapter = new FriendAdapter(context);
        requestAdapter.setType(0);
        ((ListView) findViewById(R.id.lv_requests)).setAdapter(requestAdapter);

        ListView lvFriends = (ListView) findViewById(R.id.lv_friends);
        contactAdapter = new ContactAdapter(context);
        lvFriends.setAdapter(contactAdapter);
        lvFriends.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openChat((ContactEntity) parent.getItemAtPosition(position));
            }
        });
    }

    private void searchUsers(String keyword) {
        showLoadingDialog();
        // The keyword goes out as typed, empty included. The search is scoped by the account's
        // login supplier id.
        SearchUserRequest request = new SearchUserRequest(TAG, account.getLogin_supplier_id(), keyword);
        request.send(new BaseDataRequest.RequestCallback<BaseFriend>() {
            @Override
            public void onSuccess(BaseFriend pojo) {
                cancelLoadingDialog();
                searchAdapter.initData(pojo.getResult());
                // The result list becomes visible after the first successful search. It stays
                // shown, emptied, with a toast when nothing matches.
                UIUtils.showView(lvSearch);
                if (pojo.getResult().isEmpty()) {
                    showToast("没有找到该用户", true);
                }
            }

            @Override
            public void onFailure(String msg) {
                cancelLoadingDialog();
                showToast(msg, true);
            }
        });
    }

    private void requestFriendRequests() {
        // This request shows no loading dialog of its own; requestContacts, started right after
        // it, shows one.
        FriendRequestsRequest request = new FriendRequestsRequest(TAG);
        request.send(new BaseDataRequest.RequestCallback<BaseFriend>() {
            @Override
            public void onSuccess(BaseFriend pojo) {
                requestAdapter.initData(pojo.getResult());
                // The "new friends" header is hidden when there are no pending requests and shown
                // otherwise.
                if (pojo.getResult().isEmpty()) {
                    UIUtils.hindView(tvNewFriends);
                } else {
                    UIUtils.showView(tvNewFriends);
                }
            }

            @Override
            public void onFailure(String msg) {
                showToast(msg, true);
            }
        });
    }

    private void requestContacts() {
        showLoadingDialog();
        ContactsRequest request = new ContactsRequest(TAG);
        request.send(new BaseDataRequest.RequestCallback<String>() {
            @Override
            public void onSuccess(String pojo) {
                cancelLoadingDialog();
                contactAdapter.initData(BaseContact.parseJson(pojo));
            }

            @Override
            public void onFailure(String msg) {
                cancelLoadingDialog();
                showToast(msg, true);
            }
        });
    }

    private void openChat(ContactEntity contact) {
        Intent intent = new Intent(context, ChatActivity.class);
        // chatType 1 gives a one-to-one chat. userId is the friend's chat id, used as the
        // conversation, while to_userid is their friend id, sent on as conversation_id.
        intent.putExtra("chatType", 1);
        intent.putExtra("avatar", AVATAR_HOST + account.getAvatar());
        intent.putExtra("name", account.getUser_name());
        intent.putExtra("to_name", contact.getUser_name());
        intent.putExtra("to_avatar", AVATAR_HOST + contact.getAvatar());
        intent.putExtra("userId", contact.getHuanxin_id());
        intent.putExtra("to_userid", contact.getFriend_id());
        intent.putExtra("Id", account.getUser_id());
        startActivity(intent);
    }

    @Override
    public void onLeftBtnClicked() {
        finish();
    }
}
