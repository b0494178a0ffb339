/*
 * Shows another user's page: a list header with name, avatar, praise count and other profile text,
 * followed by that user's articles, loaded in pages as the list is scrolled to its end. Loading is
 * a chain of requests, each started from the previous one's success: praise count, friendship
 * state, profile, then the first article page, after which bindDatas fills the header and list.
 * The friendship flag set by that chain decides whether the navigation bar's right button offers a
 * chat or an add-friend popup, and a successful add request sets it. Paging state lives in
 * compare_add_time and end_mark, which every article response overwrites.
 */
package com.brivilio.cotton.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brivilio.cotton.App;
import com.brivilio.cotton.Code;
import com.brivilio.cotton.R;
import com.brivilio.cotton.activity.base.BaseActivity;
import com.brivilio.cotton.activity.im.ChatActivity;
import com.brivilio.cotton.adapter.PersonPagerAdapter;
import com.brivilio.cotton.entity.AccountEntity;
import com.brivilio.cotton.entity.ArticalEntity;
import com.brivilio.cotton.entity.BaseArtical;
import com.brivilio.cotton.entity.PersonEntity;
import com.brivilio.cotton.http.BaseDataModel;
import com.brivilio.cotton.http.BaseDataRequest;
import com.brivilio.cotton.http.request.AddFriendRequest;
import com.brivilio.cotton.http.request.ArticlesRequest;
import com.brivilio.cotton.http.request.FriendShipRequest;
import com.brivilio.cotton.http.request.NotificationRequest;
import com.brivilio.cotton.http.request.PraiseResultRequest;
import com.brivilio.cotton.http.request.UserInfoRequest;
import com.brivilio.cotton.utils.MycsLog;
import com.brivilio.cotton.widget.CircleImageView;
import com.brivilio.cotton.widget.TopNavigationBar;
import com.brivilio.cotton.widget.popupWindows.AddFriendPopupWindow;
import com.brivilio.cotton.widget.popupWindows.SendMsgPopupWindow;
import com.hyphenate.easeui.utils.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *他人的魔拍主页
 */
public class PersonPagerActivity extends BaseActivity implements AbsListView.OnScrollListener, TopNavigationBar.OnLeftBtnClickedListener, TopNavigationBar.OnRightBtnClickedListener {

    /**
     * Tag passed to every request this screen sends.
     */
    private final static String TAG = MyBrightActivity.class.getSimpleName();

    private TextView tvPraise,tvName,tvXinzuo;
    private View header,view;
    private ListView listView;
    private TopNavigationBar topNavigationBar;
    private PersonPagerAdapter mAdapter;
    private AccountEntity account;
    private PersonEntity personEntity;
    private AddFriendPopupWindow addFriendPopupWindow;
    private SendMsgPopupWindow sendMsgPopupWindow;
    private ImageLoader imageLoader;
    private CircleImageView imageView;
    //用户是否是好友状态
    private boolean isFriendShip=false;

    /**
     * Footer row with a spinner and loading text, built in initRootView; it stays attached while
     * more article pages may exist and is removed once the list is known to be complete.
     */
    private View rootView;
    /**
     * Wrap-content params for the spinner and its row; the match-parent params below are used for
     * the loading text.
     */
    private LinearLayout.LayoutParams
            WClayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);

    private LinearLayout.LayoutParams
            FFlayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT);

    private ProgressBar progressBar;
    /**
     * platformUid is the signed-in user's id; user_id is the viewed user's id from the launching
     * intent.
     */
    private String platformUid,user_id;
    /**
     * compare_add_time is the paging cursor sent with each article request and replaced by each
     * response; end_mark "0" allows another page and "1" ends paging. praiseNum holds the parsed
     * count until bindDatas shows it.
     */
    private String compare_add_time,end_mark,praiseNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_pager);
        initViews();
    }

    private void initViews() {
        // A missing extra yields an empty id; the chain started by requestPraiseNum is guarded on
        // a non-empty id, so nothing loads and paging never starts because the cursor stays null.
        user_id = getIntent().getExtras().getString("user_id","");
        account = App.getInstance().getAccount();
        platformUid = account.getUser_id();
        // A second inflation of the screen layout that is never attached; it is used only as the
        // anchor for the two popup windows.
        view = this.getLayoutInflater().inflate(R.layout.activity_personal_pager, null);
        imageLoader = ImageLoaderUtils.createImageLoader(this.context);
        topNavigationBar = (TopNavigationBar)findViewById(R.id.top_navigation_bar);
        topNavigationBar.setLeftBtnOnClickedListener(this);
        topNavigationBar.setRightBtnOnClickedListener(this);
        // The header is inflated on its own and its views are looked up on it, because it is added
        // to the list rather than found in the activity layout.
        header = this.getLayoutInflater().inflate(R.layout.item_pager_header, null);
        tvPraise = (TextView)header.findViewById(R.id.tv_praise_num);
        tvName = (TextView)header.findViewById(R.id.tv_name);
        tvXinzuo = (TextView)header.findViewById(R.id.tv_xinzuo);
        imageView = (CircleImageView)header.findViewById(R.id.image);
        // The footer must exist before initListView adds it, and the list must be set up before
        // requestPraiseNum starts the chain whose last step fills it.
        initRootView();
        initListView();
        requestPraiseNum();
    }

    private void initRootView() {
        LinearLayout ll = new LinearLayout(this);
        ll.setOrientation(LinearLayout.HORIZONTAL);
        progressBar = new ProgressBar(this);
        progressBar.setPadding(0, 0, 15, 0);
        ll.addView(progressBar, WClayoutParams);

        TextView loadingText = new TextView(this);
        loadingText.setText("加载中...");
        loadingText.setGravity(Gravity.CENTER_VERTICAL);
        ll.addView(loadingText, FFlayoutParams);

        ll.setGravity(Gravity.CENTER);

        LinearLayout loadingView = new LinearLayout(this);
        loadingView.addView(ll, WClayoutParams);
        loadingView.setGravity(Gravity.CENTER);

        rootView = loadingView;
    }

    private void initListView() {
        listView = (ListView)findViewById(R.id.listView);
        // Header and footer are added before setAdapter, so their rows count in list positions and
        // in getCount, which the scroll check and item click rely on.
        listView.addHeaderView(header);
        listView.addFooterView(rootView);
        mAdapter = new PersonPagerAdapter(context);
        listView.setOnItemClickListener(new ItemClickListener());
        listView.setAdapter(mAdapter);
        // The activity itself handles scroll state and starts loadMore from onScrollStateChanged.
        listView.setOnScrollListener(this);
    }


    /*
    请求某个用户的点赞数
     */
    private void requestPraiseNum() {
        if(!user_id.equals("")) {
            // The loading dialog shown here stays up through the following requests until the
            // first article page arrives or a step fails.
            showLoadingDialog();
            PraiseResultRequest request = new PraiseResultRequest(TAG,user_id);
            request.send(new BaseDataRequest.RequestCallback<String>() {
                @Override
                public void onSuccess(String pojo) {
                    parsePaiseJson(pojo);
                    // Friendship is checked only after the praise parse; a parse failure still
                    // continues the chain, leaving praiseNum null.
                    isFriendShips();
                }

                @Override
                public void onFailure(String msg) {
                    cancelLoadingDialog();
                    showToast(msg,true);

                }
            });
        }
    }

    /*
     判断用户的关系
     */
     private void isFriendShips(){
         FriendShipRequest request = new FriendShipRequest(TAG,user_id,platformUid);
         request.send(new BaseDataRequest.RequestCallback<String>() {
             @Override
             public void onSuccess(String pojo) {
                 parseJson( pojo);
                 /**
                  * 获取其他用户的基本信息
                  */
                 requestPersonInfos();
             }

             @Override
             public void onFailure(String msg) {
                 cancelLoadingDialog();
                 // A failure whose message equals this exact text is taken as "not friends" and
                 // the chain continues; any other failure stops it with a toast. The dialog
                 // cancelled above is shown again by requestPersonInfos.
                 if(msg.equals("加为好友")) {
                     isFriendShip = false;
                     requestPersonInfos();
                 } else {
                     showToast(msg,true);
                 }
             }
         });
    }

    /**
     * Only state "1" marks a friend; "0" or any other value clears the flag. On malformed JSON, or
     * a missing state or message key, the flag keeps its previous value.
     */
    private void parseJson(String pojo) {
        try {
            JSONObject object = new JSONObject(pojo);
            String state = object.getString("state");
            String message = object.getString("message");
            if(state.equals("1")) {
                this.isFriendShip = true;
            } else if(state.equals("0")) {
                this.isFriendShip = false;
            }  else {
                this.isFriendShip = false;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /*
    请求其他用户的基本信息
     */
    private void requestPersonInfos() {
        if(!user_id.equals("")) {
            showLoadingDialog();
            UserInfoRequest request = new UserInfoRequest(TAG,user_id);
            request.send(new BaseDataRequest.RequestCallback<PersonEntity>() {
                @Override
                public void onSuccess(PersonEntity pojo) {
                    // The profile is kept for bindDatas, the chat launch and the add-friend path,
                    // which all check it for null.
                    personEntity = pojo;
                    requestInitArticals();
                }

                @Override
                public void onFailure(String msg) {
                    cancelLoadingDialog();
                    showToast(msg,true);
                }
            });
        }
    }

    /*
    获取初始化的文章列表数据
     */
    private void requestInitArticals() {
        if(!user_id.equals("")) {
            // The first page is anchored at the current time in seconds: for example 1234567890123
            // ms gives 1234567890, sent as "1234567890".
            long curTime = System.currentTimeMillis()/1000;
            compare_add_time = String.valueOf((int)curTime);
            ArticlesRequest request = new ArticlesRequest(TAG,user_id,compare_add_time,"2");
            request.send(new BaseDataRequest.RequestCallback<String>() {
                @Override
                public void onSuccess(String pojo) {
                    cancelLoadingDialog();
                    // This is the last step of the chain, so the dialog is cancelled before
                    // binding.
                    bindDatas(pojo);
                }

                @Override
                public void onFailure(String msg) {
                    cancelLoadingDialog();
                    showToast(msg,true);
                }
            });
        }
    }

    private void bindDatas(String pojo) {
        // Header fields are set only when their data arrived; otherwise the header layout's text
        // stays.
        if(praiseNum != null && !praiseNum.equals("")) {
            tvPraise.setText(praiseNum);
        }
        if(personEntity != null) {
            tvName.setText(personEntity.getUser_name());
            tvXinzuo.setText(personEntity.getXingzuo());
            imageLoader.displayImage("http://www.pictures.example/"+personEntity.getAvatar(),imageView,ImageLoaderUtils.getDisplayImageOptions());
        }
        // A null parse result leaves the list empty, the footer attached and end_mark null, so
        // loadMore never fires.
        BaseArtical bean = BaseArtical.parseJson(pojo);
        if(bean != null) {
            compare_add_time = bean.getCompare_add_time();
            end_mark = bean.getEnd_mark();
            ArrayList<ArticalEntity> list = bean.getList();
            // An empty first page removes the footer at once; otherwise the page goes to the
            // adapter's initData.
            if(list == null || list.size() ==0) {
                listView.removeFooterView(rootView);
            } else {
                mAdapter.initData(bean.getList());
            }
        }
    }

    private void parsePaiseJson(String pojo) {
        try {
            JSONObject object = new JSONObject(pojo);
            // The count is kept as the raw string under the "result" key and shown unchanged.
            praiseNum = object.getString("result");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLeftBtnClicked() {
        finish();
    }

    @Override
    public void onRightBtnClicked() {

        // Reads the flag set by the loading chain or by a successful add; until then it is false,
        // so the add-friend popup shows.
        if(isFriendShip) {
            //聊天实现
            showSendMsgPopWindows();
        } else {
            showAddFriendPopWindows();
        }

    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        // Fires once scrolling stops with the last row, normally the loading footer, visible; for
        // example with a header, 10 articles and the footer, getCount is 12 and the last visible
        // position must be 11.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE&&
                absListView.getLastVisiblePosition() == absListView.getCount() -1) {
            loadMore();
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }
    /**
     * 添加好友的弹出框
     */
    private void showAddFriendPopWindows() {
        // Each popup is created once and reused; its click listener first dismisses it, then opens
        // the next step.
        if(addFriendPopupWindow == null) {
            addFriendPopupWindow = new AddFriendPopupWindow(this.context);
            addFriendPopupWindow.setOnAddClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addFriendPopupWindow.dismiss();
                    showAddFriendDialog();
                }
            });
        }
        // Anchored on the unattached layout inflated in initViews.
        addFriendPopupWindow.show(view);

    }
    /**
     * 发送消息popwindows
     */
    private void showSendMsgPopWindows() {
        if(sendMsgPopupWindow == null) {
            sendMsgPopupWindow = new SendMsgPopupWindow(this.context);
            sendMsgPopupWindow.setOnSendClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendMsgPopupWindow.dismiss();
                    sendMsgFuction();
                }
            });
        }
        sendMsgPopupWindow.show(view);
    }

    /*
    跳转到聊天界面
     */
    private void sendMsgFuction() {

        // Does nothing until the profile has loaded. Avatars are passed as full URLs; "userId"
        // carries the peer's huanxin id, "to_userid" the peer's app user id and "Id" my own.
        if(personEntity != null) {
            String to_avatar = personEntity.getAvatar();
            String huanxin_id = personEntity.getHuanxin_id();
            String to_name = personEntity.getUser_name();
            String to_userid = personEntity.getUser_id();
            Intent intent = new Intent(context, ChatActivity.class);
            intent.putExtra("chatType", 1);
            //自己头像和环信账号
            intent.putExtra("avatar", "http://www.pictures.example/" + account.getAvatar());
            //对方头像和环信账号
            intent.putExtra("to_avatar", "http://www.pictures.example/" + to_avatar);
            intent.putExtra("userId", huanxin_id);

            intent.putExtra("to_name", to_name);
            intent.putExtra("name", account.getUser_name());
            intent.putExtra("to_userid", to_userid);
            intent.putExtra("Id", account.getUser_id());
            startActivity(intent);
        }
    }
    /**
     * 显示加好友的dialog
     */
    private void showAddFriendDialog() {
        // This local view holds the dialog layout; the confirm button below is the only path to
        // addFriend.
        View view = LayoutInflater.from(context).inflate(R.layout.item_dialog_notify,null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(view);
        final AlertDialog dialog = builder.create();


        TextView tvNotify = (TextView)view.findViewById(R.id.title);
        View opt = view.findViewById(R.id.option);

        View cancle = view.findViewById(R.id.cancel);
        tvNotify.setText("提示");

        final EditText et = (EditText)view.findViewById(R.id.et_content);
        //确定加为好友,并发送通知知
        opt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String msg = et.getText().toString().trim();
                // The trimmed text must be non-empty; an empty message keeps the dialog open and
                // shows a toast.
                if(!TextUtils.isEmpty(msg)) {
                   addFriend(msg);
                    dialog.dismiss();
                } else {
                    showToast("添加消息为空!",true);
                }

            }
        });

        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    /*
        添加好友
        */
    private void addFriend(String msg) {
        if (personEntity != null) {
            // The request is sent only when the profile has loaded with a non-empty user id; when
            // these guards skip it nothing is shown.
            if(!personEntity.getUser_id().equals("")) {
                AddFriendRequest request = new AddFriendRequest(TAG,personEntity.getUser_id(),msg);
                request.send(new BaseDataRequest.RequestCallback<String>() {
                    @Override
                    public void onSuccess(String pojo) {
                        showToast("添加成功!",true);
                        // Marks the user as a friend locally so the right button now offers chat,
                        // then sends the invitation notice.
                        isFriendShip = true;
                        sendNotification();
                    }
                    @Override
                    public void onFailure(String msg) {
                        showToast(msg,true);
                    }
                });
            }
        }
    }
    /**
     * 发送提醒通知消息
     */
    private void sendNotification() {
        // Content stays null when no account is loaded, and the notification is still sent with
        // it.
        String content = null;
        if (account != null){
            content = account.getUser_name()+"邀请你加为好友!";
        }

        if (personEntity != null) {
            if(!personEntity.getUser_id().equals("")) {
                NotificationRequest request = new NotificationRequest(TAG,personEntity.getUser_id(),"chat",content);
                request.send(new BaseDataModel.RequestCallback<String>() {
                    @Override
                    public void onSuccess(String pojo) {
                        MycsLog.i("info","====邀请通知发送完成!");
                    }

                    // Notification failures are ignored; the add itself has already succeeded.
                    @Override
                    public void onFailure(String msg) {

                    }
                });
            }
        }
    }

    /*
       加载更多数据
       */
    private void loadMore() {
        // Pages only after a cursor exists and the last response gave end_mark "0"; a null or "1"
        // mark stops paging, so repeated idle scrolls at the end do nothing.
        if(compare_add_time != null && end_mark != null
                && !compare_add_time.equals("") && end_mark.equals("0")) {
            ArticlesRequest request = new ArticlesRequest(TAG,user_id,compare_add_time,"2");
            request.send(new BaseDataRequest.RequestCallback<String>() {
                @Override
                public void onSuccess(String pojo) {
                    cancelLoadingDialog();
                    refreshDatas(pojo);
                }
                @Override
                public void onFailure(String msg) {
                    cancelLoadingDialog();
                    showToast(msg,true);
                }
            });
        }
    }


    private void refreshDatas(String pojo) {
        BaseArtical bean = BaseArtical.parseJson(pojo);
        if(bean == null) {
            return;
        }
        // Cursor and end mark are replaced before appending, so the next loadMore continues after
        // this page.
        compare_add_time = bean.getCompare_add_time();
        end_mark = bean.getEnd_mark();
        ArrayList<ArticalEntity> entities = bean.getList();
        if(entities != null && entities.size() !=0) {
            mAdapter.addData(entities);
        }
        // The footer is removed only on an explicit "1"; an empty page with another mark keeps it.
        if("1".equals(end_mark)) {
            listView.removeFooterView(rootView);
        }

    }

    /**
     * Positions include the header and footer; those rows carry no item data, so the null check
     * below skips them.
     */
    private class ItemClickListener implements AdapterView.OnItemClickListener{

        @Override
        public void onItemClick(final AdapterView<?> adapterView, View view, int position, long id) {
            ArticalEntity entity = (ArticalEntity)adapterView.getItemAtPosition(position);
            if(entity != null) {
                Intent intent = new Intent(context,BrightDetailsActivity.class);
                intent.putExtra("article_id",entity.getId());
                // Opens the article detail with its id under the DELETE_ITEM request code.
                startActivityForResult(intent,Code.Request.DELETE_ITEM);
            }
        }
    }
}
