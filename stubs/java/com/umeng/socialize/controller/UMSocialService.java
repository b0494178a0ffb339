/*
 * Plain stand-in for the social share SDK's UMSocialService (com.umeng.socialize). postShare posts
 * the content set last to the platform at once and reports the result to the listener; what was
 * shared is kept for tests (getPosts()).
 */
package com.umeng.socialize.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMediaObject;

import java.util.List;

public interface UMSocialService {

    SocializeConfig getConfig();

    void setShareMedia(UMediaObject media);

    void postShare(Context context, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener);

    /**
     * Every share posted through this service, oldest first.
     */
    List<Post> getPosts();

    /**
     * One posted share.
     */
    class Post {
        public final SHARE_MEDIA platform;
        public final String title;
        public final String text;
        public final String link;
        public final UMImage image;

        public Post(SHARE_MEDIA platform, String title, String text, String link, UMImage image) {
            this.platform = platform;
            this.title = title;
            this.text = text;
            this.link = link;
            this.image = image;
        }
    }
}
