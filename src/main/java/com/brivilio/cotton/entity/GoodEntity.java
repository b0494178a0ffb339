/*
 * Carries one product between screens, either as a Parcel or through Java serialization. The
 * Parcel constructor reads back exactly what writeToParcel writes, and CREATOR is how Android
 * rebuilds single instances and arrays from a Parcel.
 */
package com.brivilio.cotton.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 商品 (BaseGood.result, LiveBaseGood.goods_detail). Parcelable because CreateLiveActivity reads
 * the picked goods with getParcelableArrayListExtra, and Serializable because GoodsActivity puts
 * the ArrayList through putExtra(String, Serializable).
 */
public class GoodEntity implements Parcelable, Serializable {

    private String goods_id = "";
    private String goods_name = "";
    private String goods_thumb = "";
    private String goods_url = "";
    /**
     * Client-only pick flag in GoodsActivity, not in the JSON.
     */
    private boolean checked = false;

    public GoodEntity() {
    }

    /**
     * Reads in the same order writeToParcel writes: id, name, thumb, url, then the flag byte. A
     * new field must be added at the same position in both methods, or every later value lands in
     * the wrong field.
     */
    protected GoodEntity(Parcel in) {
        goods_id = in.readString();
        goods_name = in.readString();
        goods_thumb = in.readString();
        goods_url = in.readString();
        // The flag travels as one byte: 1 reads back as true and 0 as false.
        checked = in.readByte() != 0;
    }

    public static final Parcelable.Creator<GoodEntity> CREATOR = new Parcelable.Creator<GoodEntity>() {
        @Override
        public GoodEntity createFromParcel(Parcel in) {
            return new GoodEntity(in);
        }

        @Override
        public GoodEntity[] newArray(int size) {
            return new GoodEntity[size];
        }
    };

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getGoods_thumb() {
        return goods_thumb;
    }

    public void setGoods_thumb(String goods_thumb) {
        this.goods_thumb = goods_thumb;
    }

    public String getGoods_url() {
        return goods_url;
    }

    public void setGoods_url(String goods_url) {
        this.goods_url = goods_url;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the Parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(goods_id);
        dest.writeString(goods_name);
        dest.writeString(goods_thumb);
        dest.writeString(goods_url);
        dest.writeByte((byte) (checked ? 1 : 0));
    }
}
