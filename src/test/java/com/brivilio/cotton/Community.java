package com.brivilio.cotton;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivilio.cotton.http.HttpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import backend.ArticleApi;
import backend.Backend;
import backend.ChatState;
import backend.User;

/**
 * Users, tribe members and articles of the backend stand-in for the community tests, and the
 * texts their screens show.
 */
public final class Community {

    private static final AtomicInteger PHONES = new AtomicInteger(13600000);

    private Community() {
    }

    private static String phone() {
        return "139" + PHONES.incrementAndGet();
    }

    /** The user logged in on the app, member of these tribes (in this order). */
    public static User me(String nickname, String... tribeIds) {
        return join(TestAccount.login(phone(), nickname), tribeIds);
    }

    /** Another registered user, member of these tribes. */
    public static User other(String nickname, String... tribeIds) {
        Backend.start();
        return join(Backend.store().addUser(phone(), nickname, "pw"), tribeIds);
    }

    public static User join(User user, String... tribeIds) {
        for (String tribeId : tribeIds) {
            ChatState.get().join(tribeId, user.user_id);
        }
        return user;
    }

    /** The ids of the user's tribes, in the user's order. */
    public static List<String> tribeIds(User user) {
        List<String> ids = new ArrayList<>();
        for (ChatState.Tribe tribe : ChatState.get().tribesOf(user.user_id)) {
            ids.add(tribe.tribe_id);
        }
        return ids;
    }

    /** Calls a PHP path of the app's server as this user, e.g. ("praise_despise.php?act=act", "id_to", "3", …). */
    public static String call(User user, String path, String... keysAndValues) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("login_user_id", user.user_id);
        params.put("token", user.token.isEmpty() ? Backend.store().newToken(user) : user.token);
        for (int i = 0; i < keysAndValues.length; i += 2) {
            params.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return HttpUtil.post("http://www.shop.example/app/" + path, params);
    }

    public static ArticleApi.Article post(User author, String supplierId, String content) {
        return ArticleApi.post(author, supplierId, content);
    }

    /** The text of the screen's TextView with this id. */
    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The texts of the TextViews with this id under root, in layout order. */
    public static List<String> texts(View root, int id) {
        List<String> texts = new ArrayList<>();
        if (root.getId() == id && root instanceof TextView) {
            texts.add(((TextView) root).getText().toString());
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) root).getChildAt(i), id));
            }
        }
        return texts;
    }
}
