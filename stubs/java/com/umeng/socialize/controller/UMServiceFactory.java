/*
 * Plain stand-in for the social share SDK's UMServiceFactory (com.umeng.socialize): hands out one
 * UMSocialService per descriptor.
 */
package com.umeng.socialize.controller;

import java.util.HashMap;
import java.util.Map;

public class UMServiceFactory {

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

        SocialService(String descriptor) {
            this.descriptor = descriptor;
        }

        @Override
        public String toString() {
            return "UMSocialService[" + descriptor + "]";
        }
    }
}
