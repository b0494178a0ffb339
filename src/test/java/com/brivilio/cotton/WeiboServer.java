package com.brivilio.cotton;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.brivilio.cotton.entity.WeiBoJoke;
import com.brivilio.cotton.entity.WeiboUserInfo;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;

import backend.User;

/**
 * Calls on the weibo paths of the backend stand-in, as another device would make them, to set up
 * what a test's screen then shows.
 */
public final class WeiboServer {

    private WeiboServer() {
    }

    /** GET /weibo/{path}?k=v…; returns the answer, failing the test unless code is 0. */
    public static JSONObject call(String path, String... keysAndValues) {
        StringBuilder url = new StringBuilder("http://live.service.example/weibo/" + path + "?");
        try {
            for (int i = 0; i < keysAndValues.length; i += 2) {
                url.append(keysAndValues[i]).append('=')
                        .append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8")).append('&');
            }
            try (InputStream in = new URL(url.toString()).openStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                in.transferTo(out);
                JSONObject answer = JSON.parseObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
                if (answer.getIntValue("code") != 0) {
                    throw new AssertionError(path + ": " + answer);
                }
                return answer;
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** A text post of this user; returns its weiboid. */
    public static String post(User author, String msg) {
        return call("writev2", "author", author.user_id, "msg", msg).getString("data");
    }

    public static void follow(User who, User whom) {
        call("concern", "login_user", who.user_id, "concern", whom.user_id);
    }

    /** A post with one picture (sent as file0, as the app does); returns its weiboid. */
    public static String postWithPicture(User author, String msg) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("author", author.user_id);
        params.addBodyParameter("msg", msg);
        params.addBodyParameter("file0", picture());
        String[] answer = new String[1];
        new HttpUtils(5000).send(HttpRequest.HttpMethod.POST, "http://live.service.example/weibo/writev2?", params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> info) {
                        answer[0] = info.result;
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        answer[0] = msg;
                    }
                });
        Wait.until(() -> answer[0] != null);
        return JSON.parseObject(answer[0]).getString("data");
    }

    /** The post as the square gives it to this viewer (what the app's screens pass as "obj"). */
    public static WeiBoJoke joke(User viewer, String weiboid) {
        JSONArray square = call("square", "login_user", viewer.user_id).getJSONArray("data");
        for (int i = 0; i < square.size(); i++) {
            if (square.getJSONObject(i).getString("weiboid").equals(weiboid)) {
                return square.getJSONObject(i).toJavaObject(WeiBoJoke.class);
            }
        }
        throw new AssertionError("no weibo " + weiboid);
    }

    /** The user's weibo profile as userinfo gives it. */
    public static WeiboUserInfo info(User user) {
        return call("userinfo", "userid", user.user_id, "login_user", user.user_id)
                .getJSONObject("data").toJavaObject(WeiboUserInfo.class);
    }

    /** A small PNG picture in a temporary file. */
    public static File picture() {
        try {
            File file = File.createTempFile("weibo", ".png");
            ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", file);
            return file;
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
