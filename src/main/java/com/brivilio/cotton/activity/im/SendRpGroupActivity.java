/*
 * Lets the user send a coin red packet to a group chat, using two fields for the total coin amount
 * and the number of packets plus an optional greeting. Typing the total reformats it into a cost
 * line and shows a limit tip at 500 or more, and the send button is enabled only while both fields
 * are filled. Pressing send either offers to set a pay password or opens PayPasswordActivity with
 * request code 0. A RESULT_OK for that code triggers the server request, and on success the packet
 * details are returned as this activity's result. A background thread fetches the group from the
 * chat server to show its member count.
 */
package com.brivilio.cotton.activity.im;

import android.content.Intent;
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
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.exceptions.HyphenateException;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SendRpGroupActivity extends BaseActivity {

    private static final String TAG = SendRpGroupActivity.class.getSimpleName();

    /**
     * etTotalCaches holds the total coin amount and etGoldCoin the number of packets; they go into
     * the request as its total and count arguments respectively.
     */
    private EditText etTotalCaches, etGoldCoin;
    private EditText etVoice;
    /**
     * tvCashe carries the cost text that the send button parses back, and the visibility of tvTips
     * serves as the over-limit flag checked before sending.
     */
    private TextView tvCashe, tvTips, tvGroupNum;
    private Button btnGo;
    /**
     * groupId is used only to look up the member count; receiveId is the id the send request
     * targets, and both default to empty when the extra is absent.
     */
    private String groupId, receiveId;
    private ImageView image;
    private AccountEntity account;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rp_send_group);
        initViews();
    }

    private void initViews() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            receiveId = bundle.getString("receive_id", "");
            groupId = bundle.getString("groupId", "");
        }
        // The account is read once here, and the pay-password check on each click uses this
        // entity.
        account = App.getInstance().getAccountEntity();

        image = (ImageView) this.findViewById(R.id.iv_back);
        etGoldCoin = (EditText) findViewById(R.id.et_money);
        etTotalCaches = (EditText) findViewById(R.id.et_total_money);
        etVoice = (EditText) findViewById(R.id.et_say);
        tvCashe = (TextView) findViewById(R.id.tv_money);
        tvTips = (TextView) findViewById(R.id.tv_tips);
        tvGroupNum = (TextView) findViewById(R.id.tv_group_num);
        btnGo = (Button) findViewById(R.id.btn_go);

        btnGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any value other than "1" for the pay-password flag opens a confirm dialog whose
                // positive button goes to PayManagerActivity; nothing is sent on this path.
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
                    String str = getText(tvCashe);
                    // Takes the text between the colon and "个" of the cost line and prefixes "￥";
                    // for "花费:12.0个…" this yields "￥12.0", which PayPasswordActivity receives as
                    // "cashes".
                    String cashes = "￥" + str.substring(str.indexOf(":") + 1, str.indexOf("个"));
                    if (cashes == null || cashes.equals("")) {
                        return;
                    }
                    Intent intent = new Intent(context, PayPasswordActivity.class);
                    intent.putExtra("cashes", cashes);
                    // Request code 0 is what onActivityResult matches to start the actual send.
                    startActivityForResult(intent, 0);
                }
            }
        });

        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        etGoldCoin.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String str = s.toString();
                // Each field's watcher checks the other field too, so the button is enabled only
                // when both the count and the total are non-empty.
                String otherText = SendRpGroupActivity.this.getText(etTotalCaches);
                if (str.equals("") || otherText.equals("")) {
                    btnGo.setEnabled(false);
                } else {
                    btnGo.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        etTotalCaches.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String str = s.toString();
                String otherText = SendRpGroupActivity.this.getText(etGoldCoin);
                if (str.equals("") || otherText.equals("")) {
                    btnGo.setEnabled(false);
                } else {
                    btnGo.setEnabled(true);
                }

                if (!str.equals("")) {
                    // Values starting with "0." skip parsing and are shown as typed, so "0.5"
                    // appears as "花费:0.5个…".
                    if (!str.startsWith("0.")) {
                        //把输入的数字进行格式化处理
                        String amountStr = str;
                        //判断输入的字符串中是否包含"."
                        if (str.contains(".")) {
                            // A trailing dot gets "00" appended before parsing, so "12." becomes
                            // "12.00" and parses to 12.0.
                            int index = str.indexOf(".");
                            //判断"."的位置是否为字符串的最后一位
                            if (index == str.length() - 1) {
                                //如果是则在字符串后面加"00"，否则不处理
                                amountStr = str + "00";
                            }
                        }

                        //把格式化好的字符串转换为double数据
                        double amount = Double.parseDouble(amountStr);

                        // Amounts below 500 update the cost line, while 500 or more only shows the
                        // tip, so the cost line keeps its previous value; typing "600" after "60"
                        // leaves "花费:60.0个…".
                        if (amount < 500) {
                            UIUtils.hindView(tvTips);
                            //显示转账信息
                            tvCashe.setText("花费:" + amount + "个老板金币");
                        } else {
                            UIUtils.showView(tvTips);
                            tvTips.setText("输入的金币不能超过500");
                        }
                    } else {
                        tvCashe.setText("花费:" + str + "个老板金币");
                    }
                } else {
                    // Clearing the field resets the cost line to zero and hides the tip, which
                    // also clears the over-limit flag.
                    UIUtils.hindView(tvTips);
                    tvCashe.setText("花费:0.00个老板金币");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The group lookup goes to the server, so it runs off the main thread and only the text
        // update is posted back to the UI thread; if the lookup throws, the member count line is
        // left unchanged.
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    EMGroup group = EMClient.getInstance().groupManager().getGroupFromServer(groupId);
                    final List<String> members = group.getMembers();
                    SendRpGroupActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (members != null) {
                                tvGroupNum.setText("本群共" + members.size() + "人");
                            }

                        }
                    });
                } catch (HyphenateException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * 发送群红包
     */
    private void sendGroupRedPacket() {
        // Without a receiver id the method returns silently, with no toast and no loading dialog.
        if (receiveId == null || receiveId.equals("")) {
            return;
        }

        String redNum = getText(etGoldCoin);
        String total = getText(etTotalCaches);
        final String words = getText(etVoice);


        //判断金币是否超过500
        if (tvTips.getVisibility() == View.VISIBLE) {
            // The tip's visibility reflects the last total typed, so a total of 500 or more blocks
            // the request here even after the pay password was accepted.
            showToast("金币已超过500,不能发红包!", true);
            return;
        }

        SendRpRequest request = null;


        //有祝福语则使用祝福语，否则使用默认祝福语
        if (!TextUtils.isEmpty(words)) {
            // The type argument here is "2", where the single-chat screen passes "1"; total and
            // count come straight from the fields as typed.
            request = new SendRpRequest(TAG, receiveId, "2", total, redNum, words);

        } else {
            // An empty greeting is replaced by the red_greets string resource, and the same
            // substitution is repeated on success so the result carries the greeting actually
            // sent.
            request = new SendRpRequest(TAG, receiveId, "2", total, redNum, getResources().getString(R.string.red_greets));

        }

        if (request != null) {
            showLoadingDialog();
            // The loading dialog opened just before is closed first in both callbacks.
            request.send(new BaseDataRequest.RequestCallback<SendRpEntity>() {
                @Override
                public void onSuccess(SendRpEntity pojo) {
                    cancelLoadingDialog();

                    if (!TextUtils.isEmpty(words)) {
                        sendSucessed(words, pojo);

                    } else {
                        sendSucessed(getResources().getString(R.string.red_greets), pojo);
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
        // Any other result, such as the password screen being cancelled, sends nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0:
                    sendGroupRedPacket();//发群红包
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
        // Packs the greeting and the server's id, receive type and receiver id into the result
        // intent, then hands them back through setResult and finishes.
        Intent intent = new Intent();
        intent.putExtra("money_greeting", greetings);
        intent.putExtra("ID", entity.getResult().getId());
        intent.putExtra("red_packet_type", entity.getResult().getReceive_type());
        intent.putExtra("money_receiver_id", entity.getResult().getReceive_id());
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 解析错误返回数据
     *
     * @param data
     */
    private void parseFailJson(String data) {
        // If the text is not JSON or lacks "info", the text itself is shown.
        try {
            // Expects a JSON object whose "info" field is the message to toast.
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
