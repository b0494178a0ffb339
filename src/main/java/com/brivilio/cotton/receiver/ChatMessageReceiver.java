/*
 * Handles the broadcast sent when a message notification is tapped. It reads the EMMessage
 * parceled under "msg", closes any open chat screen through Session, and starts ChatActivity
 * afresh. initIntent fills the launch intent from the message's string attributes and the
 * logged-in account in App, so the new screen knows both sides of the conversation. Other actions
 * are ignored, and so is a broadcast with no message.
 */
package com.brivilio.cotton.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.brivilio.cotton.App;
import com.brivilio.cotton.Session;
import com.brivilio.cotton.activity.im.ChatActivity;
import com.brivilio.cotton.entity.AccountEntity;
import com.brivilio.cotton.utils.MycsLog;
import com.hyphenate.chat.EMMessage;

/**
 * 聊天广播接收器
 */
public class ChatMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("action_go_to_chating_pager")) {//点击消息打开聊天窗口
            Log.i("info", "新消息来了!");
            EMMessage message = intent.getParcelableExtra("msg");
            Log.i("info", "新消息来了message:" + message);

            if (message != null) {
                /*关闭聊天窗口*/
                Session.getInstance().closeChatActivity();
                //打开聊天窗口
                startChatActivity(context, message);
            }
        }
    }

    /*启动chatActivity*/
    private void startChatActivity(Context context,EMMessage message) {
        Intent notificationIntent;
        notificationIntent = new Intent(context, ChatActivity.class);


        // NEW_TASK is required because a receiver's context is not an Activity; CLEAR_TOP drops
        // any activities above an existing ChatActivity in that task.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        initIntent(notificationIntent,message);
        context.startActivity(notificationIntent);
    }


    /*通知传递消息给ChatActivity*/
    private void initIntent(Intent intent,EMMessage message) {

        AccountEntity accountEntity = App.getInstance().getAccount();

        // Each attribute falls back to an empty string when the message lacks it.
        String name =  message.getStringAttribute("name","");
        String to_name =  message.getStringAttribute("conversation_title","");
        String avatar =  message.getStringAttribute("avatar","");
        String to_avatar =  message.getStringAttribute("to_avatar","");
        String to_userid =  message.getStringAttribute("conversation_id","");
        String Id =  message.getStringAttribute("Id","");

        String userId ="";
        // A group message is keyed by its recipient, the group, and titled by conversation_title;
        // any other chat type is keyed by its sender and titled by the sender's name attribute.
        if(message.getChatType()== EMMessage.ChatType.GroupChat){
            MycsLog.i("info", "=================group");

            userId = message.getTo();
            intent.putExtra("chatType", 2);//发群消息

            intent.putExtra("to_name", to_name);

        }else{
            MycsLog.i("info", "=================single");

            userId =  message.getFrom();
            intent.putExtra("to_name", name);
            intent.putExtra("chatType", 1);//发单人消息

        }
        MycsLog.i("info", "===userId:" + userId);
        MycsLog.i("info", "===name:" + name);
        MycsLog.i("info", "===avatar:" + avatar);
        MycsLog.i("info", "===to_userid:" + to_userid);

        // These extras describe the logged-in user, with the account avatar path appended to a
        // fixed server prefix, while to_avatar carries the message's avatar attribute.
        intent.putExtra("name", accountEntity.getUser_name());
        intent.putExtra("avatar", "http://www.appserver.example/" + accountEntity.getAvatar());

        intent.putExtra("to_avatar", avatar);
        intent.putExtra("userId",userId);
        intent.putExtra("to_userid", to_userid);
        intent.putExtra("Id", accountEntity.getUser_id());

    }

}
