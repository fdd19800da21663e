/*
 * Helpers around installed and downloaded apps. open launches an installed package;
 * downFileFromWeb and downUpdateFile both queue downloads through enqueue into the app's external
 * Downloads folder. Only downUpdateFile records its id in the shared prefs that PapaBootRecver
 * checks to start the installer. getInstallAPKInfo is an instance method, so it needs an ApkUtil
 * instance.
 */
package com.calrarex.pay.pa.Utile;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import com.calrarex.pay.core.StringUtils;
import com.calrarex.pay.core.ToastUtils;

/**
 * 已安装应用的信息, 打开应用, 用 DownloadManager 下载文件和更新包
 */
public class ApkUtil {

    /**
     * MIME type set on .apk downloads and on the install intent, so the system routes the file to
     * the package installer.
     */
    public static final String APK_MIME = "application/vnd.android.package-archive";
    /** UpdateDialog 从这里读更新包的下载 id */
    public static final String DOWNLOAD_PREFS = "papasdk.download.plato";
    public static final String DOWNLOAD_KEY = "plato";

    /**
     * 按包名打开已安装的应用
     */
    public static void open(Context context, String packageName) {
        Intent intent = null;
        // A null or empty package name skips the lookup and falls through to the "not installed"
        // toast.
        if (StringUtils.isNotEmpty(packageName)) {
            intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        }
        if (intent == null) {
            ToastUtils.getInstance(context).showToastSystem("应用未安装");
            return;
        }
        // Starting an activity from a non-Activity Context throws unless NEW_TASK is set.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 网页里的下载: 交给 DownloadManager, 存到应用的下载目录
     */
    public static void downFileFromWeb(Context context, String url, String fileName) {
        if (StringUtils.isEmpty(url)) {
            return;
        }
        try {
            // With no name given, the URL's last path segment is used; for example
            // ".../files/game.zip" gives "game.zip".
            enqueue(context, url, StringUtils.isEmpty(fileName) ? Uri.parse(url).getLastPathSegment() : fileName);
            // The start toast appears only after enqueue returns; any exception from parsing or
            // queuing shows the failure toast instead.
            ToastUtils.getInstance(context).showToastSystem("开始下载");
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.getInstance(context).showToastSystem("下载失败");
        }
    }

    /**
     * 下载更新包, 下载 id 存到 papasdk.download.plato / plato 供 UpdateDialog 查询
     */
    public static long downUpdateFile(Context context, String url, String packageName) {
        // For example, packageName "com.example.game" gives "com.example.game.apk"; an empty name
        // gives "update.apk".
        String name = (StringUtils.isEmpty(packageName) ? "update" : packageName) + ".apk";
        long id = enqueue(context, url, name);
        SharedPreferences sp = context.getSharedPreferences(DOWNLOAD_PREFS, Context.MODE_PRIVATE);
        // commit writes synchronously, so the id is stored before this method returns; a later
        // download only overwrites it.
        sp.edit().putLong(DOWNLOAD_KEY, id).commit();
        return id;
    }

    private static long enqueue(Context context, String url, String fileName) {
        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(fileName);
        // The notification stays visible both while downloading and after completion.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // Names ending in .apk get the installer MIME type, so the finished download opens as a
        // package.
        if (fileName != null && fileName.endsWith(".apk")) {
            request.setMimeType(APK_MIME);
        }
        // Saves into the app's own external files directory under Downloads, using fileName as the
        // relative path.
        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, fileName);
        return dm.enqueue(request);
    }

    /**
     * 已安装应用的包名和版本; 没安装时返回字段为空的 APKInfo (调用方据此判断)
     */
    @SuppressWarnings("deprecation")
    public APKInfo getInstallAPKInfo(Context context, String packageName) {
        APKInfo info = new APKInfo();
        if (StringUtils.isEmpty(packageName)) {
            return info;
        }
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(packageName, 0);
            info.packageName = pi.packageName;
            info.versionName = pi.versionName;
            // On Android P and later the long version code is cast to int, which keeps only its
            // low 32 bits.
            info.versionCode = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? (int) pi.getLongVersionCode() : pi.versionCode;
            if (pi.applicationInfo != null) {
                info.appName = String.valueOf(pm.getApplicationLabel(pi.applicationInfo));
            }
        } catch (PackageManager.NameNotFoundException e) {
            // 未安装
        }
        return info;
    }

    /**
     * Filled only by getInstallAPKInfo; only packageName and versionCode can be read from outside.
     */
    public static class APKInfo {
        private String packageName;
        private String appName;
        private String versionName;
        private int versionCode;

        public String getPackageName() {
            return packageName;
        }

        public int getVersionCode() {
            return versionCode;
        }
    }
}
