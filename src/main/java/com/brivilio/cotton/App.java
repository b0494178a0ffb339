package com.brivilio.cotton;

import android.app.Application;

import com.brivilio.cotton.config.LoginStatus;
import com.brivilio.cotton.entity.AccountEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

/**
 * 应用：持有当前登录的账号
 */
public class App extends Application {

    private static App instance;

    /**
     * The one logged-in account; LoginStatus setters change it in place.
     */
    private AccountEntity account;

    /**
     * 友盟分享控制器；the VR screen sets its own, else it is made on first use.
     */
    private UMSocialService mController;

    /**
     * out_trade_no of the last recharge order handed to a payment SDK.
     */
    private static String trade_no = "";

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        account = LoginStatus.getInstance().read();
        // An uncaught exception writes a crash log under Crash/ and ends the app.
        Thread.setDefaultUncaughtExceptionHandler(new UncaughtExceptionHandler(this));
    }

    public static App getInstance() {
        return instance;
    }

    public AccountEntity getAccount() {
        return account;
    }

    public AccountEntity getAccountEntity() {
        return account;
    }

    public static String getTrade_no() {
        return trade_no;
    }

    public static void setTrade_no(String trade_no) {
        App.trade_no = trade_no;
    }

    /**
     * 登录成功后保存账号
     */
    public void setAccount(AccountEntity account) {
        this.account = account;
        LoginStatus.getInstance().save();
    }

    /**
     * 退出登录
     */
    public void logout() {
        account = new AccountEntity();
        LoginStatus.getInstance().save();
    }

    public UMSocialService getmController() {
        if (mController == null) {
            mController = UMServiceFactory.getUMSocialService("com.umeng.share");
        }
        return mController;
    }

    public void setmController(UMSocialService mController) {
        this.mController = mController;
    }
}
