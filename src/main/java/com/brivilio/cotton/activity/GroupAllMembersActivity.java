/*
 * Shows the members of one tribe in a paged, searchable list. In the default mode a tap opens that
 * member's profile, or the user's own page for their own row, and the right button opens the
 * contact book for request code 0, after which the list reloads. When the "isShow" extra is true,
 * taps check rows and the right button sends the checked ids in a CancelMemberRequest, then closes
 * the screen. requestSocialMembers replaces the rows and restarts paging, loadMore appends when
 * the scroll stops on the last row, and both read and write compare_add_time and end_mark.
 */
package com.brivilio.cotton.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brivilio.cotton.App;
import com.brivilio.cotton.R;
import com.brivilio.cotton.activity.base.BaseActivity;
import com.brivilio.cotton.activity.im.ContactsBookActivity;
import com.brivilio.cotton.adapter.GroupMemberAdapter;
import com.brivilio.cotton.entity.AccountEntity;
import com.brivilio.cotton.entity.SocialBaseMember;
import com.brivilio.cotton.entity.SocialMemberEntity;
import com.brivilio.cotton.http.BaseDataRequest;
import com.brivilio.cotton.http.request.CancelMemberRequest;
import com.brivilio.cotton.http.request.SocialMemberRequest;
import com.brivilio.cotton.utils.MycsLog;
import com.brivilio.cotton.widget.TopNavigationBar;

import java.util.ArrayList;

public class GroupAllMembersActivity extends BaseActivity
                                     implements TopNavigationBar.OnLeftBtnClickedListener,
                                                TopNavigationBar.OnRightBtnClickedListener,
                                                AbsListView.OnScrollListener{

    /**
     * Given as the first argument of each request this screen builds.
     */
    private static final String TAG=GroupAllMembersActivity.class.getSimpleName();
    /**
     * The spinner footer from initRootView. It sits under the rows until a response carries
     * end_mark "1".
     */
    private View rootView;
    private ListView listView;
    private GroupMemberAdapter mAdapter;
    private TopNavigationBar topNavigationBar;
    private AccountEntity account;
    /**
     * Paging cursor. A new search starts it at the current time in seconds, every response
     * overwrites it, and loadMore sends it back for the following page.
     */
    private String compare_add_time;
    /**
     * "0" from the last response lets loadMore fetch more, and "1" drops the footer. Before the
     * first response it is null, and nothing pages.
     */
    private String end_mark;
    /**
     * True while a next page is on its way, so a second stop at the bottom asks for nothing.
     */
    private boolean isLoading;
    /**
     * Taken from the "tribe_id" extra. It is null when the intent has no extras, and then loadMore
     * never sends anything.
     */
    private String tribe_id;
    private EditText et_keyWords;
    private ImageView iv_search;
    /**
     * The keyword of the last search ("" for none), sent again by loadMore for the next page.
     */
    private String keyWords="";
    /**
     * Delete mode when true. Set from the "isShow" extra, it chooses the right title, what a tap
     * does and what the right button does, and it is handed to the adapter.
     */
    private boolean isShow;
    /**
     * Turned on when the contact book returns RESULT_OK. The back button then reports RESULT_OK to
     * this screen's caller.
     */
    private boolean isRefresh=false;
    private ProgressBar progressBar;
    /**
     * One instance sizes both the spinner and the inner row built in initRootView.
     */
    private LinearLayout.LayoutParams WClayoutParams=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
    private LinearLayout.LayoutParams FFlayoutParams=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT);
    /**
     * initViews must run first for tribe_id and isShow, and initRootView must build the footer
     * before initListView adds it to the list.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_all_members);
        initViews();
        initRootView();
        initListView();
    }

    private void initViews(){

        // No extras leave tribe_id null and isShow false, the default mode.
        Bundle bundle=getIntent().getExtras();
        if (bundle!=null){
            tribe_id=bundle.getString("tribe_id","");
            isShow=bundle.getBoolean("isShow",false);
        }
        account= App.getInstance().getAccount();
        topNavigationBar=(TopNavigationBar) findViewById(R.id.top_navigation_bar);
        topNavigationBar.setLeftBtnOnClickedListener(this);
        topNavigationBar.setRightBtnOnClickedListener(this);

        if (isShow){
            topNavigationBar.setRightTv("删除");
        }else{
            topNavigationBar.setRightTv("添加");
        }
        iv_search=(ImageView) findViewById(R.id.iv_search);
        et_keyWords=(EditText) findViewById(R.id.et_keywords);
        iv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null or empty field becomes "", the keyword of the first load. Any search
                // restarts the cursor and replaces the rows.
                String keyWords=getText(et_keyWords);
                if (!TextUtils.isEmpty(keyWords)){
                    requestSocialMembers(tribe_id,keyWords);
                } else{
                    requestSocialMembers(tribe_id,"");
                }
            }
        });
        et_keyWords.setFocusable(true);
        et_keyWords.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        et_keyWords.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Handles both the keyboard's search key and the hardware Enter key, reported as
                // IME_NULL. True consumes the action, and false lets other actions pass on.
                if ((actionId== EditorInfo.IME_ACTION_SEARCH)||(actionId==EditorInfo.IME_NULL)){
                    String keyWords=getText(et_keyWords);
                    if (!TextUtils.isEmpty(keyWords)){
                        requestSocialMembers(tribe_id,keyWords);
                    }else {
                        requestSocialMembers(tribe_id,"");
                    }
                    return true;
                }
                return false;
            }
        });
    }

    private void initListView(){
        listView=(ListView) findViewById(R.id.listView);
        // ListView before API 19 accepts a footer only before setAdapter, hence this order.
        listView.addFooterView(rootView);
        mAdapter=new GroupMemberAdapter(context);
        mAdapter.setShow(isShow);
        listView.setOnItemClickListener(new ItemClickListener());
        listView.setAdapter(mAdapter);
        listView.setOnScrollListener(this);
        // The first page loads at once, with no keyword.
        requestSocialMembers(tribe_id,"");
    }

    private class ItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            SocialMemberEntity member=(SocialMemberEntity) parent.getItemAtPosition(position);
            // The loading footer row has no member.
            if (member==null) return;
            // The check is flipped on the entity and the rows redrawn. Nothing is sent until the
            // right button is pressed.
            if (isShow){
                boolean isChecked=member.isChecked();
                member.setChecked(!isChecked);
                mAdapter.notifyDataSetChanged();
            }else{
                // Another member's row opens PersonPagerActivity with their "user_id". The
                // signed-in user's own row opens MyBrightActivity instead.
                if (!member.getUser_id().equals(account.getUser_id())) {
                    Intent intent = new Intent(context, PersonPagerActivity.class);
                    intent.putExtra("user_id", member.getUser_id());
                    startActivity(intent);
                }else {
                    Intent intent=new Intent(context,MyBrightActivity.class);
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * Begins a fresh listing. It saves the keyword for loadMore and resets the cursor to the
     * current time in whole seconds: 12,345 ms gives "12". A success hands the response to
     * initDatas, which replaces all rows. A failure toasts the message and leaves the rows
     * unchanged.
     */
    private void requestSocialMembers(String tribe_id,String keyWords){

        showLoadingDialog();
        this.keyWords=keyWords;
        long time= System.currentTimeMillis()/1000;
        compare_add_time=String.valueOf((int)time);
        SocialMemberRequest request=new SocialMemberRequest( TAG, tribe_id, "10", compare_add_time,"2", keyWords);
        request.send(new BaseDataRequest.RequestCallback<SocialBaseMember>() {
            @Override
            public void onSuccess(SocialBaseMember pojo) {
                cancelLoadingDialog();
                initDatas(pojo);
            }

            @Override
            public void onFailure(String msg) {
                cancelLoadingDialog();
                showToast(msg,true);
            }
        });
    }
    /**
     * A null response is ignored, and the cursor set by requestSocialMembers stays.
     */
    private void initDatas(SocialBaseMember baseMember){
        if (baseMember!=null){
            compare_add_time=baseMember.getCompare_add_time();
            end_mark=baseMember.getEnd_mark();
            ArrayList<SocialMemberEntity> list=baseMember.getList();
            // An empty list empties the rows, so a search that finds no one shows no one.
            mAdapter.initData(list);
            // Removing the footer lowers the count by one, so the bottom check in
            // onScrollStateChanged still lines up with the last member.
            if (end_mark.equals("1")){
                listView.removeFooterView(rootView);
            }
        }
    }

    /**
     * Logs every member's name and avatar address under the "info" tag. An empty list logs
     * nothing.
     */
    private void printDatas(ArrayList<SocialMemberEntity> list){
        for (int i = 0; i <list.size() ; i++) {
            SocialMemberEntity entity=list.get(i);
            MycsLog.i("info","===name:"+entity.getUser_name()+"\n==="+"avatar:"+"http://www.pictures.example/"+entity.getAvatar());
        }
    }
    /**
     * Appends the next page without a loading dialog. It runs only with a cursor, end_mark "0" and
     * a non-empty tribe_id, one request at a time, and sends the keyword of the search the list
     * shows.
     */
    private void loadMore(){

        // The cursor, end_mark "0" and a non-empty tribe_id must all hold, and isLoading blocks a
        // second request while one is out. Both callbacks clear isLoading so the next bottom stop
        // can try again.
        if ((!compare_add_time.equals(""))&&("0".equals(end_mark))&&(!TextUtils.isEmpty(tribe_id))&&!isLoading){
            isLoading=true;
            SocialMemberRequest request = new SocialMemberRequest(TAG, tribe_id, "10", compare_add_time, "2",keyWords);
            request.send(new BaseDataRequest.RequestCallback<SocialBaseMember>() {
                @Override
                public void onSuccess(SocialBaseMember pojo) {
                    isLoading=false;
                    refreshDatas(pojo);
                }

                @Override
                public void onFailure(String msg) {
                    isLoading=false;
                    showToast(msg,true);
                }
            });
        }
    }

    /**
     * Appends instead of replacing and skips a null or empty list. It still updates the cursor and
     * flag, so an empty final page only removes the footer.
     */
    private void refreshDatas(SocialBaseMember baseMember){
            compare_add_time=baseMember.getCompare_add_time();
            end_mark=baseMember.getEnd_mark();
            ArrayList<SocialMemberEntity> list=baseMember.getList();
            if (list!=null&&list.size()!=0){
                mAdapter.addData(list);
            }
            if (end_mark.equals("1")){
                listView.removeFooterView(rootView);
            }
    }

    /**
     * Builds the footer: a spinner beside the "加载中..." text in a horizontal row, centred within an
     * outer layout that is stored in rootView.
     */
    private void initRootView(){
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        progressBar = new ProgressBar(this);
        // The 15 px of right padding separates the spinner from the text.
        progressBar.setPadding(0, 0, 15, 0);
        layout.addView(progressBar, WClayoutParams);
        TextView textView = new TextView(this);
        textView.setText("加载中...");
        textView.setGravity(Gravity.CENTER_VERTICAL);
        layout.addView(textView, FFlayoutParams);
        layout.setGravity(Gravity.CENTER);
        LinearLayout loadingLayout = new LinearLayout(this);
        loadingLayout.addView(layout, WClayoutParams);
        loadingLayout.setGravity(Gravity.CENTER);
        rootView=loadingLayout;
    }

   @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // While the footer is shown the count includes it. With 20 members plus the footer the
        // count is 21, so this fires when position 20 is visible. The idle state makes paging wait
        // for the scroll to stop.
        if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == -1 + view.getCount()){
            loadMore();//加载更多
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onLeftBtnClicked() {

        // Without a refresh no result is set here, and the caller sees RESULT_CANCELED unless one
        // was set before.
        if (isRefresh){
           Intent intent=new Intent();
           setResult(Activity.RESULT_OK,intent);
        }
        finish();
    }

    @Override
    public void onRightBtnClicked() {
        // Delete mode sends the checked ids. Otherwise the screen opens ContactsBookActivity for
        // request code 0, passing the comma-joined ids of the loaded rows under "user_ids", the
        // tribe and "isAddMember" true. Members on pages not yet loaded are not in "user_ids".
        if (isShow){
            outGroupMemberRequest();
        }else{
            Intent intent=new Intent(context,ContactsBookActivity.class);
            intent.putExtra("user_ids",getStrs());
            intent.putExtra("tribe_id",tribe_id);
            intent.putExtra("isAddMember", true);
            startActivityForResult(intent, 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        // Request code 0 is the contact book started from onRightBtnClicked. An OK result sets
        // isRefresh and reloads from the first page with no keyword, dropping any search.
        if (resultCode==Activity.RESULT_OK){
            switch (requestCode){
                case 0:
                    isRefresh=true;
                    MycsLog.i("info","====================onActivityResult()=============");
                    requestSocialMembers(tribe_id,"");
                    break;
            }
        }
    }

    /**
     * Joins the ids of all loaded rows with commas and removes the final comma. Ids 3, 5 and 8
     * give "3,5,8", and an empty list gives "".
     */
    private String getStrs(){
        StringBuilder sb=new StringBuilder();
        ArrayList<SocialMemberEntity> list=(ArrayList<SocialMemberEntity>) mAdapter.getData();
        for (int i = 0; i <list.size() ; i++) {
            SocialMemberEntity entity=list.get(i);
            sb.append(entity.getUser_id()+",");
        }
        String str=sb.toString();
        return ((str.contains(","))?(str.substring(0,str.lastIndexOf(","))):"");
    }

    private void outGroupMemberRequest(){
        String member_ids=getMemberIds();
        MycsLog.i("info","member_ids:"+member_ids);
        // An empty id string means no row is checked. The user is asked to choose members, and no
        // request goes out.
        if (member_ids.equals("")){
            showToast("请选择群成员!",true);
        }else{
            showLoadingDialog();
            CancelMemberRequest request=new CancelMemberRequest(TAG,tribe_id,member_ids);
            request.send(new BaseDataRequest.RequestCallback<String>() {
                @Override
                public void onSuccess(String pojo) {
                    cancelLoadingDialog();
                    onDeleteHandler();
                }

                @Override
                public void onFailure(String msg) {
                    cancelLoadingDialog();
                    showToast(msg,true);
                }
            });
        }

    }


    /**
     * A successful removal closes the screen with RESULT_OK and an empty intent so the caller can
     * reload.
     */
    private void onDeleteHandler(){

        showToast("删除成功!",true);
        Intent intent=new Intent();
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Joins like getStrs but only checked rows. Checks are kept on the entities through
     * setChecked, so rows added by loadMore carry their own state.
     */
    private String getMemberIds(){
        StringBuilder sb=new StringBuilder();
        ArrayList<SocialMemberEntity> list=(ArrayList<SocialMemberEntity>) mAdapter.getData();
        for (int i = 0; i <list.size() ; i++) {
            SocialMemberEntity user=list.get(i);
            if (user.isChecked()){
                sb.append(user.getUser_id()+",");
            }

        }
        String str=sb.toString();
        return (str.contains(",")?(str.substring(0,str.lastIndexOf(","))):"");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
