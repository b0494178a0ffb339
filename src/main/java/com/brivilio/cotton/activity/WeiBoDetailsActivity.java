/*
 * Shows one post passed in the intent under "obj": a header with author, time, text, an optional
 * quoted original post and a picture grid, above a list of comments loaded from the server.
 * onCreate builds the views and sends the first comments request, and its success path fills the
 * comment list and counters and then the header. When the comment screen returns RESULT_OK, the
 * same request is sent again but only the list and counters are redrawn. The post object is shared
 * state: click handlers change its expand flags, support flag and supports count in place, and the
 * views are redrawn from those values. Praising sends a support request and, on success, bumps the
 * local count and restyles the praise button.
 */
package com.brivilio.cotton.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivilio.cotton.App;
import com.brivilio.cotton.Code;
import com.brivilio.cotton.R;
import com.brivilio.cotton.activity.base.BaseActivity;
import com.brivilio.cotton.adapter.JokePicAdapter;
import com.brivilio.cotton.adapter.WeiboCommentAdapter;
import com.brivilio.cotton.entity.AccountEntity;
import com.brivilio.cotton.entity.WBCommentEntity;
import com.brivilio.cotton.entity.WeiBoJoke;
import com.brivilio.cotton.entity.WeiboBase;
import com.brivilio.cotton.entity.WeiboOrigin;
import com.brivilio.cotton.entity.WeiboUser;
import com.brivilio.cotton.http.BaseDataModel;
import com.brivilio.cotton.http.request.WeiBoCommentsRequest;
import com.brivilio.cotton.http.request.WeiboSupportRequest;
import com.brivilio.cotton.utils.UIUtils;
import com.brivilio.cotton.widget.CircleImageView;
import com.brivilio.cotton.widget.MyGridView;
import com.brivilio.cotton.widget.TopNavigationBar;
import com.hyphenate.easeui.utils.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class WeiBoDetailsActivity extends BaseActivity implements TopNavigationBar.OnLeftBtnClickedListener, View.OnClickListener {

    private static final String TAG = WeiBoDetailsActivity.class.getSimpleName();

    private TopNavigationBar topNavigationBar;
    private TextView tv_Comment, tv_Praise, tv_Forward;
    private ListView listView;
    /**
     * Comment rows for this post; its weiboid is set right after construction in initViews.
     */
    private WeiboCommentAdapter adapter;
    /**
     * Picture grid adapter in the header; filled or cleared each time initTopView runs.
     */
    private JokePicAdapter picAdapter;

    private AccountEntity account;
    /**
     * Post shown by this screen; its flags and counts are mutated by the handlers below and read
     * back when views are redrawn.
     */
    private WeiBoJoke weiBoJoke;

    private View headView;
    private TextView tvTime, tvName, tvContent, tvOrigin, qureContent, qureOrigin;
    private CircleImageView circleImage;
    private MyGridView gridView;

    private ImageLoader imageLoader;
    private Resources resources;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weibo_main);
        initViews();
    }

    private void initViews() {
        // Read first because the comment adapter and both requests use this post's weiboid.
        weiBoJoke = getIntent().getParcelableExtra("obj");

        imageLoader = ImageLoaderUtils.createImageLoader(context);

        account = App.getInstance().getAccountEntity();
        resources = getResources();

        topNavigationBar = findViewById(R.id.top_navigation_bar);
        topNavigationBar.setLeftBtnOnClickedListener(this);

        tv_Forward = findViewById(R.id.tv_resend);
        tv_Comment = findViewById(R.id.tv_comment);
        tv_Praise = findViewById(R.id.tv_praise);

        tv_Forward.setOnClickListener(this);
        tv_Comment.setOnClickListener(this);
        tv_Praise.setOnClickListener(this);

        adapter = new WeiboCommentAdapter(context);
        adapter.setWeiboid(weiBoJoke.getWeiboid());

        picAdapter = new JokePicAdapter(context);

        listView = findViewById(R.id.listView);
        // Inflated with no parent and added as a list header, so the post scrolls together with
        // its comments.
        headView = View.inflate(context, R.layout.item_weibo_header, null);

        tvTime = headView.findViewById(R.id.tv_time);
        tvName = headView.findViewById(R.id.tv_name);
        tvContent = headView.findViewById(R.id.tv_content);
        tvOrigin = headView.findViewById(R.id.tv_origin);
        qureContent = headView.findViewById(R.id.tv_qure_content);
        qureOrigin = headView.findViewById(R.id.tv_qure_origin);

        circleImage = headView.findViewById(R.id.iv_image);
        gridView = headView.findViewById(R.id.gridView);

        // Long press opens CopyTextActivity with the text; empty text opens nothing, and returning
        // false leaves the long click unconsumed.
        tvContent.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                CharSequence msg = ((TextView) view).getText();
                if (msg != null && !msg.equals("")) {
                    Intent intent = new Intent(context, CopyTextActivity.class);
                    intent.putExtra("msg", msg);
                    context.startActivity(intent);
                }
                return false;
            }
        });

        tvOrigin.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                CharSequence msg = ((TextView) view).getText();
                if (msg != null && !msg.equals("")) {
                    Intent intent = new Intent(context, CopyTextActivity.class);
                    intent.putExtra("msg", msg);
                    context.startActivity(intent);
                }
                return false;
            }
        });

        // The header is added before setAdapter, which older ListView versions require for headers
        // to appear.
        listView.addHeaderView(headView);
        listView.setAdapter(adapter);

        // First load; its success path also fills the header via bindDatas.
        requestComments();
    }

    /**
     * Same request as requestComments, but success calls only refreshDatas, so the header is not
     * rebuilt; used after the comment screen reports a change.
     */
    private void refreshComments() {
        if (weiBoJoke != null) {
            showLoadingDialog();
            WeiBoCommentsRequest request = new WeiBoCommentsRequest(TAG,
                    weiBoJoke.getWeiboid(), account.getUser_id());
            request.send(new BaseDataModel.RequestCallback<WeiboBase>() {
                @Override
                public void onSuccess(WeiboBase pojo) {
                    cancelLoadingDialog();
                    refreshDatas(pojo);
                }

                @Override
                public void onFailure(String msg) {
                    cancelLoadingDialog();
                    showToast(msg, true);
                }
            });
        }
    }

    /**
     * Initial load; nothing is sent when there is no post, and a failure only shows the server
     * message as a toast.
     */
    private void requestComments() {
        if (weiBoJoke != null) {
            showLoadingDialog();
            WeiBoCommentsRequest request = new WeiBoCommentsRequest(TAG,
                    weiBoJoke.getWeiboid(), account.getUser_id());
            request.send(new BaseDataModel.RequestCallback<WeiboBase>() {
                @Override
                public void onSuccess(WeiboBase pojo) {
                    cancelLoadingDialog();
                    bindDatas(pojo);
                }

                @Override
                public void onFailure(String msg) {
                    cancelLoadingDialog();
                    showToast(msg, true);
                }
            });
        }
    }

    /**
     * The comment list is replaced only for a non-empty result, so an empty response keeps the
     * rows already shown. The counter texts come from the local post, not from the response:
     * comments "" or "0" shows the label "评论", while "12" shows "12"; supports follow the same
     * rule with "赞".
     */
    private void refreshDatas(WeiboBase weiboBase) {
        if (weiboBase != null) {
            ArrayList<WBCommentEntity> list = weiboBase.getData();
            if (list != null && list.size() != 0) {
                adapter.initData(list);
            }

            if (weiBoJoke != null) {
                String comments = weiBoJoke.getComments();
                if (comments.equals("") || comments.equals("0")) {
                    tv_Comment.setText("评论");
                } else {
                    tv_Comment.setText(comments);
                }

                boolean isSupported = weiBoJoke.isSupported();
                if (isSupported) {
                    // setBounds is needed because setCompoundDrawables draws nothing for a
                    // drawable without bounds.
                    Drawable drawable = resources.getDrawable(R.drawable.cq_liked);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    tv_Praise.setCompoundDrawables(drawable, null, null, null);
                    tv_Praise.setTextColor(resources.getColor(R.color.top_navigation_bar_bg));
                } else {
                    Drawable drawable = resources.getDrawable(R.drawable.cq_like);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    tv_Praise.setCompoundDrawables(drawable, null, null, null);
                    tv_Praise.setTextColor(resources.getColor(R.color.gray_normal));
                }

                String supports = weiBoJoke.getSupports();
                if (supports.equals("") || supports.equals("0")) {
                    tv_Praise.setText("赞");
                } else {
                    tv_Praise.setText(supports);
                }
            }
        }
    }

    /**
     * Counters and list first, then the header from the same post.
     */
    private void bindDatas(WeiboBase weiboBase) {
        refreshDatas(weiboBase);

        initTopView();
    }

    private void initTopView() {
        if (weiBoJoke != null) {
            //个人信息
            WeiboUser user = weiBoJoke.getUser();
            if (user != null) {
                tvName.setText(user.getNickname());
                imageLoader.displayImage(user.getPortrait(), circleImage, ImageLoaderUtils.getDisplayImageOptions());
            }

            tvTime.setText(weiBoJoke.getCreatime());

            refreshContent();
            // Each tap flips the post's content flag and redraws, alternating between the
            // truncated and full text.
            qureContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    boolean expanded = weiBoJoke.isExpanded_content();
                    weiBoJoke.setExpanded_content(!expanded);
                    refreshContent();
                }
            });

            //原文信息、或者单独图片
            ArrayList<String> pics = null;
            // A repost takes its pictures from the original and shows the original text with the
            // original author's nickname; a plain post uses its own pictures and hides the origin
            // view. If the original has text but no user, the origin view is shown without being
            // filled.
            WeiboOrigin origin = weiBoJoke.getOrigin();
            if (origin != null) {
                pics = origin.getPictures();

                final String message = origin.getMsg();
                if (message != null && !message.equals("")) {
                    final WeiboUser mode = origin.getUser();
                    UIUtils.showView(tvOrigin);
                    if (mode != null) {
                        refreshOrigin(message, mode);
                        qureOrigin.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                boolean expanded = weiBoJoke.isExpanded_origin();
                                weiBoJoke.setExpanded_origin(!expanded);
                                refreshOrigin(message, mode);
                            }
                        });
                    }
                } else {
                    UIUtils.hindView(tvOrigin);
                }
            } else {
                pics = weiBoJoke.getPictures();
                UIUtils.hindView(tvOrigin);
            }

            // Empty or missing picture lists clear the adapter.
            gridView.setAdapter(picAdapter);
            gridView.setOnItemClickListener(new PicItemClickListener());
            if (pics != null && pics.size() != 0) {
                picAdapter.addDatas(pics);
            } else {
                picAdapter.clear();
            }
        }
    }

    /**
     * Text over 100 characters is cut while collapsed: a 150-character message shows its first 100
     * characters plus "..." and the toggle reads "查看全部"; expanded it shows all 150 and reads "收回".
     * A message of exactly 100 characters is shown whole with the toggle hidden.
     */
    private void refreshContent() {
        String msg = weiBoJoke.getMsg();
        if (msg.length() > 100) {
            if (!weiBoJoke.isExpanded_content()) {
                tvContent.setText(msg.substring(0, 100) + "...");
                UIUtils.showView(qureContent);
                qureContent.setText("查看全部");
            } else {
                tvContent.setText(msg);
                UIUtils.showView(qureContent);
                qureContent.setText("收回");
            }
        } else {
            UIUtils.hindView(qureContent);
            tvContent.setText(msg);
        }
    }

    /**
     * Same 100-character rule as refreshContent, driven by the post's origin flag; the text is
     * built by UIUtils.createBuilder with the original author's nickname ahead of the message.
     */
    private void refreshOrigin(String message, WeiboUser user) {
        if (message.length() > 100) {
            if (!weiBoJoke.isExpanded_origin()) {
                tvOrigin.setText(UIUtils.createBuilder(context, user.getNickname(), message.substring(0, 100) + "..."));
                UIUtils.showView(qureOrigin);
                qureOrigin.setText("查看全部");
            } else {
                tvOrigin.setText(UIUtils.createBuilder(context, user.getNickname(), message));
                UIUtils.showView(qureOrigin);
                qureOrigin.setText("收回");
            }
        } else {
            UIUtils.hindView(qureOrigin);
            tvOrigin.setText(UIUtils.createBuilder(context, user.getNickname(), message));
        }
    }

    @Override
    public void onLeftBtnClicked() {
        WeiBoDetailsActivity.this.finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_comment:
                if (weiBoJoke != null) {
                    Intent intent = new Intent(context, WeiboCommentActivity.class);
                    intent.putExtra("obj", weiBoJoke);
                    // Opened for a result so that onActivityResult can reload the comments when
                    // this screen returns RESULT_OK.
                    startActivityForResult(intent, Code.Request.CODE_REFRESH_PAGER);
                }
                break;
            case R.id.tv_praise:
                if (weiBoJoke != null) {
                    // Only an unsupported post sends a request; tapping again after a successful
                    // praise does nothing, as there is no unlike path.
                    if (!weiBoJoke.isSupported()) {
                        praiseJoke(weiBoJoke, tv_Praise);
                    }
                }
                break;
            case R.id.tv_resend:
                if (weiBoJoke != null) {
                    Intent intent = new Intent(context, WeiboForwardActivity.class);
                    intent.putExtra("obj", weiBoJoke);
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other results and request codes are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case Code.Request.CODE_REFRESH_PAGER:
                    refreshComments();
                    break;
            }
        }
    }

    private class PicItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The grid has no header, so position is the index into the adapter's image list
            // handed to BigImageActivity.
            JokePicAdapter adapter = (JokePicAdapter) parent.getAdapter();

            Intent intent = new Intent(context, BigImageActivity.class);
            intent.putExtra("index", position);
            intent.putExtra("images", adapter.getImages());
            startActivity(intent);
        }
    }

    //赞
    private void praiseJoke(final WeiBoJoke joke, final TextView view) {
        if (joke != null) {
            String weiboId = joke.getWeiboid();
            // Nothing is sent without a weiboid.
            if (weiboId != null && !weiboId.equals("")) {
                showLoadingDialog();
                WeiboSupportRequest request = new WeiboSupportRequest(TAG,
                        account.getUser_id(), weiboId);
                request.send(new BaseDataModel.RequestCallback<String>() {
                    @Override
                    public void onSuccess(String pojo) {
                        cancelLoadingDialog();

                        // The count is kept as text: "" becomes "1" and "7" becomes "8", then the
                        // post is marked supported so the button stops sending.
                        String supports = joke.getSupports();
                        if (!supports.equals("")) {
                            int num = Integer.parseInt(supports);
                            num++;
                            joke.setSupports(String.valueOf(num));
                        } else {
                            joke.setSupports("1");
                        }

                        joke.setSupported(true);
                        refreshViews(joke, view);
                    }

                    @Override
                    public void onFailure(String msg) {
                        cancelLoadingDialog();
                        showToast(msg, true);
                    }
                });
            }
        }
    }

    /**
     * Always applies the liked icon and colour; shows the count, or "赞" when the count is empty.
     */
    private void refreshViews(WeiBoJoke joke, TextView tvPraise) {
        Drawable drawable = resources.getDrawable(R.drawable.cq_liked);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tvPraise.setCompoundDrawables(drawable, null, null, null);
        tvPraise.setTextColor(resources.getColor(R.color.top_navigation_bar_bg));

        String supports = joke.getSupports();
        if (!supports.equals("")) {
            tvPraise.setText(supports);
        } else {
            tvPraise.setText("赞");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
