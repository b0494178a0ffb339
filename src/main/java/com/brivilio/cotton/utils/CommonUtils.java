/*
 * Prepares live entries for display: changType stamps one type on every entry, and filterItems
 * keeps those a user may see, based on the pub flag and the friend list.
 */
package com.brivilio.cotton.utils;

import com.brivilio.cotton.entity.ContactEntity;
import com.brivilio.cotton.entity.LiveEntity;

import java.util.ArrayList;

public class CommonUtils {

    /**
     * 根据mType
     *
     * @param list
     * @param type
     * @return
     */
    public static ArrayList<LiveEntity> changType(ArrayList<LiveEntity> list, int type) {
        MycsLog.i("info", "====changType中list.size():" + list.size());

        // The returned list is new, but its entries are the same objects, so the caller's list
        // sees the changed type too.
        ArrayList<LiveEntity> lives = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            LiveEntity liveEntity = list.get(i);
            liveEntity.setmType(type);
            lives.add(liveEntity);
        }
        return lives;
    }


    /**
     * 根据public过滤直播列表：公开的全部保留，非公开的只保留好友的
     *
     * @param list
     * @param contacts
     * @return
     */
    public static ArrayList<LiveEntity> filterItems(ArrayList<LiveEntity> list, ArrayList<ContactEntity> contacts) {
        ArrayList<LiveEntity> lives = new ArrayList<>();
        MycsLog.i("info", "====list.size():" + list.size());
        MycsLog.i("info", "====contacts.size():" + (contacts == null ? 0 : contacts.size()));
        for (int i = 0; i < list.size(); i++) {
            LiveEntity liveEntity = list.get(i);
            MycsLog.i("info", "====public:" + liveEntity.getPub());

            // Entries whose pub is neither "1" nor "0" are dropped.
            if (liveEntity.getPub().equals("1")) {
                lives.add(liveEntity);
            } else if (liveEntity.getPub().equals("0")) {
                // A null or empty contact list drops every non-public entry. Each contact whose
                // friend_id equals the owner id adds the entry once, so two such contacts add it
                // twice.
                if (contacts != null && contacts.size() != 0) {
                    for (int j = 0; j < contacts.size(); j++) {
                        ContactEntity contact = contacts.get(j);
                        if (liveEntity.getOwnerid().equals(contact.getFriend_id())) {
                            lives.add(liveEntity);
                        }
                    }
                }
            }
        }
        return lives;
    }


}
