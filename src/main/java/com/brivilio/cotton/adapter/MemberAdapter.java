package com.brivilio.cotton.adapter;

import android.content.Context;

/**
 * 社群成员: SocialGroupActivity declares a field of this type and draws its member strip itself;
 * the cells are those of the members grid.
 */
public class MemberAdapter extends MembersAdapter {

    public MemberAdapter(Context context) {
        super(context);
    }
}
