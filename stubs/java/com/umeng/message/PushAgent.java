/*
 * Plain stand-in for the push SDK's PushAgent (com.umeng.message). enable() registers this device
 * at once (a new registration id, kept for the process) and reports it to the callback; aliases
 * are kept for tests (getAlias). Nothing is ever delivered by it: a message reaches the app when
 * the push service class is started with one (see UmengBaseIntentService).
 */
package com.umeng.message;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class PushAgent {

    private static PushAgent sInstance;

    private final Map<String, String> aliases = new HashMap<String, String>();
    private String registrationId;
    private boolean enabled;
    private Class<?> pushIntentServiceClass;

    private PushAgent() {
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PushAgent();
        }
        return sInstance;
    }

    public synchronized void enable(IUmengRegisterCallback callback) {
        if (registrationId == null) {
            registrationId = UUID.randomUUID().toString().replace("-", "");
        }
        enabled = true;
        if (callback != null) {
            callback.onRegistered(registrationId);
        }
    }

    public synchronized void disable(IUmengUnregisterCallback callback) {
        enabled = false;
        if (callback != null) {
            callback.onUnregistered(registrationId);
        }
    }

    public synchronized boolean isEnabled() {
        return enabled;
    }

    public synchronized String getRegistrationId() {
        return registrationId;
    }

    public synchronized void setPushIntentServiceClass(Class<?> serviceClass) {
        pushIntentServiceClass = serviceClass;
    }

    public synchronized Class<?> getPushIntentServiceClass() {
        return pushIntentServiceClass;
    }

    /**
     * Only a registered device can have an alias.
     */
    public synchronized boolean addAlias(String alias, String aliasType) {
        if (registrationId == null) {
            return false;
        }
        aliases.put(aliasType, alias);
        return true;
    }

    public synchronized String getAlias(String aliasType) {
        return aliases.get(aliasType);
    }
}
