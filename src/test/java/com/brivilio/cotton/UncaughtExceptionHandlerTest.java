/*
 * Checks that an exception escaping a thread makes the app write a crash log and end the process
 * with exit status 2. The test logs a user in and installs a security manager that turns
 * System.exit into a recorded status plus an exception. It then runs a thread that throws,
 * restores the earlier manager, and reads the one file left in the app's external "Crash"
 * directory.
 */
package com.brivilio.cotton;

import android.os.Build;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Permission;

import backend.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UncaughtExceptionHandlerTest {

    /** Keeps the test JVM alive: the handler ends the app with System.exit. */
    private static class NoExit extends SecurityManager {
        /**
         * -1 means no exit was attempted; checkExit overwrites it with the status passed to
         * System.exit.
         */
        volatile int status = -1;

        /**
         * Both checkPermission overrides are empty, so every other permission check passes and
         * installing this manager blocks nothing else the test does.
         */
        @Override
        public void checkPermission(Permission perm) {
        }

        @Override
        public void checkPermission(Permission perm, Object context) {
        }

        @Override
        public void checkExit(int status) {
            this.status = status;
            // The exception makes System.exit fail inside the handler, so the JVM keeps running
            // and the test can go on to read the log.
            throw new SecurityException("exit " + status);
        }
    }

    @Test
    public void aCrashWritesALogWithDeviceAndUser() throws Exception {
        User user = TestAccount.login("13900000101", "崩溃");
        NoExit noExit = new NoExit();
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(noExit);
        try {
            Thread crash = new Thread(() -> {
                throw new IllegalStateException("VR崩了");
            });
            crash.start();
            crash.join();
        } finally {
            // The finally puts the earlier manager back even if join fails, so later tests are not
            // left with exit disabled.
            System.setSecurityManager(before);
        }
        // The handler must have called System.exit(2); if it never called exit, the status would
        // still be -1.
        assertEquals(2, noExit.status);

        File[] logs = App.getInstance().getExternalFilesDir("Crash").listFiles();
        // Exactly one log must exist, so the check needs the Crash directory to hold no log from
        // an earlier crash.
        assertEquals(1, logs.length);
        String log = new String(Files.readAllBytes(logs[0].toPath()), StandardCharsets.UTF_8);
        assertTrue(log, log.contains("userId : " + user.user_id + "\n"));
        assertTrue(log, log.contains("model : " + Build.MODEL + "\n"));
        assertTrue(log, log.contains("java.lang.IllegalStateException: VR崩了"));
    }
}
