package com.brivilio.cotton.entity;

import com.brivilio.cotton.http.HttpUtil;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @描述： 通讯录好友
 */
public class BaseContact {

    /**
     * Reads the friend list reply. "result" may be an object of letter groups ({"A":[...],...},
     * like the group contacts) or a plain array. Unlike BaseGroupContact.parseJson this never
     * returns null: bad text, a missing "result" or a broken entry yields the friends read so far,
     * possibly an empty list, because callers append to it.
     */
    public static ArrayList<ContactEntity> parseJson(String json) {
        ArrayList<ContactEntity> list = new ArrayList<ContactEntity>();
        if (json == null) {
            return list;
        }
        try {
            Object result = new JSONObject(json).opt("result");
            if (result instanceof JSONArray) {
                addAll(list, (JSONArray) result, "");
            } else if (result instanceof JSONObject) {
                JSONObject groups = (JSONObject) result;
                Iterator<String> keys = groups.keys();
                while (keys.hasNext()) {
                    String letter = keys.next();
                    JSONArray array = groups.optJSONArray(letter);
                    if (array != null) {
                        addAll(list, array, letter);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    private static void addAll(ArrayList<ContactEntity> list, JSONArray array, String letter) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);
            ContactEntity contact = new ContactEntity();
            contact.setFriend_id(HttpUtil.getString(object, "friend_id"));
            contact.setUser_name(HttpUtil.getString(object, "user_name"));
            contact.setAvatar(HttpUtil.getString(object, "avatar"));
            contact.setHuanxin_id(HttpUtil.getString(object, "huanxin_id"));
            contact.setFirstLetter(HttpUtil.getString(object, "firstLetter", letter));
            list.add(contact);
        }
    }
}
