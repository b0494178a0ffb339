/*
 * Broadcasts page-refresh and navigation events through one process-wide java.util.Observable.
 * Each public method builds a fresh SessionInfo, stores one ACTION_ code and an optional payload,
 * marks the object changed and notifies every registered observer. Each observer receives that
 * SessionInfo as the update argument and tells events apart by its action code. The constructor is
 * private, so observers must register on the object returned by getInstance().
 */
package com.brivilio.cotton;

import java.util.Observable;

/**
 * 通知观察者进行页面更新
 */
public class Session extends Observable {

    /**
     * Created lazily by getInstance and reused for every later call.
     */
    private static Session session = null;
    /**
     * Action codes that observers read back from SessionInfo; each event method below sets exactly
     * one of them.
     */
    public final static int ACTION_REFRSH_DELETE_CURRENT_ITEM = 1;
    public final static int ACTION_REFRSH_UPDATE_USER_INFOS = 2;
    public final static int ACTION_REFRSH_UPDATE_MEMOS = 3;
    public final static int ACTION_REFRSH_DELETE_CURRENT_MEMO = 4;
    public final static int ACTION_APPLICATION_EXIT = 5;
    public final static int ACTION_REFRSH_MY_BRIGHT = 6;
    public final static int ACTION_LIVES_SHARE_CURRENT_ITEM = 7;
    public static final int ACTION_LIVES_OPEN_RED_PACKET = 8;
    public final static int ACTION_LIVES_RED_PACKET_RECEIPT = 9;
    public static final int ACTION_REFRESH_GROUP_MEMBERS = 10;
    public static final int ACTION_REFRESH_GROUP_NAME = 11;
    public static final int ACTION_CLOSE_CHAT_ACTIVITY = 12;
    public static final int ACTION_REFRESH_MAIN_PAGER_BMG = 13;
    public static final int ACTION_REFRESH_MAIN_PAGER_SUPPLIER = 14;
    public static final int ACTION_REFRESH_WEIBO_AVATAR = 15; // 刷新webo的avater
    public static final int ACTION_SHARE_UNITY_PAGER = 16;
    public static final int ACTION_EXIST_CURRENT_ACTIVITY_PAGER = 17;
    public static final int ACTION_REFRSH_CASHES_PAGER = 18;
    public static final int ACTION_REFRSH_GROUP_CONVERSATION = 20;

    private Session() {
    }

    /**
     * 单例实现方法
     */
    public static Session getInstance() {
        // Only the first call creates the instance; later calls return the same one, so observers
        // registered earlier keep receiving events.
        if (session == null) {
            session = new Session();
        }
        return session;
    }


    public void deleteCurrentItem(String itemid) {
        SessionInfo sin = new SessionInfo();
        sin.setAction(ACTION_REFRSH_DELETE_CURRENT_ITEM);
        sin.setData(itemid);
        // Observable.notifyObservers does nothing unless hasChanged() is true, so setChanged()
        // must come first; notifyObservers then clears the flag and calls each observer's update
        // on the calling thread before returning.
        setChanged();
        notifyObservers(sin);
    }

    public void updateUserInfos(int chatType, String hxid) {
        SessionInfo sin = new SessionInfo();
        sin.setAction(ACTION_REFRSH_UPDATE_USER_INFOS);
        // chatType goes in the tag and hxid in data, so observers read the two values from
        // different SessionInfo fields.
        sin.setTag(chatType);
        sin.setData(hxid);
        setChanged();
        notifyObservers(sin);
    }

    public void refreshMemos() {
        // Payload-free events never call setData or setTag, so observers should rely only on the
        // action code here.
        SessionInfo sin = new SessionInfo();
        sin.setAction(ACTION_REFRSH_UPDATE_MEMOS);
        setChanged();
        notifyObservers(sin);
    }

    public void deleteMemoItem(String itemid) {
        SessionInfo sin = new SessionInfo();
        sin.setAction(ACTION_REFRSH_DELETE_CURRENT_MEMO);
        sin.setData(itemid);
        setChanged();
        notifyObservers(sin);
    }

    public void exitActivitys() {
        SessionInfo sin = new SessionInfo();
        sin.setAction(ACTION_APPLICATION_EXIT);
        setChanged();
        notifyObservers(sin);
    }

    public void exitCurrentActivity() {
        SessionInfo sin = new SessionInfo();
        // Sends code 17 rather than exitActivitys' code 5, so observers can react to the two
        // requests differently.
        sin.setAction(ACTION_EXIST_CURRENT_ACTIVITY_PAGER);
        setChanged();
        notifyObservers(sin);
    }

    public void refreshCashesPager() {
        SessionInfo sin = new SessionInfo();
        sin.setAction(ACTION_REFRSH_CASHES_PAGER);
        setChanged();
        notifyObservers(sin);
    }

    public void refreshGroupConversation() {
        SessionInfo sin = new SessionInfo();
        sin.setAction(ACTION_REFRSH_GROUP_CONVERSATION);
        setChanged();
        notifyObservers(sin);
    }

    public void refreshBright() {
        SessionInfo sin = new SessionInfo();
        sin.setAction(ACTION_REFRSH_MY_BRIGHT);
        setChanged();
        notifyObservers(sin);
    }

    public void shareCurrentLive(Object live) {
        SessionInfo sin = new SessionInfo();
        sin.setAction(ACTION_LIVES_SHARE_CURRENT_ITEM);
        // The payload is typed Object, so observers must cast data back to whatever type the
        // caller passed.
        sin.setData(live);
        setChanged();
        notifyObservers(sin);
    }

    public void openLivesRedPacket(Object rp) {
        SessionInfo sin = new SessionInfo();
        sin.setAction(ACTION_LIVES_OPEN_RED_PACKET);
        sin.setData(rp);
        setChanged();
        notifyObservers(sin);
    }

    public void openLivesRpReceipt(Object rs) {
        SessionInfo sin = new SessionInfo();
        sin.setAction(ACTION_LIVES_RED_PACKET_RECEIPT);
        sin.setData(rs);
        setChanged();
        notifyObservers(sin);
    }

    public void refreshMainPagerBmg(String bmgUrl) {
        SessionInfo sin = new SessionInfo();
        sin.setAction(ACTION_REFRESH_MAIN_PAGER_BMG);
        // The URL string is passed through unchanged as data; no checking happens here.
        sin.setData(bmgUrl);
        setChanged();
        notifyObservers(sin);
    }

    public void refreshMainPagerSupplier() {
        SessionInfo sin = new SessionInfo();
        sin.setAction(ACTION_REFRESH_MAIN_PAGER_SUPPLIER);
        setChanged();
        notifyObservers(sin);
    }

    public void refreshGroupMembers() {
        SessionInfo sin = new SessionInfo();
        sin.setAction(ACTION_REFRESH_GROUP_MEMBERS);
        setChanged();
        notifyObservers(sin);
    }

    public void refreshWeiBoAvatar(String newAvatar) {
        SessionInfo sin = new SessionInfo();
        sin.setAction(ACTION_REFRESH_WEIBO_AVATAR);
        sin.setData(newAvatar);
        setChanged();
        notifyObservers(sin);
    }

    public void shareUnityPager(String url) {
        SessionInfo sin = new SessionInfo();
        sin.setAction(ACTION_SHARE_UNITY_PAGER);
        sin.setData(url);
        setChanged();
        notifyObservers(sin);
    }

    public void refreshGroupName(String groupName){
        SessionInfo sin = new SessionInfo();
        sin.setAction(ACTION_REFRESH_GROUP_NAME);
        sin.setData(groupName);
        setChanged();
        notifyObservers(sin);
    }

    public void closeChatActivity(){
        SessionInfo sin = new SessionInfo();
        sin.setAction(ACTION_CLOSE_CHAT_ACTIVITY);
        setChanged();
        notifyObservers(sin);
    }
}
