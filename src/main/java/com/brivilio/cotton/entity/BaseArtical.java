/*
 * Holds one page of article results parsed from a JSON response: the page markers compare_add_time
 * and end_mark, plus a list of ArticalEntity items. The static parseJson reads the "result" object
 * and copies the two markers through HttpUtil.getString. It then converts each element of the
 * "list" array with ArticalEntity.parseJson.
 */
package com.brivilio.cotton.entity;

import com.brivilio.cotton.http.HttpUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 头条
 *
 */
public class BaseArtical {

    private String compare_add_time = "";
    private String end_mark = "";
    private ArrayList<ArticalEntity> list = new ArrayList<ArticalEntity>();

    public static BaseArtical parseJson(String json) {
        // Stays null if the text is not JSON or has no "result" object, so callers must null-check
        // what is returned.
        BaseArtical baseArtical = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONObject result = jsonObject.getJSONObject("result");
            baseArtical = new BaseArtical();
            baseArtical.setCompare_add_time(HttpUtil.getString(result, "compare_add_time"));
            baseArtical.setEnd_mark(HttpUtil.getString(result, "end_mark"));

            // getJSONArray throws when "list" is missing, and the catch handles it; the object
            // built so far is still returned, with its markers set and its list empty.
            JSONArray array = result.getJSONArray("list");
            // An empty array skips setList, which keeps the default empty list rather than null.
            if (array != null && array.length() != 0) {
                ArrayList<ArticalEntity> arrayList = new ArrayList<ArticalEntity>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.getJSONObject(i);
                    ArticalEntity articalEntity = ArticalEntity.parseJson(item);
                    arrayList.add(articalEntity);
                }
                baseArtical.setList(arrayList);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return baseArtical;
    }

    public String getCompare_add_time() {
        return compare_add_time;
    }

    public void setCompare_add_time(String compare_add_time) {
        this.compare_add_time = compare_add_time;
    }

    public String getEnd_mark() {
        return end_mark;
    }

    public void setEnd_mark(String end_mark) {
        this.end_mark = end_mark;
    }

    public ArrayList<ArticalEntity> getList() {
        return list;
    }

    public void setList(ArrayList<ArticalEntity> list) {
        this.list = list;
    }
}
