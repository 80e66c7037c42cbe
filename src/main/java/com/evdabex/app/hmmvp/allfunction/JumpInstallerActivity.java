/*
 * Receives a shared file URI, copies its content into the app's private "install" folder and hands
 * the copy to HomeActivity. initView checks storage permission first, then runs goInxtallXapkApks
 * either at once or from the permission callback. That method names the copy after the provider's
 * display name and skips copying when a file of that name and size is already there. Otherwise
 * CopyFileRunnable copies on a new thread, then returns to the UI thread to open HomeActivity with
 * the copy's paths, or, on failure, with only the name stripped of its extension. Every path ends
 * in finish(), so this activity only relays.
 */
package com.evdabex.app.hmmvp.allfunction;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.widget.ProgressBar;

import com.evdabex.app.HMApplication;
import com.evdabex.app.R;
import com.evdabex.app.bean.EvdaBex;
import com.evdabex.app.hmmvp.main.HappyBaseActivity;
import com.evdabex.app.hmmvp.main.HomeActivity;

import app.util.PermissionUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import tools.EventLogger;

public class JumpInstallerActivity extends HappyBaseActivity {
    @Override
    protected void initView() {
        setContentView(R.layout.activity_jump_loading);
        ProgressBar pb_bar = findViewById(R.id.pb_bar);
        Intent intent = getIntent();
        Uri data = intent.getData();
        if (data != null) {
            try {
                // When permission is missing, the install step runs later from onGranted, so the
                // callback event below is logged before any copy has happened.
                if (PermissionUtil.hasPermission(HMApplication.getContext())) {
                    goInxtallXapkApks(data);
                } else {
                    PermissionUtil.requestPermission(JumpInstallerActivity.this, new PermissionUtil.PermissionCallback() {
                        @Override
                        public void onGranted() {
                            goInxtallXapkApks(data);
                        }
                    });
                }
                EventLogger.logEvent("xapks_callback_num");
            } catch (Exception e) {
                // Only exceptions raised before or during the direct call land here; one raised
                // later inside the permission callback does not reach this catch.
                e.printStackTrace();
                EventLogger.logEvent("xapks_callback_fail");
                startActivity(new Intent(this, HomeActivity.class));
                finish();
            }
        } else {
            EventLogger.logEvent("xapks_callback_fail_nouri");
            startActivity(new Intent(this, HomeActivity.class));
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Packs the copied file into an EvdaBex with showYseNo false and starts HomeActivity with it
     * under "xapk_installer". The first argument becomes the download path and the second the
     * package name, so callers must keep that order. An exception is swallowed before finish(),
     * and the activity then stays open.
     */
    final void goHomeactivity(String abspath, String extraPath, String appname) {
        try {
            EvdaBex evdaBex = new EvdaBex();
            evdaBex.setShowYseNo(false);
            evdaBex.setAppname(appname);
            evdaBex.setPackagename(extraPath);
            evdaBex.setDownload_path(abspath);
            Intent homeactivity = new Intent(JumpInstallerActivity.this, HomeActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable("xapk_installer", evdaBex);
            homeactivity.putExtra("bundle", bundle);
            startActivity(homeactivity);
            finish();
        } catch (Exception e) {

        }
    }

    /**
     * Used when the copy fails, so only a display name goes on: "game.xapk" becomes "game", and a
     * name with no dot is kept whole. showYseNo true marks this case for HomeActivity.
     */
    final void goSearchActivity(String extraPath) {
        try {
            EvdaBex evdaBex = new EvdaBex();
            int dot = extraPath.lastIndexOf('.');
            evdaBex.setAppname(dot < 0 ? extraPath : extraPath.substring(0, dot));
            evdaBex.setShowYseNo(true);
            Intent homeactivity = new Intent(JumpInstallerActivity.this, HomeActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable("xapk_installer", evdaBex);
            homeactivity.putExtra("bundle", bundle);
            startActivity(homeactivity);
            finish();
        } catch (Exception e) {
        }
    }

    private void goInxtallXapkApks(Uri data) {
        // All copies go to one "install" folder under the app's private files directory, so a
        // later copy with the same name overwrites the earlier one.
        String s = getApplication().getFilesDir().getAbsolutePath() + "/install";
        String fileName = getFileName(JumpInstallerActivity.this.getApplicationContext(), data);
        // With no display name there is nothing to name the copy after, so the flow gives up and
        // opens HomeActivity plain.
        if (fileName == null) {
            EventLogger.logEvent("xapks_callback_fail");
            startActivity(new Intent(this, HomeActivity.class));
            finish();
            return;
        }
        File file = new File(s, fileName);
        String abspath = file.getAbsolutePath();
        // Drops the last extension from the full path, e.g. ".../install/game.xapk" becomes
        // ".../install/game".
        String extraPath = abspath.substring(0, abspath.lastIndexOf('.'));
        // a file of that name is reused only when it is whole: the size the provider gives
        if (file.exists() && file.length() == getFileSize(getApplicationContext(), data)) {
            goHomeactivity(extraPath, abspath, fileName);
        } else {
            new Thread(new CopyFileRunnable(data,s,fileName,extraPath,abspath)).start();
        }

    }

     /**
      * Carries the values worked out on the UI thread so the copy can run on its own thread; the
      * outcome is posted back with runOnUiThread so navigation and finish() run on the main
      * thread.
      */
     class CopyFileRunnable implements Runnable{
         private Uri data;
         private String s;
         private String fileName;
         private String extraPath;
         private String abspath;

         public CopyFileRunnable(Uri data, String s, String fileName, String extraPath, String abspath) {
             this.data = data;
             this.s = s;
             this.fileName = fileName;
             this.extraPath = extraPath;
             this.abspath = abspath;
         }

         @Override
         public void run() {
             boolean result = copyFileFromUri(JumpInstallerActivity.this.getApplicationContext(), data, s, fileName);
             JumpInstallerActivity.this.runOnUiThread(new Runnable() {
                 @Override
                 public void run() {
                     if (result) {
                         goHomeactivity(extraPath, abspath, fileName);
                     } else {
                         goSearchActivity(fileName);
                     }
                 }
             });}
   }


    /**
     * @param context     上下文
     * @param uri         需要复制的地址
     * @param dest_path   复制去哪个目录
     * @param newFileName 新文件的名字
     * @return true为复制成功，false为失败
     */
    public static boolean copyFileFromUri(Context context, Uri uri, String dest_path, String newFileName) {
        // Without a name there is no destination file, so the copy fails before touching the disk.
        if (newFileName == null) {
            return false;
        }
        File destinationDir = new File(dest_path);
        if (!destinationDir.exists()) {
            // mkdirs returning false means the folder could not be made, and the copy reports
            // failure.
            if (!destinationDir.mkdirs()) {
                return false;
            }
        }

        File destinationFile = new File(destinationDir, newFileName);
        try {
            // The name must resolve to a file directly inside the destination folder; a name that
            // resolves elsewhere, such as one containing "../", is refused.
            File parent = destinationFile.getCanonicalFile().getParentFile();
            if (parent == null || !parent.equals(destinationDir.getCanonicalFile())) {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        // Both streams close when the block ends, whether the copy succeeds or fails.
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(destinationFile)) {

            byte[] buffer = new byte[4096];
            int bytesRead;
            // Copies 4096 bytes at a time until read returns -1; a 10,000-byte file takes reads of
            // 4096, 4096 and 1808 bytes.
            while ((bytesRead = in.read(buffer)) != -1) {
                out.write(buffer, 0, bytesRead);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // Removes the partly written file so no incomplete copy is left under the final name.
            destinationFile.delete();
            return false;
        }
    }

    /**
     * Asks the provider for the display name only; new File(result).getName() keeps the part after
     * the last separator, so "a/b.xapk" becomes "b.xapk". Returns null when the provider gives no
     * row or no name, or throws, and the cursor is closed in every case.
     */
    private static String getFileName(Context context, Uri uri) {
        String result = null;
        String[] projection = {OpenableColumns.DISPLAY_NAME};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, projection, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME);
                result = cursor.getString(columnIndex);
                if (result != null) {
                    result = new File(result).getName();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /** The content's size as its provider gives it, or -1 when it gives none. */
    private static long getFileSize(Context context, Uri uri) {
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.SIZE}, null, null, null)) {
            // An empty size column counts as unknown rather than as a number.
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                return cursor.getLong(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }
}
