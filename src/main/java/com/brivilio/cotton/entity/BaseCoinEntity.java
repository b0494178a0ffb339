/*
 * Wraps a list of CoinRecordEntity named result; it starts empty, so getResult is non-null until
 * setResult stores otherwise.
 */
package com.brivilio.cotton.entity;

import java.util.ArrayList;

/**
 * 芯币记录列
 *
 */
public class BaseCoinEntity {

    private ArrayList<CoinRecordEntity> result = new ArrayList<CoinRecordEntity>();

    public ArrayList<CoinRecordEntity> getResult() {
        return result;
    }

    public void setResult(ArrayList<CoinRecordEntity> result) {
        this.result = result;
    }
}
