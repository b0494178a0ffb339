/*
 * Lets the signed-in user create a live broadcast from a title, a public switch, one of four share
 * targets and, for accounts whose member rank is "88", a set of goods picked in GoodsActivity. The
 * chosen share target is saved to preferences on every change and restored on a fresh start.
 * Pressing create with a title opens a confirmation dialog, and either of its buttons sends a
 * LiveCreateRequest. parseJson fills the live_id, Stream_json, title and targetUrl fields from the
 * answer. gotoPager then either opens LiveCreatorActivity at once, or first posts a share through
 * the social controller and opens it only after a share reported with code 200.
 */
package com.brivilio.cotton.activity.live;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.brivilio.cotton.App;
import com.brivilio.cotton.Config;
import com.brivilio.cotton.R;
import com.brivilio.cotton.activity.base.BaseActivity;
import com.brivilio.cotton.adapter.BabyAdapter;
import com.brivilio.cotton.entity.AccountEntity;
import com.brivilio.cotton.entity.GoodEntity;
import com.brivilio.cotton.http.BaseDataModel;
import com.brivilio.cotton.http.request.LiveCreateRequest;
import com.brivilio.cotton.utils.CommonDialogUtils;
import com.brivilio.cotton.utils.MycsLog;
import com.brivilio.cotton.utils.PreferenceUtils;
import com.brivilio.cotton.utils.TimeUtil;
import com.brivilio.cotton.utils.UIUtils;
import com.brivilio.cotton.widget.MyGridView;
import com.brivilio.cotton.widget.SwitchView;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMediaObject;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateLiveActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener,
        View.OnClickListener
{
    private static final String TAG = CreateLiveActivity.class.getSimpleName();
    /**
     * Preference key holding the chosen share target as an index: 0 rb_qq, 1 rb_weixin_circle, 2
     * rb_weixin, 3 rb_qqzone. onCheckedChanged writes it and initViews reads it back.
     */
    private static final String KEY = "com.brivilio.cotton.share.current.platform";

    private AccountEntity account;
    private TextView tvTitle;
    private ImageView ivClose;
    private EditText etTitle;
    private MyGridView gridView;
    private RadioGroup mGroupBar;
    private Button btnStartPlay;
    private BabyAdapter mAdapter;
    private SwitchView switchView;
    private LinearLayout ll_goods;
    private String userid;
    private String live_id;
    /**
     * Comma-separated goods ids returned by GoodsActivity, e.g. "3,7". It starts empty, so
     * GoodsActivity pre-checks nothing and the create request sends an empty goods list until a
     * selection comes back.
     */
    private String goodIds = "";
    /**
     * Stream description taken from the "tojson" field of the create answer, and passed to
     * LiveCreatorActivity under Config.EXTRA_KEY_STREAM_JSON.
     */
    private String Stream_json;

    /**
     * Live title stored by parseJson, so the share content built later in gotoPager uses the
     * trimmed title that was actually sent.
     */
    private String title;
    /**
     * Share image address. The QQ, WeChat and QQ zone builders fall back to R.drawable.logo_circle
     * when it is null or empty; the WeChat moments builder falls back only when it is null.
     */
    private String imageUrl;
    private String shareContent;
    private String targetUrl;


    /**
     * Listener for the public switch; it dispatches on the view tag, which initCheckView sets to
     * the view's resource id.
     */
    private SettingCheckedChangeListener mCheckedChangeListener = new SettingCheckedChangeListener();


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_live);
        initViews(savedInstanceState);
    }

    /**
     * Reads the signed-in account first, because the user id, the header text and the visibility
     * of the goods picker all depend on it. It then wires views and listeners, registers the share
     * handlers and, only on a fresh start, restores the last share target.
     */
    private void initViews(Bundle savedInstanceState)
    {
        account = App.getInstance().getAccountEntity();
        userid = account.getUser_id();

        tvTitle = (TextView) findViewById(R.id.tv_title);
        ivClose = (ImageView) findViewById(R.id.iv_close);
        etTitle = (EditText) findViewById(R.id.et_title);
        gridView = (MyGridView) findViewById(R.id.gridView);
        ll_goods = (LinearLayout) findViewById(R.id.ll_goods);
        mGroupBar = (RadioGroup) findViewById(R.id.radio_group);
        btnStartPlay = (Button) findViewById(R.id.btn_create);
        // The public switch starts on, so unless the user turns it off the request sends open "1".
        switchView = initCheckView(R.id.cv_is_public, true);

        ivClose.setOnClickListener(this);
        ll_goods.setOnClickListener(this);
        btnStartPlay.setOnClickListener(this);

        mAdapter = new BabyAdapter(context);
        gridView.setAdapter(mAdapter);

        RadioButton rbQq = (RadioButton) findViewById(R.id.rb_qq);
        RadioButton rbWeixinCircle = (RadioButton) findViewById(R.id.rb_weixin_circle);
        RadioButton rbWeixin = (RadioButton) findViewById(R.id.rb_weixin);
        RadioButton rbQqzone = (RadioButton) findViewById(R.id.rb_qqzone);

        // The shared onCheckedChanged stores the index whenever one of these buttons becomes
        // checked. This includes the check() call made during restore below, which simply writes
        // the same value back.
        rbQq.setOnCheckedChangeListener(this);
        rbWeixinCircle.setOnCheckedChangeListener(this);
        rbWeixin.setOnCheckedChangeListener(this);
        rbQqzone.setOnCheckedChangeListener(this);

        tvTitle.setText(account.getUser_name() + "的直播");

        // Only rank "88" accounts see the goods picker; requestCreateLive uses the same test to
        // send shop "1".
        if (account.getMember_rank().equals("88"))
        {
            UIUtils.showView(ll_goods);
        } else
        {
            UIUtils.hindView(ll_goods);
        }


        // Registers all four platform handlers with the social SDK, so they exist before gotoPager
        // looks them up and posts a share.
        initSharePlatform(mController);

        if (savedInstanceState == null)
        {
            int platformType = PreferenceUtils.getInt(context, KEY, 0);
            // Turns the stored index back into a checked radio button; a value outside 0..3 leaves
            // no button checked.
            switch (platformType)
            {
                case 0:
                    mGroupBar.check(R.id.rb_qq);
                    break;
                case 1:
                    mGroupBar.check(R.id.rb_weixin_circle);
                    break;
                case 2:
                    mGroupBar.check(R.id.rb_weixin);
                    break;
                case 3:
                    mGroupBar.check(R.id.rb_qqzone);
                    break;
            }
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.iv_close:
                // Closing returns RESULT_OK with an empty intent to the screen that started this
                // one.
                setResult(RESULT_OK,new Intent());
                finish();
                break;
            case R.id.ll_goods:
                // Passes the current selection so GoodsActivity can pre-check it. Request code 0
                // is the code that onActivityResult handles.
                Intent intent = new Intent(context, GoodsActivity.class);
                intent.putExtra("goodIds", goodIds);
                startActivityForResult(intent, 0);
                break;
            case R.id.btn_create:
                // A press with an empty title does nothing here.
                String msg = getText(etTitle);
                if (msg != null && !msg.equals(""))
                {
                    playLive();
                }
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        // Only the button that became checked is handled; the unchecked event from the previously
        // selected button is ignored.
        if (isChecked)
        {
            int id = buttonView.getId();
            switch (id)
            {
                case R.id.rb_qq:
                    PreferenceUtils.putInt(context, KEY, 0);
                    break;
                case R.id.rb_weixin_circle:
                    PreferenceUtils.putInt(context, KEY, 1);
                    break;
                case R.id.rb_weixin:
                    PreferenceUtils.putInt(context, KEY, 2);
                    break;
                case R.id.rb_qqzone:
                    PreferenceUtils.putInt(context, KEY, 3);
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled or failed return leaves goodIds and the grid unchanged.
        if (resultCode == RESULT_OK)
        {
            switch (requestCode)
            {
                case 0:
                    if (data != null)
                    {
                        // Both extras come from GoodsActivity.onRightBtnClicked. For example,
                        // "3,7" arrives together with the two matching entities, which replace the
                        // grid contents.
                        goodIds = data.getStringExtra("good_ids");
                        MycsLog.i("info", "onActivityResult() goodIds" + goodIds);
                        ArrayList<GoodEntity> goods = data.getParcelableArrayListExtra("goods");
                        mAdapter.initData(goods);
                    }
                    break;
            }
        }
    }

    /**
     * Sets the initial state before attaching the listener, so setup shows no toast. The tag set
     * here is the resource id that SettingCheckedChangeListener switches on.
     */
    private SwitchView initCheckView(int resId, boolean isChecked)
    {
        SwitchView cv = (SwitchView) findViewById(resId);
        cv.setChecked(isChecked);
        cv.setCheckBoxTag(resId);
        cv.setOnCheckedChangeListener(mCheckedChangeListener);
        return cv;
    }

    private class SettingCheckedChangeListener implements CompoundButton.OnCheckedChangeListener
    {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
        {
            // The tag is unboxed for the switch, so this depends on initCheckView having set it.
            Integer tag = (Integer) buttonView.getTag();
            switch (tag)
            {
                case R.id.cv_is_public:
                    if (isChecked)
                    {
                        showToast("打开", true);
                    } else
                        showToast("关闭", true);
                    break;
            }
        }
    }
    /**
     * Both WeChat handlers use the same app id and secret; setToCircle(true) makes the second one
     * post to WeChat moments. The QQ and QQ zone handlers likewise share one id and key.
     */
    private void initSharePlatform(UMSocialService umSocialService)
    {
        // 微信
        String weixinAppId = context.getString(R.string.weixin_app_id);
        String weixinAppSecret = context.getString(R.string.weixin_app_secret);
        UMWXHandler wxHandler = new UMWXHandler(context, weixinAppId, weixinAppSecret);
        wxHandler.addToSocialSDK();
        // 朋友圈
        UMWXHandler wxCircleHandler = new UMWXHandler(context, weixinAppId, weixinAppSecret);
        wxCircleHandler.setToCircle(true);
        wxCircleHandler.addToSocialSDK();
        // QQ
        String qqAppId = context.getString(R.string.qq_app_id);
        String qqAppSecret = context.getString(R.string.qq_app_key);
        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler((Activity) context, qqAppId, qqAppSecret);
        qqSsoHandler.addToSocialSDK();
        // QQ空间
        QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler((Activity) context, qqAppId, qqAppSecret);
        qZoneSsoHandler.addToSocialSDK();
    }

    /**
     * Builds the confirmation text from the checked share target; with no button checked the
     * dialog shows an empty message.
     */
    private void playLive()
    {
        String msg = "";
        int checkid = mGroupBar.getCheckedRadioButtonId();
        switch (checkid)
        {
            case R.id.rb_qq:
                msg = "将要打开qq?";
                break;
            case R.id.rb_weixin_circle:
                msg = "将要打开朋友圈?";
                break;
            case R.id.rb_weixin:
                msg = "将要打开微信?";
                break;
            case R.id.rb_qqzone:
                msg = "将要打开qq空间?";
                break;
        }
        showDialog(msg);
    }
    /**
     * One dialog listener creates the live without sharing and the other creates it with sharing.
     * Each one dismisses the dialog before sending the request.
     */
    private void showDialog(String msg)
    {
        CommonDialogUtils.showDialog(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                CommonDialogUtils.dismiss();
                requestCreateLive(false);

            }
        }, new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                CommonDialogUtils.dismiss();
                requestCreateLive(true);
            }
        }, context, msg);
    }
    /**
     * Validates the trimmed title and a start time set to the current moment. It then derives shop
     * from the member rank and open from the switch, and sends the create request. The result goes
     * through parseJson and then gotoPager, with isShare carried through unchanged.
     */
    private void requestCreateLive(final boolean isShare)
    {
        final String title = etTitle.getText().toString().trim();
        String startime = TimeUtil.getCurrentDateTime(System.currentTimeMillis());

        if (TextUtils.isEmpty(title))
        {
            showToast("标题不能为空!", true);
        } else if (TextUtils.isEmpty(startime))
        {
            showToast("计划时间不能为空!", true);
        } else
        {
            showLoadingDialog();

            MycsLog.i("info", "goodIds:" + goodIds);

            String shop;
            if (account.getMember_rank().equals("88"))
            {
                shop = "1";
            }
            else
            {
                 shop = "0";
            }

            String open;
            if (switchView.isChecked())
            {
                open = "1";
            }
            else
            {
                open = "0";
            }
            // Example: a rank "88" account with the switch on and goodIds "3,7" sends shop "1",
            // open "1" and goods "3,7". An empty string is passed in the sixth position.
            LiveCreateRequest request = new LiveCreateRequest(TAG, userid, title, startime, shop, "",goodIds, open);

            request.send(new BaseDataModel.RequestCallback<String>()
            {

                @Override
                public void onSuccess(String pojo)
                {
                    // parseJson must run before gotoPager, because it sets live_id, Stream_json,
                    // title and targetUrl, which gotoPager reads. An answer without a live id
                    // neither shares nor opens the stream; on failure only the loading dialog is
                    // closed.
                    cancelLoadingDialog();
                    parseJson(pojo,title);
                    if (live_id != null && !live_id.equals(""))
                    {
                        gotoPager(isShare);
                    }
                }

                @Override
                public void onFailure(String msg)
                {
                    cancelLoadingDialog();
                }
            });
        }

    }

    /**
     * Without sharing, opens the live screen directly. With sharing, builds the content for the
     * checked platform, posts it, and opens the live screen from the share callback instead.
     */
    private  void  gotoPager(boolean isShare)
    {
        if (!isShare)
        {
            // Both the stream description and the live id must be non-empty; otherwise the user
            // stays on this screen.
            if ((Stream_json!=null)&&(!Stream_json.equals(""))&&(live_id!=null)&&(!live_id.equals("")))
            {
                Intent intent = new Intent(context, LiveCreatorActivity.class);
                intent.putExtra(Config.EXTRA_KEY_STREAM_JSON, Stream_json);
                intent.putExtra("liveid", live_id);
                startActivity(intent);
                // Finishing here means going back from the live screen does not return to this
                // form.
                finish();
            }
        }
        else
        {
            // 直接分享
            UMediaObject uMediaObject = null;
            shareContent = getResources().getString(R.string.live_share_content);
            SHARE_MEDIA shareMedia = null;
            // The QQ, WeChat moments and WeChat cases each return with a toast when their client
            // app is missing. The QQ zone case has no such check.
            int checkid = mGroupBar.getCheckedRadioButtonId();
            switch (checkid)
            {
                case R.id.rb_qq:
                    shareMedia = SHARE_MEDIA.QQ;
                    // 5658: request code of the QQ SSO handler
                    if (!mController.getConfig().getSsoHandler(5658).isClientInstalled())
                    {
                        showToast(R.string.notice_qq_not_install, false);
                        return;
                    }
                    QQShareContent qqShareContent = new QQShareContent();
                    qqShareContent.setShareContent(shareContent);
                    qqShareContent.setTitle(title);
                    if (imageUrl != null && !imageUrl.equals(""))
                    {
                        qqShareContent.setShareImage(new UMImage(context, imageUrl));
                    } else
                    {
                        qqShareContent.setShareImage(new UMImage(context, R.drawable.logo_circle));
                    }
                    qqShareContent.setTargetUrl(targetUrl);
                    uMediaObject = qqShareContent;
                    break;
                case R.id.rb_weixin_circle:
                    shareMedia = SHARE_MEDIA.WEIXIN_CIRCLE;
                    // 10086: request code of the WeChat handler
                    if (!mController.getConfig().getSsoHandler(10086).isClientInstalled())
                    {
                        showToast(R.string.notice_weixin_not_install, false);
                        return;
                    }
                    CircleShareContent circleMedia = new CircleShareContent();
                    circleMedia.setShareContent(shareContent);
                    circleMedia.setTitle(title);
                    circleMedia.setTargetUrl(targetUrl);
                    if (imageUrl != null)
                    {
                        circleMedia.setShareImage(new UMImage(context, imageUrl));
                    } else
                    {
                        circleMedia.setShareImage(new UMImage(context, R.drawable.logo_circle));
                    }
                    uMediaObject = circleMedia;
                    break;
                case R.id.rb_weixin:
                    shareMedia = SHARE_MEDIA.WEIXIN;
                    if (!mController.getConfig().getSsoHandler(10086).isClientInstalled())
                    {
                        showToast(R.string.notice_weixin_not_install, false);
                        return;
                    }
                    WeiXinShareContent weixinContent = new WeiXinShareContent();
                    weixinContent.setShareContent(shareContent);
                    weixinContent.setTitle(title);
                    weixinContent.setTargetUrl(targetUrl);
                    if (imageUrl != null && !imageUrl.equals(""))
                    {
                        weixinContent.setShareImage(new UMImage(context, imageUrl));
                    } else
                    {
                        weixinContent.setShareImage(new UMImage(context, R.drawable.logo_circle));
                    }
                    uMediaObject = weixinContent;
                    break;
                case R.id.rb_qqzone:
                    shareMedia = SHARE_MEDIA.QZONE;
                    QZoneShareContent qzone = new QZoneShareContent();
                    qzone.setShareContent(shareContent);
                    qzone.setTitle(title);
                    qzone.setTargetUrl(targetUrl);
                    MycsLog.i("info", "==shareContent:" + shareContent + "\ntitle:" + title + "\ntargetUrl:" + targetUrl);
                    if (imageUrl != null && !imageUrl.equals(""))
                    {
                        qzone.setShareImage(new UMImage(context, imageUrl));
                    } else
                    {
                        qzone.setShareImage(new UMImage(context, R.drawable.logo_circle));
                    }
                    uMediaObject = qzone;
                    break;

            }
            // The content must be set on the controller before postShare, which sends it to the
            // platform chosen above.
            mController.setShareMedia(uMediaObject);
            mController.postShare(context, shareMedia, new SocializeListeners.SnsPostListener()
            {
                @Override
                public void onStart()
                {
                    //分享开始的回调
                }

                @Override
                public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity)
                {

                    // Only code 200 moves on to the live screen. With any other code the live has
                    // still been created, but the user stays on this screen.
                    if (eCode==200)
                    {
                        if ((Stream_json!=null)&&(!Stream_json.equals(""))&&(live_id!=null)&&(!live_id.equals("")))
                        {
                            Intent intent = new Intent(context, LiveCreatorActivity.class);
                            intent.putExtra(Config.EXTRA_KEY_STREAM_JSON, Stream_json);
                            intent.putExtra("liveid", live_id);
                            startActivity(intent);
                            finish();
                        }
                    }
                }
            });
        }
    }
    /**
     * Stores the title first, then reads the answer only when "code" is "0". Example:
     * {"code":"0","liveid":"42","tojson":"..."} sets live_id to "42", a target URL ending in
     * live_id=42, and Stream_json. A missing key throws JSONException, which is caught and
     * printed, and any fields set before the missing key stay set.
     */
    private void parseJson(String json, String title)
    {
        try
        {
            this.title = title;
            JSONObject object = new JSONObject(json);
            String ret = object.getString("code");
            if (ret.equals("0"))
            {
                String liveid = object.getString("liveid");
                if(!liveid.equals(""))
                {
                    MycsLog.i("info", "liveid:" + liveid);
                    this.live_id =liveid;
                    // The share link is built from the live id, so it changes together with
                    // live_id.
                    targetUrl = "http://live.example/live.html?live_id=" + liveid;
                }

                String tojson = object.getString("tojson");
                if (!tojson.equals(""))
                {
                    MycsLog.i("info", "tojson:" + tojson);
                    this.Stream_json = tojson;
                }
            }

        } catch (JSONException e)
        {
            e.printStackTrace();
        }
    }
}
