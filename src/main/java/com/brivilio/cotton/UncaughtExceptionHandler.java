/*
 * Writes a crash report when a thread dies from an uncaught exception, then ends the process.
 * uncaughtException creates a timestamped .log file in the app's external "Crash" directory. It
 * has collectDeviceInfo append build, package, user, network, device and version lines to
 * errorInfo, then appends the stack trace of the exception and each nested cause and writes the
 * buffer to the file. Afterwards it logs the error, shows a toast from a separate looper thread
 * and exits after about two seconds.
 */
package com.brivilio.cotton;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.brivilio.cotton.config.LoginStatus;
import com.brivilio.cotton.utils.MycsLog;
import com.brivilio.cotton.utils.NetworkUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * desc 异常统一处理、日志
 */
public class UncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

    public static final String ERROR_FILE_EXTENSION = ".log";

    StringBuffer errorInfo;

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        File errorDir = mContext.getExternalFilesDir("Crash");
        if (!errorDir.exists()) {
            errorDir.mkdirs();
        }
        // The pattern yields eight date digits, an underscore and six time digits, so the file
        // name is that stamp followed by ".log".
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA);
        String formatTime = sDateFormat.format(new Date());

        //生成错误日志文件，有版本号、异常原因、错误堆栈信息
        File errorReportFile = new File(errorDir, formatTime + ERROR_FILE_EXTENSION);

        FileOutputStream fos = null;
        StringWriter writer = null;
        PrintWriter pw = null;
        try {
            errorReportFile.createNewFile();
            fos = new FileOutputStream(errorReportFile);
            // Must run before the trace is appended so the device lines head the report.
            collectDeviceInfo();
            writer = new StringWriter();
            pw = new PrintWriter(writer);
            ex.printStackTrace(pw);
            Throwable cause = ex.getCause();
            // Walks the cause chain until getCause returns null, printing each cause's trace into
            // the same writer after the top-level one.
            while (cause != null) {
                cause.printStackTrace(pw);
                cause = cause.getCause();
            }
            errorInfo.append(writer.toString());
            fos.write(errorInfo.toString().getBytes());

        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            // Streams are closed in finally so the file is flushed and released even if writing
            // stopped midway; the null checks skip streams that were never opened.
            if (null != fos) {
                try {
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (null != pw) {
                pw.close();
            }
            if (null != writer) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        MycsLog.e("", "App崩溃", ex);
        showErrorInfo();
        quitAppAfterWhile();
    }

    private void showErrorInfo() {
        // A Toast needs a Looper on the thread that shows it, so a new thread prepares its own and
        // loops to keep the toast alive until the process exits.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
                Toast.makeText(mContext, "App出现异常", Toast.LENGTH_LONG).show();
                Looper.loop();
            }
        }).start();
    }

    private void quitAppAfterWhile() {
        try {
            // The two-second pause gives the toast thread time to display before System.exit ends
            // the process with status 2.
            Thread.sleep(2000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // 退出程序
        System.exit(2);
    }

    Context mContext;
    String versionName;


    /**
     * Only stores the context and creates the report buffer; the crash directory and device data
     * are read only when a crash occurs.
     */
    public UncaughtExceptionHandler(Context context) {
        mContext = context;
        errorInfo = new StringBuffer();
    }

    static final String SEPARATOR = "**********************************";

    /**
     * Keys looked up in the application's manifest meta-data, also used as labels in the report.
     */
    static final String GIT_VERSION = "GIT_VERSION";
    static final String BUILD_TIME = "BUILD_TIME";
    static final String BUILD_USER = "BUILD_USER";
    static final String BUILD_TYPE = "BUILD_TYPE";
    static final String PACKAGE = "package";
    static final String VERSION_NAME = "versionName";
    static final String VERSION_CODE = "versionCode";
    static final String USER_ID = "userId";
    static final String NET_TYPE = "netType";
    static final String MANUFACTURER = "manufacturer";
    static final String MODEL = "model";
    static final String SDK = "sdk";
    static final String RESOLUTION = "resolution";

    private void collectDeviceInfo() {
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        PackageManager pm = mContext.getPackageManager();
        PackageInfo pi = null;
        ApplicationInfo appInfo = null;

        // If the package lookup fails, pi and appInfo stay null; the build and version lines are
        // then left out and the package label gets an empty value.
        try {
            pi = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_ACTIVITIES);
            appInfo = pm.getApplicationInfo(
                    mContext.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
        }
        String packageName = "";
        if (pi != null) {
            packageName = pi.packageName;
        }

        String netType = NetworkUtil.getNetConnectionType(mContext);

        String build_manufacturer = Build.MANUFACTURER;
        String build_model = Build.MODEL;
        String build_sdk_version = Build.VERSION.RELEASE;


        int widthPixels = dm.widthPixels;
        int heightPixels = dm.heightPixels;
        String userId = LoginStatus.getInstance().getUser_id();

        // For a 1080 by 1920 display this gives "1080x1920", written as "resolution : 1080x1920".
        String resolution = widthPixels + "x" + heightPixels;


        if (appInfo != null) {
            // build time
            String build_git_version = appInfo.metaData.getString(GIT_VERSION);
            String build_time = appInfo.metaData.getString(BUILD_TIME);
            String build_user = appInfo.metaData.getString(BUILD_USER);

            appendField(errorInfo, GIT_VERSION, build_git_version);
            appendField(errorInfo, BUILD_TIME, build_time);
            appendField(errorInfo, BUILD_USER, build_user);
            // BUILD_TYPE is written as the literal "release" whatever the actual build is.
            appendField(errorInfo, BUILD_TYPE, "release");
        }


        appendField(errorInfo, PACKAGE, packageName);
        appendField(errorInfo, USER_ID, userId);
        appendField(errorInfo, NET_TYPE, netType);

        appendField(errorInfo, MANUFACTURER, build_manufacturer);
        appendField(errorInfo, MODEL, build_model);
        appendField(errorInfo, SDK, build_sdk_version);
        appendField(errorInfo, RESOLUTION, resolution);


        if (pi != null) {
            versionName = pi.versionName;
            appendField(errorInfo, VERSION_NAME, versionName);
            appendField(errorInfo, VERSION_CODE, String.valueOf(pi.versionCode));
        }
        // The separator line closes the device section so the stack traces that follow are set
        // apart.
        errorInfo.append(SEPARATOR);
        errorInfo.append("\n");
    }

    private void appendField(StringBuffer sb, String fieldName, String fieldValue) {
        // Each entry becomes one line "name : value"; StringBuffer appends a null value as the
        // text null.
        sb.append(fieldName).append(" : ").append(fieldValue);
        sb.append("\n");
    }
}
