/*
 * Receives download-complete broadcasts and opens the package installer, but only for the download
 * whose id ApkUtil.downUpdateFile stored. queryDownloadStatus turns a DownloadManager row into a
 * 0–100 progress value. The receiver uses it as a success check, and it can also be polled while
 * the download runs. The prefs file and key are shared with ApkUtil, so both must keep using its
 * constants.
 */
package com.calrarex.pay.pa;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;

import com.calrarex.pay.pa.Utile.ApkUtil;

/**
 * 更新包下载完成的广播: 是 SDK 自己的下载 (id 存在 "papasdk.download.plato" 的 "plato") 时打开安装;
 * queryDownloadStatus 给 UpdateDialog 读下载进度.
 */
public class PapaBootRecver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        SharedPreferences sp = context.getSharedPreferences(ApkUtil.DOWNLOAD_PREFS, Context.MODE_PRIVATE);
        // The stored id defaults to 0 when no update was started, and a missing extra gives -1, so
        // a broadcast without an id never matches.
        long reference = sp.getLong(ApkUtil.DOWNLOAD_KEY, 0);
        if (id != reference) {
            return;
        }
        // Only STATUS_SUCCESSFUL yields 100, so failed or unfinished downloads never reach the
        // installer.
        if (queryDownloadStatus(context, id) != 100) {
            return;
        }
        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // Null when DownloadManager has no file for this id, for example after it was removed.
        Uri uri = dm.getUriForDownloadedFile(id);
        if (uri == null) {
            return;
        }
        Intent install = new Intent(Intent.ACTION_VIEW);
        install.setDataAndType(uri, ApkUtil.APK_MIME);
        // NEW_TASK is required because a receiver's Context is not an Activity; the read grant
        // lets the installer open the content Uri.
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            // Any exception, such as no activity handling the APK MIME type, is only printed, so
            // the broadcast ends quietly.
            context.startActivity(install);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 下载进度 0-100; 100 只在下载成功时返回, 查不到或失败时为 0
     */
    public static int queryDownloadStatus(Context context, long downloadId) {
        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        Cursor c = null;
        try {
            c = dm.query(query);
            // Returns 0 for an unknown id or an empty cursor; the finally block still closes the
            // cursor.
            if (c == null || !c.moveToFirst()) {
                return 0;
            }
            int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
            if (status == DownloadManager.STATUS_SUCCESSFUL) {
                return 100;
            }
            if (status == DownloadManager.STATUS_FAILED) {
                return 0;
            }
            long done = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
            long total = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
            // DownloadManager reports -1 for the total while the size is unknown, and this check
            // turns that into 0 rather than a negative value.
            if (total <= 0 || done <= 0) {
                return 0;
            }
            // For example, done=512 and total=2048 give 25. If done equals total before the status
            // turns successful, 100 is clamped to 99. The long multiply cannot overflow for real
            // file sizes.
            int progress = (int) (done * 100 / total);
            // 未完成时最多 99, 100 留给成功
            return Math.min(progress, 99);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }
}
