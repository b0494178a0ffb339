/*
 * An EaseUser whose username is lowercased before the superclass constructor receives it.
 */
package com.brivilio.cotton.domain;

import com.hyphenate.easeui.domain.EaseUser;

/**
 * 系统固定账号
 *
 */
public class RobotUser extends EaseUser {
    public RobotUser(String username) {
        super(username.toLowerCase());
    }
}
