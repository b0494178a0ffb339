/*
 * Lets the user pick friends to add to a group. onCreate reads the group id and the comma-joined
 * member ids from the intent and sets up a checkable ContactAdapter. requestContacts then loads
 * the friend list and leaves out anyone who is already a member. Tapping a row toggles its check
 * in the adapter. The right button sends all checked ids in one GroupAddMemberRequest and, on
 * success, sets RESULT_OK and finishes; the left button finishes without setting a result. Each
 * request's callbacks cancel the loading dialog that was shown before sending.
 */
package com.brivilio.cotton.activity.im;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brivilio.cotton.R;
import com.brivilio.cotton.activity.base.BaseActivity;
import com.brivilio.cotton.adapter.ContactAdapter;
import com.brivilio.cotton.entity.BaseContact;
import com.brivilio.cotton.entity.ContactEntity;
import com.brivilio.cotton.http.BaseDataRequest;
import com.brivilio.cotton.http.request.ContactsRequest;
import com.brivilio.cotton.http.request.GroupAddMemberRequest;
import com.brivilio.cotton.widget.TopNavigationBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 选择好友加入群: my friends who are not yet members ("user_ids", comma-joined) of the group
 * "tribe_id"; the checked ones are added, then RESULT_OK.
 */
public class ContactsBookActivity extends BaseActivity implements TopNavigationBar.OnLeftBtnClickedListener,
        TopNavigationBar.OnRightBtnClickedListener {
    private static final String TAG = ContactsBookActivity.class.getSimpleName();

    private String tribe_id;
    private List<String> memberIds;
    private ContactAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts_book);
        tribe_id = getIntent().getStringExtra("tribe_id");
        String user_ids = getIntent().getStringExtra("user_ids");
        // A null extra becomes "", which splits into a one-element list holding "", so contains
        // below never meets a null list; for example "7,9" gives ["7","9"]. Arrays.asList gives a
        // fixed-size list, and it is only read here.
        memberIds = Arrays.asList((user_ids == null ? "" : user_ids).split(","));
        TopNavigationBar topNavigationBar = (TopNavigationBar) findViewById(R.id.top_navigation_bar);
        topNavigationBar.setLeftBtnOnClickedListener(this);
        topNavigationBar.setRightBtnOnClickedListener(this);
        ListView listView = (ListView) findViewById(R.id.lv_friends);
        adapter = new ContactAdapter(context);
        adapter.setCheckable(true);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // toggle redraws the list, so the row's check box follows the new state.
                adapter.toggle((ContactEntity) parent.getItemAtPosition(position));
            }
        });
        requestContacts();
    }

    private void requestContacts() {
        showLoadingDialog();
        ContactsRequest request = new ContactsRequest(TAG);
        request.send(new BaseDataRequest.RequestCallback<String>() {
            @Override
            public void onSuccess(String pojo) {
                cancelLoadingDialog();
                ArrayList<ContactEntity> list = new ArrayList<ContactEntity>();
                for (ContactEntity contact : BaseContact.parseJson(pojo)) {
                    // Members are matched by exact string equality of the friend id, so the ids in
                    // "user_ids" must be in the same format as getFriend_id.
                    if (!memberIds.contains(contact.getFriend_id())) {
                        list.add(contact);
                    }
                }
                adapter.initData(list);
            }

            @Override
            public void onFailure(String msg) {
                cancelLoadingDialog();
                showToast(msg, true);
            }
        });
    }

    @Override
    public void onRightBtnClicked() {
        String user_ids = adapter.getCheckedIds();
        // getCheckedIds returns "" when nothing is checked, so this guard stops a request with no
        // ids from being sent.
        if (user_ids.equals("")) {
            showToast("请选择好友!", true);
            return;
        }
        showLoadingDialog();
        // user_ids holds the checked ids joined by commas, for example "3,8", in the order they
        // were first checked.
        GroupAddMemberRequest request = new GroupAddMemberRequest(TAG, tribe_id, user_ids);
        request.send(new BaseDataRequest.RequestCallback<String>() {
            @Override
            public void onSuccess(String pojo) {
                cancelLoadingDialog();
                showToast("添加成功!", true);
                // On failure the screen stays open with the checks kept, so the user can send
                // again.
                setResult(Activity.RESULT_OK);
                finish();
            }

            @Override
            public void onFailure(String msg) {
                cancelLoadingDialog();
                showToast(msg, true);
            }
        });
    }

    @Override
    public void onLeftBtnClicked() {
        finish();
    }
}
