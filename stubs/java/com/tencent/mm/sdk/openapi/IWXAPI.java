/*
 * Stand-in for the old WeChat SDK's API handle (com.tencent.mm.sdk.openapi.IWXAPI): billing. It
 * answers unpaid: no WeChat app is here to take a payment, so sendReq hands nothing on and
 * returns false, and no payment result ever comes back.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelpay.PayReq;

public interface IWXAPI {

    boolean registerApp(String appId);

    boolean sendReq(PayReq req);
}
