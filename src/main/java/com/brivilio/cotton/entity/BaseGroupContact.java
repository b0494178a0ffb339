/*
 * Turns a JSON response of contact groups, grouped by key under "result", into one flat list of
 * ContactGroupEntity. The static parseJson walks every key of the result object and treats each
 * value as an array of group objects. From each object it copies seven string fields into a new
 * entity; supplier_user_id, cover_pic and user_count keep their empty defaults. The groups field
 * and its accessors are separate, and parseJson does not fill them.
 */
package com.brivilio.cotton.entity;

import com.brivilio.cotton.http.HttpUtil;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @描述： 通讯录群组
 */

public class BaseGroupContact {

    private ArrayList<ContactGroupEntity> groups = new ArrayList<ContactGroupEntity>();

    public static ArrayList<ContactGroupEntity> parseJson(String json) {
        // Null is returned only when parsing fails before this list is created; a later
        // JSONException returns the groups collected up to that point.
        ArrayList<ContactGroupEntity> arrayList = null;
        try {
            JSONObject result = new JSONObject(json).getJSONObject("result");
            arrayList = new ArrayList<ContactGroupEntity>();
            Iterator<String> iterator = result.keys();

            while (iterator.hasNext()) {
                String letter = iterator.next();
                // 获取 F  L
                JSONArray jsonArray = result.getJSONArray(letter);
                if (jsonArray != null && jsonArray.length() != 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // 获取群对象
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        ContactGroupEntity entity = new ContactGroupEntity();
                        entity.setName(HttpUtil.getString(jsonObject, "name"));
                        entity.setImage(HttpUtil.getString(jsonObject, "image"));

                        entity.setGroup_avatar(HttpUtil.getString(jsonObject, "group_avatar"));
                        entity.setTribe_id(HttpUtil.getString(jsonObject, "tribe_id"));
                        entity.setHuanxin_groupid(HttpUtil.getString(jsonObject, "huanxin_groupid"));
                        entity.setSupplier_id(HttpUtil.getString(jsonObject, "supplier_id"));

                        entity.setFirstLetter(HttpUtil.getString(jsonObject, "firstLetter"));
                        arrayList.add(entity);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return arrayList;
    }

    public ArrayList<ContactGroupEntity> getGroups() {
        return groups;
    }

    public void setGroups(ArrayList<ContactGroupEntity> groups) {
        this.groups = groups;
    }
}
