/*
 * Decides whether the server's version is newer than the installed one, asks the user in a dialog,
 * then downloads the installer and opens it. update calls isNewer, which compares either
 * versionCode or versionName part by part. The confirm button calls startDownload, which enqueues
 * a DownloadManager job, keeps its id in sDownloadId and registers one shared completion receiver.
 * That receiver calls install only for the latest id. If the download manager throws, the URL is
 * opened in a browser instead.
 */
package com.brivilio.cotton.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * 版本检查与更新：服务端版本比本地新时弹框，确认后用系统下载器下载安装包，下载完成后打开安装界面。
 */
public class AutoUpdateUtil {
    private static final String TAG = AutoUpdateUtil.class.getSimpleName();

    private static final String APK_MIME = "application/vnd.android.package-archive";

    /**
     * Id of the most recently enqueued download, -1 until one starts. Each new download overwrites
     * it, so the completion of an earlier download is ignored.
     */
    private static long sDownloadId = -1;
    /**
     * A single receiver for the whole process, created on the first download and kept registered
     * so later downloads reuse it.
     */
    private static BroadcastReceiver sReceiver;

    private AutoUpdateUtil() {
    }

    /**
     * @param version      服务端的最新版本；含 "." 时与本地 versionName 逐段比较，纯数字时与 versionCode 比较
     * @param activity     用来弹框的界面
     * @param url          安装包下载地址
     * @param msg          更新说明
     * @param force        是否强制更新（不可取消，开始下载后关闭当前界面）
     * @param showNoUpdate 已是最新版本时是否提示
     */
    public static void update(String version, final Activity activity, final String url, String msg,
                              final boolean force, boolean showNoUpdate) {
        // A finishing or missing activity cannot host the dialog, so nothing happens, not even the
        // no-update toast.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (!isNewer(activity, version)) {
            MycsLog.i(TAG, "no update, server version:" + version);
            if (showNoUpdate) {
                Toast.makeText(activity, "当前已是最新版本", Toast.LENGTH_SHORT).show();
            }
            return;
        }
        // This check runs after isNewer, so a newer version with an empty URL silently does
        // nothing, even when showNoUpdate is set.
        if (TextUtils.isEmpty(url)) {
            MycsLog.i(TAG, "update url is empty");
            return;
        }

        String message = TextUtils.isEmpty(msg) ? "发现新版本，是否立即更新?" : msg;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle("发现新版本 " + version)
                .setMessage(message)
                .setCancelable(!force)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        startDownload(activity, url);
                        // finish runs after startDownload, because startDownload still uses the
                        // activity for its toast or the browser intent.
                        if (force) {
                            activity.finish();
                        }
                    }
                });
        if (!force) {
            builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
        builder.show();
    }

    /**
     * 服务端版本是否比本地新
     */
    private static boolean isNewer(Context context, String serverVersion) {
        if (TextUtils.isEmpty(serverVersion)) {
            return false;
        }
        // The value is trimmed, so " 42 " reads as 42. A whitespace-only value trims to "", which
        // passes isDigitsOnly, makes parseLong throw, and so counts as not newer.
        String server = serverVersion.trim();
        PackageInfo info;
        try {
            info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        // For example, "42" against versionCode 41 gives true, while "1.3" contains a dot and goes
        // to compareVersion against versionName. A number too large for a long throws
        // NumberFormatException and counts as not newer.
        if (server.indexOf('.') < 0 && TextUtils.isDigitsOnly(server)) {
            try {
                return Long.parseLong(server) > info.versionCode;
            } catch (NumberFormatException e) {
                return false;
            }
        }
        return compareVersion(server, info.versionName) > 0;
    }

    /**
     * 逐段比较 "1.2.10" 这样的版本号，非数字部分按 0 计
     */
    private static int compareVersion(String v1, String v2) {
        String[] a = (v1 == null ? "" : v1).split("\\.");
        String[] b = (v2 == null ? "" : v2).split("\\.");
        // The shorter version is padded with zeros, so "1.2" equals "1.2.0". Parts are compared as
        // numbers, so "1.2.10" against "1.2.9" returns 1 at the third part.
        int n = Math.max(a.length, b.length);
        for (int i = 0; i < n; i++) {
            long x = i < a.length ? parsePart(a[i]) : 0;
            long y = i < b.length ? parsePart(b[i]) : 0;
            if (x != y) {
                return x > y ? 1 : -1;
            }
        }
        return 0;
    }

    private static long parsePart(String part) {
        StringBuilder digits = new StringBuilder();
        // Only leading digits count: "3beta" gives 3 and "rc1" gives 0. A run of digits too long
        // for a long also gives 0.
        for (int i = 0; i < part.length() && Character.isDigit(part.charAt(i)); i++) {
            digits.append(part.charAt(i));
        }
        if (digits.length() == 0) {
            return 0;
        }
        try {
            return Long.parseLong(digits.toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * 用系统下载器下载安装包；下载器不可用时交给浏览器
     */
    private static void startDownload(Activity activity, String url) {
        // The application context is used for the download service and the receiver, so the
        // registration does not keep the activity alive after finish.
        Context appContext = activity.getApplicationContext();
        try {
            DownloadManager dm = (DownloadManager) appContext.getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            request.setMimeType(APK_MIME);
            request.setTitle("正在下载新版本");
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            // The timestamp in the file name keeps a repeated download from colliding with an
            // earlier file.
            request.setDestinationInExternalFilesDir(appContext, Environment.DIRECTORY_DOWNLOADS,
                    "update_" + System.currentTimeMillis() + ".apk");
            sDownloadId = dm.enqueue(request);
            registerReceiver(appContext);
            Toast.makeText(activity, "正在后台下载新版本", Toast.LENGTH_SHORT).show();
        } catch (RuntimeException e) {
            MycsLog.i(TAG, "download manager failed:" + e.toString());
            openInBrowser(activity, url);
        }
    }

    private static void openInBrowser(Activity activity, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "无法下载新版本", Toast.LENGTH_SHORT).show();
        }
    }

    private static synchronized void registerReceiver(Context appContext) {
        // Only the first call registers a receiver; the check and the assignment sit under the
        // class lock so that two downloads cannot register twice.
        if (sReceiver != null) {
            return;
        }
        sReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                // The id is -1 when the extra is absent; any other id belongs to another download,
                // including this app's earlier ones.
                if (id == -1 || id != sDownloadId) {
                    return;
                }
                install(context.getApplicationContext(), id);
            }
        };
        appContext.registerReceiver(sReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    /**
     * 下载完成后打开安装界面
     */
    private static void install(Context context, long downloadId) {
        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // This is null when the download did not complete successfully, so the user is told it
        // failed.
        Uri uri = dm.getUriForDownloadedFile(downloadId);
        if (uri == null) {
            Toast.makeText(context, "新版本下载失败", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, APK_MIME);
        // NEW_TASK is needed because the context is the application, not an activity; the read
        // grant lets the installer open the downloaded content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            MycsLog.i(TAG, "no installer:" + e.toString());
        }
    }
}
