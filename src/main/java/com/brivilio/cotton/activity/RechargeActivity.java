/*
 * Runs the coin recharge screen. On start it fetches recharge options from the server, fills five
 * preset amount cells and a custom-amount field, and animates the coin balance. The chosen preset
 * is recorded only by its text color, so getAmount reads the highlighted price back and falls back
 * to the typed amount. A tap on a pay row sends an order request, and the reply either starts the
 * Alipay SDK on a worker thread, whose result returns through mHandler, or sends a WeChat pay
 * request. Both paths store the trade number in App first, and Session notifications trigger
 * balance reloads.
 */
package com.brivilio.cotton.activity;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.brivilio.cotton.App;
import com.brivilio.cotton.R;
import com.brivilio.cotton.Session;
import com.brivilio.cotton.SessionInfo;
import com.brivilio.cotton.activity.base.BaseActivity;
import com.brivilio.cotton.entity.ChargeEntity;
import com.brivilio.cotton.entity.OrderEntity;
import com.brivilio.cotton.entity.PayAli;
import com.brivilio.cotton.entity.PayResult;
import com.brivilio.cotton.entity.PayWx;
import com.brivilio.cotton.entity.rechargeCell;
import com.brivilio.cotton.http.BaseDataRequest;
import com.brivilio.cotton.http.request.ChargeEntityRequest;
import com.brivilio.cotton.http.request.ChargeStatusRequest;
import com.brivilio.cotton.http.request.OrderRequest;
import com.brivilio.cotton.utils.InputTools;
import com.brivilio.cotton.utils.MycsLog;
import com.brivilio.cotton.utils.OrderInfoUtil2_0;
import com.brivilio.cotton.utils.UIUtils;
import com.brivilio.cotton.widget.TopNavigationBar;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * 充值
 */
public class RechargeActivity extends BaseActivity implements TopNavigationBar.OnLeftBtnClickedListener,
        TopNavigationBar.OnRightBtnClickedListener, View.OnClickListener, Observer {
    private static final String TAG = RechargeActivity.class.getSimpleName();
    private TopNavigationBar topNavigationBar;
    /**
     * Sent to the server as the pay type ("1" or "2") and used again in bindDatas to pick which
     * pay data to read. It shares the value 1 with SDK_PAY_FLAG, but the two are used in separate
     * places: one as the order type, the other as the Handler message code.
     */
    private static final int PAY_CHARGE_ALI = 1;
    private static final int PAY_CHARGE_WEXIN = 2;
    private static final int SDK_PAY_FLAG = 1;
    private RelativeLayout rl_weixin_pay;
    private RelativeLayout rl_ali_pay;
    private TextView tv_WeiXin_Tips;
    private TextView tv_AliPay_Tips;
    private TextView tvCashes;

    private RelativeLayout rl_01;
    private RelativeLayout rl_02;
    private RelativeLayout rl_03;
    private RelativeLayout rl_04;
    private RelativeLayout rl_05;
    private RelativeLayout rl_06;

    private TextView tv_top1;
    private TextView tv_top2;
    private TextView tv_top3;
    private TextView tv_top4;
    private TextView tv_top5;

    private TextView tv_down1;
    private TextView tv_down2;
    private TextView tv_down3;
    private TextView tv_down4;
    private TextView tv_down5;
    private TextView tv_Tips;

    /**
     * Parallel lists: index i of rls, tops and downs belong to the same preset cell, and the loops
     * below depend on that. The custom cell (rl_06, et_end, tv_Tips) is left out, so getAmount
     * never reads it.
     */
    private ArrayList<RelativeLayout> rls = new ArrayList<>();
    private ArrayList<TextView> tops = new ArrayList<>();
    private ArrayList<TextView> downs = new ArrayList<>();

    private EditText et_end;

    /**
     * Besides coloring, colorPress marks the selected preset. getAmount compares each price view's
     * current text color with it to find the chosen amount.
     */
    protected int colorPress;
    protected int colorDefault;
    private Resources resources;
    private IWXAPI api;
    /**
     * Holds the last charge options from the server. While it is null, before the first response,
     * requestOrder applies no maximum-amount check.
     */
    private ChargeEntity chargeEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and removed in onDestroy. The pair keeps Session from notifying this
        // activity after it is destroyed.
        Session.getInstance().addObserver(this);
        setContentView(R.layout.activity_recharge_pager);
        initViews();
    }

    private void initViews() {
        resources = getResources();
        colorPress = resources.getColor(R.color.main_color_orange2);
        colorDefault = resources.getColor(R.color.gray_normal);
        // The same WeChat app id is used again in bindDatas as the PayReq appId and for
        // registerApp.
        api = WXAPIFactory.createWXAPI(this, resources.getString(R.string.weixin_app_id));
        topNavigationBar = findViewById(R.id.top_navigation_bar);
        topNavigationBar.setLeftBtnOnClickedListener(this);
        topNavigationBar.setRightBtnOnClickedListener(this);
        rl_weixin_pay = findViewById(R.id.rl_weixin_pay);
        rl_ali_pay = findViewById(R.id.rl_ali_pay);
        tv_WeiXin_Tips = findViewById(R.id.tv_weixin_tips);
        tv_AliPay_Tips = findViewById(R.id.tv_alipay_tips);
        tvCashes = findViewById(R.id.tv_caches);

        rl_01 = findViewById(R.id.rl_01);
        rl_02 = findViewById(R.id.rl_02);
        rl_03 = findViewById(R.id.rl_03);
        rl_04 = findViewById(R.id.rl_04);
        rl_05 = findViewById(R.id.rl_05);
        rl_06 = findViewById(R.id.rl_06);
        // Must run before addDatas, which puts the views found here into the parallel lists.
        setUpView();

        rl_weixin_pay.setOnClickListener(this);
        rl_ali_pay.setOnClickListener(this);
        rl_01.setOnClickListener(this);
        rl_02.setOnClickListener(this);
        rl_03.setOnClickListener(this);
        rl_04.setOnClickListener(this);
        rl_05.setOnClickListener(this);
        rl_06.setOnClickListener(this);
        // Runs before any click can arrive, so the selection loops see all five presets.
        addDatas();
        et_end.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Mirrors the typed amount into the custom cell's label. For example, typing "50"
                // shows "￥50", and clearing the field shows "￥0".
                String str = getText(et_end);
                if (str != null && !str.equals("")) {
                    tv_Tips.setText("￥" + str);
                } else {
                    tv_Tips.setText("￥0");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        /**
         * 拉取金币充值信息
         */
        requestCharge();
    }

    private void setUpView() {
        tv_top1 = findViewById(R.id.tv_top1);
        tv_top2 = findViewById(R.id.tv_top2);
        tv_top3 = findViewById(R.id.tv_top3);
        tv_top4 = findViewById(R.id.tv_top4);
        tv_top5 = findViewById(R.id.tv_top5);

        tv_down1 = findViewById(R.id.tv_down1);
        tv_down2 = findViewById(R.id.tv_down2);
        tv_down3 = findViewById(R.id.tv_down3);
        tv_down4 = findViewById(R.id.tv_down4);
        tv_down5 = findViewById(R.id.tv_down5);
        et_end = findViewById(R.id.et_top6);
        tv_Tips = findViewById(R.id.tv_down6);

    }

    private void addDatas() {
        rls.add(rl_01);
        rls.add(rl_02);
        rls.add(rl_03);
        rls.add(rl_04);
        rls.add(rl_05);

        tops.add(tv_top1);
        tops.add(tv_top2);
        tops.add(tv_top3);
        tops.add(tv_top4);
        tops.add(tv_top5);

        downs.add(tv_down1);
        downs.add(tv_down2);
        downs.add(tv_down3);
        downs.add(tv_down4);
        downs.add(tv_down5);
    }

    @Override
    public void onClick(View v) {
        // Preset cells go to selectView, the custom cell goes to selectEndView, and the two pay
        // rows start an order with their pay type.
        switch (v.getId()) {
            case R.id.rl_01:
                selectView(v);
                break;
            case R.id.rl_02:
                selectView(v);
                break;
            case R.id.rl_03:
                selectView(v);
                break;
            case R.id.rl_04:
                selectView(v);
                break;
            case R.id.rl_05:
                selectView(v);
                break;
            case R.id.rl_06:
                selectEndView(v);
                break;
            case R.id.rl_weixin_pay:
                requestOrder(PAY_CHARGE_WEXIN);
                break;
            case R.id.rl_ali_pay:
                requestOrder(PAY_CHARGE_ALI);
                break;
            default:
                break;
        }
    }

    /**
     * Selects the custom-amount cell. It highlights tv_Tips and resets every preset's price color
     * to colorDefault, so afterwards getAmount returns "" and getConsumCashes falls back to the
     * typed text.
     */
    private void selectEndView(View v) {
        /**
         * 设置字体颜色
         */
        tv_Tips.setTextColor(colorPress);
        /**
         * 设置背景颜色
         */
        rl_06.setBackgroundResource(R.drawable.bg_coin_press);
        et_end.setCursorVisible(true);
        InputTools.ShowKeyboard(et_end);

        if (rls.size() == 0 || tops.size() == 0 || downs.size() == 0) {
            return;
        }
        // Uses rls.size() as the bound for all three lists, so they must stay the same length.
        for (int i = 0; i < rls.size(); i++) {
            tops.get(i).setTextColor(resources.getColor(R.color.black));
            downs.get(i).setTextColor(colorDefault);
            rls.get(i).setBackgroundResource(R.drawable.bg_coin_default);
        }
    }

    /**
     * Selects one preset cell by matching its view id in rls. That cell gets colorPress and all
     * others are reset. The custom cell is dimmed and the keyboard hidden, so its text is no
     * longer used once a preset is highlighted.
     */
    private void selectView(View v) {
        tv_Tips.setTextColor(colorDefault);
        rl_06.setBackgroundResource(R.drawable.bg_coin_default);
        et_end.setCursorVisible(false);
        InputTools.HideKeyboard(et_end);

        int id = v.getId();
        if (rls.size() == 0 || tops.size() == 0 || downs.size() == 0) {
            return;
        }

        for (int i = 0; i < rls.size(); i++) {
            if (rls.get(i).getId() != id) {
                tops.get(i).setTextColor(resources.getColor(R.color.black));
                downs.get(i).setTextColor(colorDefault);
                rls.get(i).setBackgroundResource(R.drawable.bg_coin_default);
            } else {
                tops.get(i).setTextColor(colorPress);
                downs.get(i).setTextColor(colorPress);
                rls.get(i).setBackgroundResource(R.drawable.bg_coin_press);
            }
        }
    }

    /**
     * Builds an order for the current amount and pay type. An empty amount sends nothing. The
     * amount must be whole-number text, because text such as "12.5" makes parseInt throw
     * NumberFormatException. Example: with max_price 5000, an amount of 6000 shows the toast and
     * no request is sent.
     */
    private void requestOrder(final int type) {
        String cashes = getConsumCashes();
        if (null == cashes || cashes.equals("")) {
            return;
        }
        MycsLog.i("info", "====cashes:" + cashes);
        int golden = Integer.parseInt(cashes);
        if (null != chargeEntity) {
            int maxSum = chargeEntity.getMax_price();
            if (golden > maxSum) {
                showToast("已超过最大支付金额，请重新设定！", true);
                return;
            }
        }
        showLoadingDialog();
        OrderRequest request = new OrderRequest(TAG, cashes, String.valueOf(type));
        request.send(new BaseDataRequest.RequestCallback<OrderEntity>() {
            @Override
            public void onSuccess(OrderEntity Order) {
                cancelLoadingDialog();
                // The final type is captured by the callback, so the reply is read as Alipay or
                // WeChat data depending on which row was tapped.
                bindDatas(Order, type);
            }

            @Override
            public void onFailure(String message) {
                cancelLoadingDialog();
                showToast(message, true);
            }
        });
    }

    /**
     * A highlighted preset wins. Only when none is highlighted (getAmount returns "" or null) is
     * the custom field's text used.
     */
    private String getConsumCashes() {
        String cashes = getAmount();
        if (null == cashes || cashes.equals("")) {
            cashes = getText(et_end);
        }
        return cashes;
    }

    /**
     * Launches the SDK for the chosen pay type. A null entity or missing pay data for that type
     * does nothing, so no payment starts.
     */
    private void bindDatas(OrderEntity entity, int type) {
        if (null == entity) {
            return;
        }
        switch (type) {
            case PAY_CHARGE_ALI:
                PayAli payAli = entity.getAlipay_data();
                if (null != payAli) {
                    payAlipay(payAli);
                }
                break;
            case PAY_CHARGE_WEXIN:
                PayWx pay = entity.getWxpay_data();
                if (null != pay) {
                    App.getInstance();
                    // The trade number is stored before the pay call so a later status check can
                    // read it from App.
                    App.setTrade_no(pay.getOut_trade_no());
                    // 调起微信支付
                    PayReq req = new PayReq();
                    req.appId = resources.getString(R.string.weixin_app_id);
                    req.partnerId = pay.getPartnerid();
                    req.prepayId = pay.getPrepayid();
                    req.packageValue = pay.getPackageValue();
                    req.nonceStr = pay.getNoncestr();
                    req.timeStamp = pay.getTimestamp();
                    req.sign = pay.getSign();
                    // The app is registered with the same id placed in req.appId just before the
                    // request is sent. Nothing in this class receives the WeChat result; the
                    // balance here is reloaded only through update.
                    api.registerApp(resources.getString(R.string.weixin_app_id));
                    api.sendReq(req);
                }
                break;
            default:
                break;
        }
    }

    public void payAlipay(PayAli entity) {
        Map<String, String> params = OrderInfoUtil2_0.buildOrderParamMap(resources.getString(R.string.alipay_app_id));

        OrderInfoUtil2_0.buildOrderParam(params);
        // Only order_str from the server goes to the SDK. The trade number is stored in App so
        // requesResult can look up the payment status afterwards.
        final String orderInfo = entity.getOrder_str();
        App.getInstance();
        App.setTrade_no(entity.getOut_trade_no());

        // PayTask.payV2 blocks until the Alipay flow ends, so it runs on a new thread, and the
        // result map is posted to mHandler to reach the UI thread.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(RechargeActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Log.i("msp", result.toString());
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Created during activity construction, so it handles messages on the main thread, where
     * showToast and the network callbacks can safely touch views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // Only status "9000" triggers a server-side status check. Any other status,
                    // including a null one, shows the failure toast.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        requesResult();
                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        showToast("支付失败", true);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    public void onLeftBtnClicked() {
        finish();
    }

    @Override
    public void onRightBtnClicked() {
        openActivity(RechargeRecordsActivity.class);
    }

    /**
     * The first load shows the loading dialog and fills the whole screen. refreshCharge repeats
     * the request without a dialog and only updates the balance.
     */
    private void requestCharge() {
        showLoadingDialog();
        ChargeEntityRequest request = new ChargeEntityRequest(TAG);
        request.send(new BaseDataRequest.RequestCallback<ChargeEntity>() {
            @Override
            public void onSuccess(ChargeEntity entity) {
                cancelLoadingDialog();
                bindDatas(entity);
            }

            @Override
            public void onFailure(String message) {
                cancelLoadingDialog();
                showToast(message, true);
            }
        });
    }

    /**
     * Saves the entity for the maximum-amount check and fills the tips and preset cells. A
     * max_price of 0 leaves both tips texts as they were. For example, 500 gives "最高500元,实时".
     */
    private void bindDatas(ChargeEntity entity) {
        if (null == entity) {
            return;
        }
        chargeEntity = entity;
        int maxPrice = entity.getMax_price();
        if (0 != maxPrice) {
            String msg = "最高" + maxPrice + "元,实时";
            tv_WeiXin_Tips.setText(msg);
            tv_AliPay_Tips.setText(msg);
        }

        // gold_total is parsed as a float, so a null value throws NullPointerException and
        // non-numeric text throws NumberFormatException.
        UIUtils.autoIncrement(tvCashes, 0f, Float.parseFloat(entity.getGold_total()), 1400L);

        ArrayList<rechargeCell> lists = entity.getLists();
        if (lists == null || lists.size() == 0) {
            return;
        }

        // Reads entries 0 to 4 one by one, so a non-empty list needs at least five entries or get
        // throws IndexOutOfBoundsException. Entries after the fifth are ignored.
        rechargeCell cell1 = lists.get(0);
        tv_top1.setText(cell1.getCount() + "币");
        tv_down1.setText("￥" + cell1.getPrice());
        // A server-marked default (is_select 1) is colored with colorPress, which makes getAmount
        // treat it as the chosen amount before any tap.
        if (cell1.getIs_select() == 1) {
            tv_top1.setTextColor(colorPress);
            tv_down1.setTextColor(colorPress);
            rl_01.setBackgroundResource(R.drawable.bg_coin_press);
        }

        rechargeCell cell2 = lists.get(1);
        tv_top2.setText(cell2.getCount() + "币");
        tv_down2.setText("￥" + cell2.getPrice());
        if (cell2.getIs_select() == 1) {
            tv_top2.setTextColor(colorPress);
            tv_down2.setTextColor(colorPress);
            rl_02.setBackgroundResource(R.drawable.bg_coin_press);
        }

        rechargeCell cell3 = lists.get(2);
        tv_top3.setText(cell3.getCount() + "币");
        tv_down3.setText("￥" + cell3.getPrice());
        if (cell3.getIs_select() == 1) {
            tv_top3.setTextColor(colorPress);
            tv_down3.setTextColor(colorPress);
            rl_03.setBackgroundResource(R.drawable.bg_coin_press);
        }

        rechargeCell cell4 = lists.get(3);
        tv_top4.setText(cell4.getCount() + "币");
        tv_down4.setText("￥" + cell4.getPrice());
        if (cell4.getIs_select() == 1) {
            tv_top4.setTextColor(colorPress);
            tv_down4.setTextColor(colorPress);
            rl_04.setBackgroundResource(R.drawable.bg_coin_press);
        }

        rechargeCell cell5 = lists.get(4);
        tv_top5.setText(cell5.getCount() + "币");
        tv_down5.setText("￥" + cell5.getPrice());
        if (cell5.getIs_select() == 1) {
            tv_top5.setTextColor(colorPress);
            tv_down5.setTextColor(colorPress);
            rl_05.setBackgroundResource(R.drawable.bg_coin_press);
        }

    }

    private void refreshCharge() {
        ChargeEntityRequest request = new ChargeEntityRequest(TAG);
        request.send(new BaseDataRequest.RequestCallback<ChargeEntity>() {
            @Override
            public void onSuccess(ChargeEntity entity) {
                refreshDatas(entity);
            }

            @Override
            public void onFailure(String message) {
                showToast(message, true);
            }
        });
    }

    /**
     * Only the balance animation is refreshed. Preset cells, tips and chargeEntity keep their
     * earlier values.
     */
    private void refreshDatas(ChargeEntity entity) {
        if (entity == null) {
            return;
        }

        UIUtils.autoIncrement(tvCashes, 0f, Float.parseFloat(entity.getGold_total()), 1400L);
    }

    /**
     * Returns null when downs is empty and "" when no price view has colorPress. Otherwise it
     * returns the text after "￥" of the last highlighted view. For example, "￥30" gives indexOf 0
     * and substring(1), which yields "30".
     */
    private String getAmount() {
        String numAmount = null;
        if (downs.size() == 0) {
            return numAmount;
        }
        numAmount = "";
        for (int i = 0; i < downs.size(); i++) {
            int colorRes = downs.get(i).getCurrentTextColor();
            if (colorRes == colorPress) {
                String amontStr = downs.get(i).getText().toString();
                numAmount = amontStr.substring(amontStr.indexOf("￥") + 1, amontStr.length());
            }
        }
        return numAmount;
    }

    @Override
    public void update(Observable o, Object arg) {
        // The argument must be a SessionInfo, otherwise the cast throws ClassCastException. Only
        // action 18 triggers a silent balance reload, and all other actions are ignored.
        SessionInfo sin = (SessionInfo) arg;
        switch (sin.getAction()) {
            // recharge finished elsewhere, reload the balance
            case 18:
                refreshCharge();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        Session.getInstance().deleteObserver(this);
        super.onDestroy();
    }

    /**
     * Asks the server to confirm the payment stored under the App trade number. With no stored
     * number, no request is sent. On success it tells Session to refresh the cash pages, shows a
     * toast and closes the screen. On failure the screen stays open.
     */
    private void requesResult() {
        showLoadingDialog();
        App.getInstance();
        String tradeNo = App.getTrade_no();
        if (tradeNo == null || tradeNo.equals("")) {
            return;
        }

        ChargeStatusRequest request = new ChargeStatusRequest(TAG, tradeNo);
        request.send(new BaseDataRequest.RequestCallback() {
            @Override
            public void onSuccess(Object pojo) {
                cancelLoadingDialog();
                Session.getInstance().refreshCashesPager();
                showToast("支付成功!", true);
                finish();
            }

            @Override
            public void onFailure(String message) {
                cancelLoadingDialog();
                showToast("支付失败!", true);
            }
        });

    }

    private String getOrderInfo() {

        return "app_id=YOUR_ALIPAY_APP_ID&biz_content=%7B%22body%22%3A%22%5Cu8001%5Cu677f%5Cu91d1%5Cu5e01%5Cu5145%5Cu503c%5Cu8ba2%5Cu5355%5Cu7f16%5Cu53f7999838-1138%22%2C%22subject%22%3A%22%5Cu8001%5Cu677f%5Cu91d1%5Cu5e01%5Cu5145%5Cu503c%5Cu8ba2%5Cu5355%5Cu7f16%5Cu53f7999838-1138%22%2C%22out_trade_no%22%3A%22999838-1138%22%2C%22timeout_express%22%3A%2224h%22%2C%22total_amount%22%3A%220.01%22%2C%22product_code%22%3A%22QUICK_MSECURITY_PAY%22%7D&charset=utf-8&format=JSON&method=alipay.trade.app.pay&notify_url=http%3A%2F%2Fwww.shop.example%2Fapp%2Falipay_noticle.php&sign_type=RSA&timestamp=2016-10-10+18%3A32%3A31&version=1.0&sign=YOUR_SIGNATURE";
    }
}
