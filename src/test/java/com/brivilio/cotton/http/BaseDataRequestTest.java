/*
 * Sends BaseDataRequest subclasses to the local Backend, which is started once for the whole
 * class. Each request reports to a Result, and Wait.until holds the test until a callback has
 * fired. The three tests cover a server failure message, a connection failure and a parsed
 * success.
 */
package com.brivilio.cotton.http;

import com.brivilio.cotton.Wait;
import com.brivilio.cotton.entity.AccountEntity;
import com.brivilio.cotton.http.request.RegisterCodeRequest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import backend.Backend;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class BaseDataRequestTest {

    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    /** Records what reaches the callback. */
    private static class Result<T> implements BaseDataRequest.RequestCallback<T> {
        T value;
        String failure;

        @Override
        public void onSuccess(T t) {
            value = t;
        }

        @Override
        public void onFailure(String msg) {
            failure = msg;
        }

        /**
         * A success that carries null never sets value, so done() stays false in that case.
         */
        boolean done() {
            return value != null || failure != null;
        }
    }

    @Test
    public void aFailureStateGivesTheServersMessage() {
        // The number is registered first, so the register-code request gets a failure state and
        // hands the server's message to onFailure.
        Backend.store().addUser("13900000021", "已有", "pw");
        Result<String> result = new Result<String>() {
        };
        new RegisterCodeRequest("test", "13900000021").send(result);
        Wait.until(result::done);

        assertEquals("该手机号已注册", result.failure);
    }

    @Test
    public void aNetworkFailureReachesOnFailure() {
        Result<String> result = new Result<String>() {
        };
        new BaseDataRequest<String>("test") {
            @Override
            protected Map<String, String> getParams() {
                return new HashMap<>();
            }

            @Override
            protected String getApiPath() {
                // Nothing answers at this local address, so the request is expected to fail to
                // connect and report the fixed network message instead of a server one.
                return "http://127.0.0.1:9/app/nothing.php";
            }

            @Override
            protected boolean isParse() {
                return false;
            }
        }.send(result);
        Wait.until(result::done);

        assertEquals("网络连接失败，请稍后重试", result.failure);
    }

    @Test
    public void parsesTheResultAsTheCallbacksType() {
        Backend.store().addUser("13900000022", "登录者", "pw");
        Result<AccountEntity> result = new Result<AccountEntity>() {
        };
        new BaseDataRequest<AccountEntity>("test", "13900000022", "pw") {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                // mParams holds the constructor arguments after "test", in order: index 0 is the
                // phone number and index 1 is the password.
                map.put("mobile_phone", (String) mParams[0]);
                map.put("password", (String) mParams[1]);
                return map;
            }

            @Override
            protected String getApiPath() {
                return HttpUrl.LOGIN;
            }

            @Override
            protected boolean isParse() {
                return true;
            }
        }.send(result);
        Wait.until(result::done);

        assertEquals("登录者", result.value.getUser_name());
    }
}
