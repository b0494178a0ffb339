package com.brivilio.cotton.adapter;

import android.content.Context;

/**
 * The goods picked for a live (宝贝), in the create screen's grid: rows as {@link GoodAdapter}
 * makes them, each with its check mark.
 */
public class BabyAdapter extends GoodAdapter {

    public BabyAdapter(Context context) {
        super(context);
    }
}
