package com.brivilio.cotton;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.brivilio.cotton.entity.AccountEntity;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

import backend.Backend;
import backend.User;

/**
 * Users of the backend stand-in logged in on the app and on the chat (as the login screen leaves
 * them), what others say in the chat, and the rows lists show.
 */
public final class ChatLogin {

    private ChatLogin() {
    }

    public static User login(String phone, String nickname) {
        User user = TestAccount.login(phone, nickname);
        EMClient.getInstance().login(user.huanxin_id, user.huanxin_psw, null);
        return user;
    }

    /**
     * Makes an existing user the app's account and the chat's.
     */
    public static void as(User user) {
        App.getInstance().setAccount(JSON.parseObject(user.account(Backend.store()).toJSONString(), AccountEntity.class));
        EMClient.getInstance().login(user.huanxin_id, user.huanxin_psw, null);
    }

    /**
     * A text the user sends from their device to a user's or a group's chat id; the chat is then
     * logged in again as the app's account.
     */
    public static void say(User from, String to, boolean group, String text) {
        EMClient.getInstance().login(from.huanxin_id, from.huanxin_psw, null);
        EMMessage message = EMMessage.createTxtSendMessage(text, to);
        if (group) {
            message.setChatType(EMMessage.ChatType.GroupChat);
        }
        message.setAttribute("name", from.nickname);
        EMClient.getInstance().chatManager().sendMessage(message);
        AccountEntity me = App.getInstance().getAccount();
        EMClient.getInstance().login(me.getHuanxin_id(), me.getHuanxin_psw(), null);
    }

    /**
     * The text of a view in a list's row.
     */
    public static String rowText(ListView list, int position, int id) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Taps a list's row.
     */
    public static void click(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }
}
