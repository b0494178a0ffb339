package com.brivilio.cotton;

import com.alibaba.fastjson.JSON;
import com.brivilio.cotton.entity.AccountEntity;

import backend.Backend;
import backend.Store;
import backend.User;

/**
 * A user of the backend stand-in, logged in on the app as login.php would leave it.
 */
public final class TestAccount {

    private TestAccount() {
    }

    public static User login(String phone, String nickname) {
        Backend.start();
        Store store = Backend.store();
        User user = store.addUser(phone, nickname, "pw123456");
        store.newToken(user);
        App.getInstance().setAccount(JSON.parseObject(user.account(store).toJSONString(), AccountEntity.class));
        return user;
    }
}
