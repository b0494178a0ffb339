/*
 * Plain stand-in for the social share SDK's UMServiceFactory (com.umeng.socialize): hands out one
 * UMSocialService per descriptor.
 */
package com.umeng.socialize.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.ShareContent;
import com.umeng.socialize.media.UMediaObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UMServiceFactory {

    /** The result code of a share that went through. */
    private static final int SHARED = 200;
    /** This stand-in's result code of a share without platform or content. */
    private static final int NOTHING_TO_SHARE = 400;

    private static final Map<String, UMSocialService> sServices = new HashMap<String, UMSocialService>();

    private UMServiceFactory() {
    }

    /**
     * The same descriptor always gives the same service.
     */
    public static synchronized UMSocialService getUMSocialService(String descriptor) {
        UMSocialService service = sServices.get(descriptor);
        if (service == null) {
            service = new SocialService(descriptor);
            sServices.put(descriptor, service);
        }
        return service;
    }

    private static class SocialService implements UMSocialService {
        private final String descriptor;
        private final SocializeConfig config = new SocializeConfig();
        private final List<Post> posts = Collections.synchronizedList(new ArrayList<Post>());
        private UMediaObject media;

        SocialService(String descriptor) {
            this.descriptor = descriptor;
        }

        @Override
        public SocializeConfig getConfig() {
            return config;
        }

        @Override
        public void setShareMedia(UMediaObject media) {
            this.media = media;
        }

        /**
         * Unlike the real SDK, which hands the share to the platform's client and reports back
         * only after that client returns, this stub contacts no platform: it records the post and
         * calls onComplete before returning, with 200, or its own 400 when there is nothing to
         * share.
         */
        @Override
        public void postShare(Context context, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
            listener.onStart();
            int code = NOTHING_TO_SHARE;
            if (platform != null && media instanceof ShareContent) {
                ShareContent content = (ShareContent) media;
                posts.add(new Post(platform, content.getTitle(), content.getShareContent(),
                        content.getTargetUrl(), content.getShareImage()));
                code = SHARED;
            }
            listener.onComplete(platform, code, new SocializeEntity());
        }

        @Override
        public List<Post> getPosts() {
            return posts;
        }

        @Override
        public String toString() {
            return "UMSocialService[" + descriptor + "]";
        }
    }
}
