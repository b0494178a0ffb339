/*
 * Holds one feed article with its author, counts, vote flags, pictures and comments, and builds it
 * from an org.json object in parseJson. Scalar fields come through HttpUtil.getString, with a "0"
 * fallback for the vote flags. Pictures and comments accept either a JSON object or a JSON array
 * and are parsed entry by entry through PicEntity and CommentEntity. The getters hand out the live
 * map and list, so changes made through them alter this article.
 */
package com.brivilio.cotton.entity;

import com.brivilio.cotton.http.HttpUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 头条 (one article, with its pictures and comments).
 */
public class ArticalEntity {

    /**
     * Each string field starts at "", so one never set by parseJson or a setter reads as empty
     * rather than null.
     */
    private String id = "";
    /**
     * The author's user id.
     */
    private String uid = "";
    private String user_name = "";
    private String avatar = "";
    private String content = "";
    private String add_time_str = "";
    private String comment_count = "";
    private String praise_count = "";
    private String despise_count = "";
    /**
     * "0" = the current user has not liked (disliked) the article yet; any other value means the
     * vote was cast. Both default to "0" so a reply without the key leaves the buttons usable.
     */
    private String is_praise = "0";
    private String is_despise = "0";
    /**
     * Pictures keyed as the server sends them ("a0", "a1"... or indexes), in reply order.
     */
    private Map<String, PicEntity> pics = new LinkedHashMap<String, PicEntity>();
    /**
     * Comments are kept in the order they are read; an object-shaped reply keeps only its values
     * and loses its keys.
     */
    private ArrayList<CommentEntity> comments = new ArrayList<CommentEntity>();

    /**
     * Reads one article object. "pics" may be an object keyed by name or an array (an empty PHP
     * array arrives as []); an array is keyed by index. "comments" may likewise be an array or an
     * object. A malformed picture or comment entry throws JSONException.
     */
    public static ArticalEntity parseJson(JSONObject json) throws JSONException {
        ArticalEntity artical = new ArticalEntity();
        artical.setId(HttpUtil.getString(json, "id"));
        artical.setUid(HttpUtil.getString(json, "uid"));
        artical.setUser_name(HttpUtil.getString(json, "user_name"));
        artical.setAvatar(HttpUtil.getString(json, "avatar"));
        artical.setContent(HttpUtil.getString(json, "content"));
        artical.setAdd_time_str(HttpUtil.getString(json, "add_time_str"));
        artical.setComment_count(HttpUtil.getString(json, "comment_count"));
        artical.setPraise_count(HttpUtil.getString(json, "praise_count"));
        artical.setDespise_count(HttpUtil.getString(json, "despise_count"));
        artical.setIs_praise(HttpUtil.getString(json, "is_praise", "0"));
        artical.setIs_despise(HttpUtil.getString(json, "is_despise", "0"));

        // opt returns null for a missing key, so neither instanceof check matches and the map
        // stays empty. A JSON null or a plain string is skipped the same way.
        Object pics = json.opt("pics");
        if (pics instanceof JSONObject) {
            JSONObject object = (JSONObject) pics;
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // getJSONObject throws JSONException when a value is not an object, and that
                // aborts the whole parse. LinkedHashMap keeps the order that keys() yields.
                artical.pics.put(key, PicEntity.parseJson(object.getJSONObject(key)));
            }
        } else if (pics instanceof JSONArray) {
            JSONArray array = (JSONArray) pics;
            for (int i = 0; i < array.length(); i++) {
                // An array is keyed by its index as text: [p, q] becomes {"0": p, "1": q}.
                artical.pics.put(String.valueOf(i), PicEntity.parseJson(array.getJSONObject(i)));
            }
        }

        Object comments = json.opt("comments");
        if (comments instanceof JSONArray) {
            JSONArray array = (JSONArray) comments;
            for (int i = 0; i < array.length(); i++) {
                // A non-object entry throws here too, and the partly built article is discarded
                // along with the exception.
                artical.comments.add(CommentEntity.parseJson(array.getJSONObject(i)));
            }
        } else if (comments instanceof JSONObject) {
            JSONObject object = (JSONObject) comments;
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                // Only the values are kept, in the order keys() yields.
                artical.comments.add(CommentEntity.parseJson(object.getJSONObject(keys.next())));
            }
        }
        return artical;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAdd_time_str() {
        return add_time_str;
    }

    public void setAdd_time_str(String add_time_str) {
        this.add_time_str = add_time_str;
    }

    public String getComment_count() {
        return comment_count;
    }

    public void setComment_count(String comment_count) {
        this.comment_count = comment_count;
    }

    public String getPraise_count() {
        return praise_count;
    }

    public void setPraise_count(String praise_count) {
        this.praise_count = praise_count;
    }

    public String getDespise_count() {
        return despise_count;
    }

    public void setDespise_count(String despise_count) {
        this.despise_count = despise_count;
    }

    public String getIs_praise() {
        return is_praise;
    }

    public void setIs_praise(String is_praise) {
        this.is_praise = is_praise;
    }

    public String getIs_despise() {
        return is_despise;
    }

    public void setIs_despise(String is_despise) {
        this.is_despise = is_despise;
    }

    /**
     * Returns the live map, not a copy, so edits show up in this article.
     */
    public Map<String, PicEntity> getPics() {
        return pics;
    }

    /**
     * Replaces the whole map; setComments below does the same for the list.
     */
    public void setPics(Map<String, PicEntity> pics) {
        this.pics = pics;
    }

    public ArrayList<CommentEntity> getComments() {
        return comments;
    }

    public void setComments(ArrayList<CommentEntity> comments) {
        this.comments = comments;
    }
}
