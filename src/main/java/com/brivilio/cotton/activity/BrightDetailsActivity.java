package com.brivilio.cotton.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.brivilio.cotton.R;
import com.brivilio.cotton.activity.base.BaseActivity;
import com.brivilio.cotton.adapter.CommenDetailAdapter;
import com.brivilio.cotton.adapter.PicAdapter;
import com.brivilio.cotton.entity.ArticalEntity;
import com.brivilio.cotton.entity.CommentEntity;
import com.brivilio.cotton.entity.PicEntity;
import com.brivilio.cotton.http.BaseDataRequest;
import com.brivilio.cotton.http.request.ArticalCommentRequest;
import com.brivilio.cotton.http.request.ArticleDeleteRequest;
import com.brivilio.cotton.http.request.ArticleDetailsRequest;
import com.brivilio.cotton.http.request.LikeRequest;
import com.brivilio.cotton.widget.CircleImageView;
import com.brivilio.cotton.widget.MyGridView;
import com.brivilio.cotton.widget.MyListView;
import com.brivilio.cotton.widget.TopNavigationBar;
import com.brivilio.cotton.widget.popupWindows.DeleteArticalPopupWindow;
import com.hyphenate.easeui.utils.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows one article with its author, pictures and comments. The user can like, dislike, comment on
 * or delete it, and the caller learns of changes through setResult.
 */
public class BrightDetailsActivity extends BaseActivity implements TopNavigationBar.OnLeftBtnClickedListener, TopNavigationBar.OnRightBtnClickedListener, View.OnClickListener {
    private static final String TAG = BrightDetailsActivity.class.getSimpleName();
    private TopNavigationBar topNavigationBar;
    private MyListView listView;
    private MyGridView gridView;
    private CircleImageView imageView;
    private CommenDetailAdapter adapter;
    private ImageLoader imageLoader;
    private TextView tvName;
    private TextView tvTime;
    private TextView tvContent;
    private TextView tvComment;
    private TextView tvDisLike;
    private TextView tvLike;
    private Resources resources;
    private String article_id;
    /**
     * Set once a like, dislike or comment succeeds. onLeftBtnClicked then returns RESULT_OK with
     * "isRefresh", so the caller can reload only when something changed.
     */
    private boolean isChange = false;
    private View view;
    private DeleteArticalPopupWindow popupWindow;
    private ArticalEntity artical;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bright_details);

        initViews();
    }


    private void initViews() {
        resources = getResources();
        // A second inflated copy of the layout, not the content view set in onCreate. It only
        // serves as the anchor passed to popupWindow.show.
        view = getLayoutInflater().inflate(R.layout.activity_bright_details,null);
        // A missing "article_id" extra becomes "". requestDetails and deleteArtical then send
        // nothing and show no loading dialog.
        article_id = getIntent().getExtras().getString("article_id", "");

        imageLoader = ImageLoaderUtils.createImageLoader(context);
        topNavigationBar = (TopNavigationBar) findViewById(R.id.top_navigation_bar);
        topNavigationBar.setLeftBtnOnClickedListener(this);
        topNavigationBar.setRightBtnOnClickedListener(this);
        gridView = (MyGridView) findViewById(R.id.gridView);
        listView = (MyListView) findViewById(R.id.lv_comment);
        imageView = (CircleImageView) findViewById(R.id.image);
        adapter = new CommenDetailAdapter(context, listView);
        listView.setAdapter(adapter);

        tvName = (TextView) findViewById(R.id.tv_name);
        tvTime = (TextView) findViewById(R.id.tv_time);
        tvContent = (TextView) findViewById(R.id.tv_content);
        tvComment = (TextView) findViewById(R.id.tv_comment);
        tvLike = (TextView) findViewById(R.id.tv_up);
        tvDisLike = (TextView) findViewById(R.id.tv_down);
        tvComment.setOnClickListener(this);
        tvLike.setOnClickListener(this);
        tvDisLike.setOnClickListener(this);
        requestDetails();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_comment:
                showCommentDialog();
                break ;
            case R.id.tv_up:
                // "1" is a like and "0" a dislike. freshViews treats any value other than "0" as a
                // like.
                LikeReques("1");
                break ;
            case R.id.tv_down:
                LikeReques("0");
                break ;
        }
    }


    @Override
    public void onLeftBtnClicked() {
        if (isChange) {
            Intent intent = new Intent();
            intent.putExtra("isRefresh", true);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    @Override
    public void onRightBtnClicked() {
        showDeletePopWindows();
    }

    private void requestDetails() {
        // With an empty id no request is made and the views keep their layout defaults.
        if (!article_id.equals("")) {
            showLoadingDialog();
            ArticleDetailsRequest request = new ArticleDetailsRequest(TAG, article_id);
            request.send(new BaseDataRequest.RequestCallback<String>() {
                @Override
                public void onSuccess(String pojo) {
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

    private void bindDatas(String json) {
        try {
            // The article sits under the "result" key. A body that fails to parse is only logged,
            // and the screen stays unfilled.
            JSONObject jsonObject = new JSONObject(json).getJSONObject("result");
            ArticalEntity artical = ArticalEntity.parseJson(jsonObject);

            if (artical != null) {
                // Stored for the like and comment requests, which need the article's id and uid.
                // LikeReques does nothing until this is set.
                this.artical=artical;
                tvName.setText(artical.getUser_name());
                tvTime.setText(artical.getAdd_time_str());
                tvContent.setText(artical.getContent());

                tvComment.setText(artical.getComment_count());
                // Any value other than "0" means this user already voted. The button is
                // highlighted and disabled so a second vote cannot be sent.
                if(!artical.getIs_praise().equals("0")){
                    Drawable drawable = resources.getDrawable(R.drawable.tolike);
                    // setCompoundDrawables draws nothing for a drawable without bounds, so the
                    // size is set from its intrinsic minimums first.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    tvLike.setCompoundDrawables(null, drawable, null, null);
                    tvLike.setTextColor(resources.getColor(R.color.top_navigation_bar_bg));
                    tvLike.setEnabled(false);
                }
                if(!artical.getIs_despise().equals("0")){
                    Drawable drawable = resources.getDrawable(R.drawable.todislike);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    tvDisLike.setCompoundDrawables(null, drawable, null, null);
                    tvDisLike.setTextColor(resources.getColor(R.color.top_navigation_bar_bg));
                    tvDisLike.setEnabled(false);
                }

                tvLike.setText(artical.getPraise_count());
                tvDisLike.setText(artical.getDespise_count());
                imageLoader.displayImage("http://www.shop.example/" + artical.getAvatar(), imageView, ImageLoaderUtils.getDisplayImageOptions());

                Map<String, PicEntity> maps = artical.getPics();
                // The picture grid gets an adapter and click listener only when the article has at
                // least one picture.
                if (maps != null && maps.size() != 0) {
                    PicAdapter adapter = new PicAdapter(context);
                    gridView.setAdapter(adapter);
                    gridView.setOnItemClickListener(new PicItemClickListener());
                    adapter.addDatas(maps);
                }
                ArrayList<CommentEntity> comments = artical.getComments();

                if(comments != null && comments.size() != 0){
                    // this.adapter is the comment list adapter, not the local PicAdapter created
                    // above.
                    this.adapter.addDatas(comments);
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /*
   * 点赞
   */
    private void LikeReques(final String id_value) {
        // No request is sent until the details have loaded, because it needs the article's id and
        // uid.
        if(artical != null ) {
            showLoadingDialog();
            LikeRequest request = new LikeRequest(TAG, artical.getId(), artical.getUid(), id_value);
            request.send(new BaseDataRequest.RequestCallback<String>() {
                @Override
                public void onSuccess(String pojo) {
                    cancelLoadingDialog();
                    freshViews(id_value);
                }

                @Override
                public void onFailure(String msg) {
                    cancelLoadingDialog();
                    showToast(msg, true);
                }
            });
        }
    }
/*
 *点赞后刷新页面
 */
    private void freshViews(String id_value) {
        // Marks the article as changed so returning through the top bar asks the caller to
        // refresh.
        isChange = true;
        if(!id_value.equals("0")){
            showToast("赞成功!",true);
            String praiseCount = artical.getPraise_count();
            // The new number is the count loaded with the details plus one, for example "12"
            // becomes "13". An empty count leaves the label as it is. A second vote without
            // reloading would still show 13.
            if(!praiseCount.equals("")){
                int praiseNum = Integer.parseInt(praiseCount);
                tvLike.setText(""+( praiseNum + 1 ));
            }
            Drawable drawable = resources.getDrawable(R.drawable.tolike);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            // Applies the same highlight that bindDatas uses for an existing vote.
            tvLike.setCompoundDrawables(null, drawable, null, null);
            tvLike.setTextColor(resources.getColor(R.color.top_navigation_bar_bg));
        }else{
            showToast("踩成功!",true);
            String despiseCount = artical.getDespise_count();
            if(!despiseCount.equals("")){
                int desNum = Integer.parseInt(despiseCount);
                tvDisLike.setText(""+( desNum + 1 ));
            }
            Drawable drawable = resources.getDrawable(R.drawable.todislike);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tvDisLike.setCompoundDrawables(null, drawable, null, null);
            tvDisLike.setTextColor(resources.getColor(R.color.top_navigation_bar_bg));
        }
    }

    /**
     * On success the deleted id is returned to the caller, so it can drop the article from its
     * list.
     */
    private void deleteArtical() {
        if (!article_id.equals("")) {
            showLoadingDialog();
            ArticleDeleteRequest request = new ArticleDeleteRequest(TAG, article_id);
            request.send(new BaseDataRequest.RequestCallback<String>() {
                @Override
                public void onSuccess(String pojo) {
                    cancelLoadingDialog();
                    Intent intent = new Intent();
                    intent.putExtra("article_id", article_id);
                    setResult(RESULT_OK, intent);
                    finish();
                }

                @Override
                public void onFailure(String msg) {
                    cancelLoadingDialog();
                    showToast(msg, true);
                }
            });
        }
    }

    private void showDeletePopWindows() {
        // The popup and its delete listener are created once and reused on later taps.
        if (popupWindow == null) {
            popupWindow = new DeleteArticalPopupWindow(context);
            popupWindow.setOnDeleteClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    deleteArtical();
                }
            });
        }
        popupWindow.show(view);
    }

    private void showCommentDialog() {
        View view = LayoutInflater.from(context).inflate(R.layout.item_dialog_notify, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(view);
        final AlertDialog dialog  = builder.create();
        TextView tvTitle = (TextView) view.findViewById(R.id.title);
        tvTitle.setText("提示");

        final EditText editText = (EditText) view.findViewById(R.id.et_content);
        editText.setHint("输入你的评论");
        // A blank or whitespace-only comment keeps the dialog open and shows a toast. Otherwise
        // the dialog closes as the request is sent.
        view.findViewById(R.id.option).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String content = editText.getText().toString().trim();
                if(!TextUtils.isEmpty(content)){
                    requestComment(content);
                    dialog.dismiss();
                }else{
                    showToast("输入的评论不能为空!",true);
                }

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

    private void requestComment(String content) {
        // Like LikeReques, nothing is sent until the details have loaded with the article's uid.
        if (artical == null) {
            return;
        }
        ArticalCommentRequest request = new ArticalCommentRequest(TAG,artical.getUid(),article_id,content);
        showLoadingDialog();
        request.send(new BaseDataRequest.RequestCallback<String>(){
            @Override
            public void onSuccess(String pojo) {
                cancelLoadingDialog();
                freshComment(pojo);
            }

            @Override
            public void onFailure(String msg) {
                cancelLoadingDialog();
                showToast(msg,true);
            }
        });
    }

    /**
     * Appends the comment returned under "result" to the list. The label counts the adapter's
     * items, so 3 loaded comments plus this one shows "4".
     */
    private void freshComment(String json) {
        try {
            isChange=true;
            JSONObject jsonObject = new JSONObject(json).getJSONObject("result");
            CommentEntity comment = CommentEntity.parseJson(jsonObject);
            adapter.addItem(comment);
            tvComment.setText(""+adapter.getCount());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens BigImageActivity at the tapped position, passing every image from the picture adapter
     * so the viewer can page through them.
     */
    private class PicItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            PicAdapter adapter = (PicAdapter) parent.getAdapter();
            Intent intent = new Intent(context, BigImageActivity.class);
            intent.putExtra("index", position);
            intent.putExtra("images", adapter.getImages());
            startActivity(intent);
        }
    }
}
