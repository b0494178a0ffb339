/*
 * Reuses FocusFragment unchanged except for the layout and list ids, set in the constructor before
 * onCreateView reads them.
 */
package com.brivilio.cotton.fragment;

import com.brivilio.cotton.R;

/**
 * 粉丝，和关注的人一样显示
 */
public class FansFragment extends FocusFragment {
    private static final String TAG = FansFragment.class.getSimpleName();

    public FansFragment() {
        layoutId = R.layout.fragment_fans;
        listId = R.id.lv_fans;
    }
}
