/*
 * Lets the user send a coin red packet to one chat partner, mirroring the typed amount into a "￥"
 * cost line and showing a tip at 500 or more. Pressing send offers to set a pay password when none
 * is set, and otherwise opens PayPasswordActivity with request code 0 and the cost text. A
 * RESULT_OK for that code sends the request, and on success the packet details are returned as
 * this activity's result before the screen finishes. The two JSON helpers turn a raw server body
 * into a toast, with parseJson also setting a result.
 */
package com.brivilio.cotton.activity.im;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivilio.cotton.App;
import com.brivilio.cotton.R;
import com.brivilio.cotton.activity.PayManagerActivity;
import com.brivilio.cotton.activity.PayPasswordActivity;
import com.brivilio.cotton.activity.base.BaseActivity;
import com.brivilio.cotton.entity.AccountEntity;
import com.brivilio.cotton.entity.SendRpEntity;
import com.brivilio.cotton.http.BaseDataRequest;
import com.brivilio.cotton.http.request.SendRpRequest;
import com.brivilio.cotton.utils.CommonDialogUtils;
import com.brivilio.cotton.utils.UIUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 单聊发红包界面
 */
public class SendRpSingleActivity extends BaseActivity {

    private static final String TAG = SendRpSingleActivity.class.getSimpleName();
    /**
     * Cached in initViews so the request callbacks can read the default greeting from it.
     */
    private Resources resources;

    private EditText etGoldCoin;
    private EditText etVoice;
    private TextView tvCashe, tvTips;
    private Button btnGo;
    private String receiveId;
    private ImageView image;
    private AccountEntity account;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rp_send_single);
        initViews();
    }

    private void initViews() {
        resources = getResources();

        account = App.getInstance().getAccountEntity();
        Bundle bundle = getIntent().getExtras();
        // Only receive_id is read; an empty id later makes sendSigleRedPacket return without doing
        // anything.
        receiveId = bundle.getString("receive_id", "");
        image = (ImageView) this.findViewById(R.id.iv_back);
        etGoldCoin = (EditText) findViewById(R.id.et_money);
        etVoice = (EditText) findViewById(R.id.et_say);
        tvCashe = (TextView) findViewById(R.id.tv_money);
        tvTips = (TextView) findViewById(R.id.tv_tips);

        btnGo = (Button) findViewById(R.id.btn_go);

        image.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //发红包，未设置支付密码时提示设置
        btnGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any flag other than "1" offers to open PayManagerActivity instead of going to
                // the password screen.
                if (!account.getIsset_paypassword().equals("1")) {
                    String msg = "你未设置支付密码，要设置吗?";
                    CommonDialogUtils.showDialog(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CommonDialogUtils.dismiss();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, PayManagerActivity.class);
                            startActivity(intent);
                            CommonDialogUtils.dismiss();
                        }
                    }, context, msg);

                } else {
                    // The cost line is passed as it is, e.g. "￥12.0", so PayPasswordActivity sees
                    // the amount with its currency sign.
                    String cashes = getText(tvCashe);
                    if (cashes == null || cashes.equals("")) {
                        return;
                    }

                    Intent intent = new Intent(context, PayPasswordActivity.class);
                    intent.putExtra("cashes", cashes);
                    // Request code 0 ties the password screen's result to sendSigleRedPacket in
                    // onActivityResult.
                    startActivityForResult(intent, 0);
                }
            }
        });

        etGoldCoin.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String str = s.toString();
                if (!str.equals("")) {
                    // Input beginning "0." is shown unparsed, so "0.5" reads "￥0.5".
                    if (!str.startsWith("0.")) {
                        //把输入的数字进行格式化处理
                        String amountStr = str;
                        //判断输入的字符串中是否包含"."
                        if (str.contains(".")) {
                            // A trailing dot is padded, so "12." becomes "12.00" before parsing
                            // and gives 12.0.
                            int index = str.indexOf(".");
                            //判断"."的位置是否为字符串的最后一位
                            if (index == str.length() - 1) {
                                //如果是则在字符串后面加"00"，否则不处理
                                amountStr = str + "00";
                            }
                        }

                        //把格式化好的字符串转换为double数据
                        double amount = Double.parseDouble(amountStr);

                        // At 500 or more only the tip is shown and the cost line keeps its
                        // previous value, so typing "500" after "50" leaves "￥50.0"; the visible
                        // tip then blocks the send.
                        if (amount < 500) {
                            UIUtils.hindView(tvTips);
                            //显示转账信息
                            tvCashe.setText("￥" + amount);
                        } else {
                            UIUtils.showView(tvTips);
                            tvTips.setText("输入的金币不能超过500");
                        }
                    } else {
                        tvCashe.setText("￥" + str);
                    }
                } else {
                    //显示转账信息
                    UIUtils.hindView(tvTips);
                    // Clearing the field hides the tip, so an empty amount no longer counts as
                    // over the limit; sendSigleRedPacket rejects it separately.
                    tvCashe.setText("￥0.00");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }


    /**
     * 发送单聊红包
     */
    private void sendSigleRedPacket() {
        if (receiveId == null || receiveId.equals("")) {
            return;
        }

        // The amount sent is the trimmed field text, not the formatted cost line, so "12." goes to
        // the server as typed.
        String goldNum = etGoldCoin.getText().toString().trim();
        //判断金币数量是否为空
        if (TextUtils.isEmpty(goldNum)) {
            showToast("金币数量不能为空!", true);
            return;
        }

        // This is the same limit flag the watcher sets, checked after the password was accepted.
        if (tvTips.getVisibility() == View.VISIBLE) {
            showToast("金币已超过500,不能发红包!", true);
            return;
        }

        SendRpRequest request = null;
        final String words = getText(etVoice);
        //有祝福语则使用祝福语，否则使用默认祝福语
        if (!TextUtils.isEmpty(words)) {
            // Passes "1" for both the type and count arguments, where the group screen passes "2"
            // and the typed count.
            request = new SendRpRequest(TAG, receiveId, "1", goldNum, "1", words);
        } else {
            // An empty greeting falls back to the red_greets resource, and onSuccess repeats the
            // same choice so the result carries the greeting actually used.
            request = new SendRpRequest(TAG, receiveId, "1", goldNum, "1", resources.getString(R.string.red_greets));
        }


        if (request != null) {
            showLoadingDialog();
            request.send(new BaseDataRequest.RequestCallback<SendRpEntity>() {
                @Override
                public void onSuccess(SendRpEntity pojo) {
                    cancelLoadingDialog();
                    if (!TextUtils.isEmpty(words)) {
                        sendSucessed(words, pojo);
                    } else {
                        sendSucessed(resources.getString(R.string.red_greets), pojo);
                    }
                }

                @Override
                public void onFailure(String msg) {
                    cancelLoadingDialog();
                    showToast(msg, true);
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other results, such as a cancelled password entry, send nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0:
                    sendSigleRedPacket();//发单聊红包
                    break;
            }
        }
    }

    /**
     * 执行发送
     *
     * @param greetings
     * @param entity
     */
    private void sendSucessed(String greetings, SendRpEntity entity) {
        // Returns the greeting, server id, receive type and receiver id through setResult and
        // finishes.
        Intent intent = new Intent();
        intent.putExtra("money_greeting", greetings);
        intent.putExtra("ID", entity.getResult().getId());
        intent.putExtra("red_packet_type", entity.getResult().getReceive_type());//单聊
        intent.putExtra("money_receiver_id", entity.getResult().getReceive_id());
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    //解析返回的数据
    private void parseJson(String data, String greetings) {
        try {
            // Reads "info" from the nested "message" object; the result stores the greeting under
            // both "money_greeting" and "ID", and the activity is not finished. On a parse error
            // only the stack trace is printed and no result is set.
            JSONObject object = new JSONObject(data);
            JSONObject message = object.getJSONObject("message");
            String messageinfo = message.getString("info");

            Intent intent = new Intent();

            //设置红包祝福语
            intent.putExtra("money_greeting", greetings);
            intent.putExtra("ID", greetings);

            setResult(Activity.RESULT_OK, intent);

            showToast(messageinfo, true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析错误返回数据
     *
     * @param data
     */
    private void parseFailJson(String data) {
        // The failure body is JSON with an "info" field; any other text is shown as it is.
        try {
            JSONObject object = new JSONObject(data);
            String message = object.getString("info");
            showToast(message, true);
        } catch (JSONException e) {
            e.printStackTrace();
            showToast(data, true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
