/*
 * Shows a user's profile header (praise count, name, the xingzuo field, avatar) above a list of
 * that user's articles. The userId extra drives three requests chained through their success
 * callbacks: praise count, then user info, then the first article page. Only the last callback
 * binds anything to views, using the state the earlier two stored in fields. A failure at any step
 * cancels the loading dialog, shows the message and stops the chain, so the later requests never
 * run.
 */
package com.brivilio.cotton.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivilio.cotton.R;
import com.brivilio.cotton.activity.base.BaseActivity;
import com.brivilio.cotton.adapter.ArticalAdapter;
import com.brivilio.cotton.entity.BaseArtical;
import com.brivilio.cotton.entity.PersonEntity;
import com.brivilio.cotton.http.BaseDataRequest;
import com.brivilio.cotton.http.request.ArticlesRequest;
import com.brivilio.cotton.http.request.PraiseResultRequest;
import com.brivilio.cotton.http.request.UserInfoRequest;
import com.brivilio.cotton.widget.CircleImageView;
import com.brivilio.cotton.widget.TopNavigationBar;
import com.hyphenate.easeui.utils.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalActivity extends BaseActivity implements TopNavigationBar.OnLeftBtnClickedListener{
    private static final String TAG = PersonalActivity.class.getSimpleName();

    private CircleImageView imageView;
    private TextView tvName,tvXinzuo,tvPraise;
    private String user_id, compare_add_time, praiseNum,end_mark;
    private View header;
    private ImageLoader imageLoader;
    private ListView listView;
    private ArticalAdapter mAdapter;
    private TopNavigationBar topNavigationBar;
    private ImageView write;

    private PersonEntity personEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_pager);
        initViews();
    }

    private void initViews() {
        // getExtras() must be non-null, so callers have to put extras on the intent; a missing
        // userId falls back to "" and then no request is sent.
        user_id = getIntent().getExtras().getString("userId", "");
        imageLoader = ImageLoaderUtils.createImageLoader(context);

        topNavigationBar = (TopNavigationBar) findViewById(R.id.top_navigation_bar);
        topNavigationBar.setLeftBtnOnClickedListener(this);

        listView = (ListView) findViewById(R.id.listView);
        mAdapter = new ArticalAdapter(context);

        header = getLayoutInflater().inflate(R.layout.item_person_header, null);
        tvPraise = (TextView) header.findViewById(R.id.tv_praise_num);
        tvName = (TextView) header.findViewById(R.id.tv_name);
        tvXinzuo = (TextView) header.findViewById(R.id.tv_xinzuo);
        imageView = (CircleImageView) header.findViewById(R.id.image);
        // The header goes in before setAdapter, which older ListView versions require.
        listView.addHeaderView(header);
        listView.setAdapter(mAdapter);

        write = (ImageView) findViewById(R.id.iv_write);

        requestPraiseNum();
    }

    @Override
    public void onLeftBtnClicked() {
        finish();
    }

    /**
     * An empty user_id sends nothing and shows no dialog, leaving the header and list blank.
     */
    private void requestPraiseNum() {
        if (!user_id.equals("")) {
            showLoadingDialog();
            PraiseResultRequest request = new PraiseResultRequest(TAG, user_id);
            request.send(new BaseDataRequest.RequestCallback<String>() {
                @Override
                public void onSuccess(String pojo) {
                    parsePaiseJson(pojo);
                    // Runs even when the praise JSON failed to parse; praiseNum then stays null
                    // and bindDatas skips it.
                    requestPersonInfos();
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
     * Expects an object with a string "result", e.g. {"result":"12"} sets praiseNum to "12";
     * anything else is logged and ignored.
     */
    private void parsePaiseJson(String json) {
        try {
            praiseNum = new JSONObject(json).getString("result");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void requestPersonInfos() {
        if (!user_id.equals("")) {
            // Shown again while still open from requestPraiseNum; only the article callback or a
            // failure cancels it.
            showLoadingDialog();
            UserInfoRequest request = new UserInfoRequest(TAG, user_id);
            request.send(new BaseDataRequest.RequestCallback<PersonEntity>() {
                @Override
                public void onSuccess(PersonEntity pojo) {
                    personEntity = pojo;
                    requestInitArticals();
                }

                @Override
                public void onFailure(String msg) {
                    cancelLoadingDialog();
                    showToast(msg, true);
                }
            });
        }
    }

    private void requestInitArticals() {
        if (!user_id.equals("")) {
            // Epoch seconds narrowed to int, which holds values up to 2147483647; this is the
            // starting cursor for the first page, and bindDatas replaces it with the server's
            // value.
            long time = System.currentTimeMillis() / 1000;
            compare_add_time = String.valueOf((int) time);
            ArticlesRequest request = new ArticlesRequest(TAG, user_id, compare_add_time, "2");
            request.send(new BaseDataRequest.RequestCallback<String>() {
                @Override
                public void onSuccess(String string) {
                    cancelLoadingDialog();
                    bindDatas(string);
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
     * Fills the header from the stored fields, then the list; each part is skipped when its data
     * is missing, so a partial result still shows what it can.
     */
    private void bindDatas(String string) {
        if (null != praiseNum && !praiseNum.equals("")) {
            tvPraise.setText(praiseNum);
        }
        if (personEntity != null) {
            tvName.setText(personEntity.getUser_name());
            tvXinzuo.setText(personEntity.getXingzuo());
            imageLoader.displayImage("http://www.site.example/" + personEntity.getAvatar(), imageView, ImageLoaderUtils.getDisplayImageOptions());
        }
        BaseArtical artical = BaseArtical.parseJson(string);
        if (artical != null) {
            // Cursor and end marker come from the response, replacing the locally computed
            // starting time.
            compare_add_time = artical.getCompare_add_time();
            end_mark = artical.getEnd_mark();
            // A null parse result skips this, leaving the adapter untouched.
            mAdapter.initData(artical.getList());
        }
    }

    private void loadMore() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
