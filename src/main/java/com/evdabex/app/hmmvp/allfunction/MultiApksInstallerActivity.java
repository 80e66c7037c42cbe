/*
 * Installs a set of split APK files as one package through a PackageInstaller session and shows
 * the result. initView reads the paths, title and icon from the intent. When paths exist,
 * installXapk opens a full-install session on one background thread, streams every file into it
 * and commits it with a PendingIntent. That intent reopens this activity with
 * PACKAGE_INSTALLED_ACTION. The installer's answer arrives in onNewIntent, which opens the
 * confirmation screen, reports success, or logs and reports failure. mSession is shared between
 * the worker and onDestroy, which abandons any session not yet committed.
 */
package com.evdabex.app.hmmvp.allfunction;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.graphics.Bitmap;
import android.os.BaseBundle;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evdabex.app.hmmvp.main.HappyBaseActivity;
import com.evdabex.app.R;

import app.util.AppUtils;
import util.ImageLoader;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import tools.EventLogger;

/**
 * 使用PackageInstaller.Session方式安装多Apk文件
 */
public class MultiApksInstallerActivity extends HappyBaseActivity {
    /**
     * Extra names callers use to start this screen: KEY_APK_PATHS must hold a string ArrayList and
     * KEY_BITMAP a Bitmap.
     */
    public static final String KEY_APK_PATHS = "apk_path";
    public static final String KEY_ICON = "apk_icon";
    public static final String KEY_TITLE = "apk_title";
    public static final String KEY_BITMAP = "apk_bitmap";
    public static final String KEY_PACKAGE_NAME = "package_name";
    /**
     * Action set on the commit callback intent; onNewIntent and onResume react only to intents
     * carrying it.
     */
    private static final String PACKAGE_INSTALLED_ACTION = "com.zjx.xapk.SESSION_API_PACKAGE_INSTALLED";
    private List<String> apkPaths;
    /**
     * Set by the worker thread and cleared after commit; onDestroy reads it to abandon an
     * unfinished session.
     */
    private PackageInstaller.Session mSession;
    private ExecutorService installXapkExectuor;
    private Button bt_submit;
    private LinearLayout ll_fm;
    private LinearLayout ll_error;
    private String packageNmae;

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void abandonSession() {
        if (mSession != null) {
            mSession.abandon();
            mSession.close();
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void addApkToInstallSession(String apkFilePath, PackageInstaller.Session session) {
        final File apkFile = new File(apkFilePath);
        // Each APK becomes an entry in the session named after the file, written from offset 0
        // with the file's length declared as its size.
        try (OutputStream os = session.openWrite(apkFile.getName(), 0, apkFile.length());
             InputStream is = new BufferedInputStream(new FileInputStream(apkFilePath))) {
            byte[] buf = new byte[16384];
            int len;
            // Copies 16 KB at a time; a 40,000-byte APK takes reads of 16384, 16384 and 7232
            // bytes.
            while ((len = is.read(buf)) >= 0) {
                os.write(buf, 0, len);
            }
            session.fsync(os);
        } catch (IOException e) {
            // an APK left out would commit a broken install: the caller abandons the session
            throw new RuntimeException(e);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void commitSession(PackageInstaller.Session session) {
        // The callback targets this activity, so the installer's status comes back to it as an
        // intent with PACKAGE_INSTALLED_ACTION set.
        final Intent intent = new Intent(this, MultiApksInstallerActivity.class);
        intent.setAction(PACKAGE_INSTALLED_ACTION);
        // From Android 12 a mutability flag is required, and FLAG_MUTABLE lets the installer add
        // its status extras to the intent; request code 0 means every commit here reuses the same
        // PendingIntent.
        final PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0);
        // commit returns at once; the outcome arrives later through the intent sender.
        session.commit(pendingIntent.getIntentSender());
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private PackageInstaller.Session initSession() throws IOException {
        final PackageInstaller packageInstaller = getPackageManager().getPackageInstaller();
        // MODE_FULL_INSTALL makes the given files form the whole package instead of adding splits
        // to an installed one.
        final PackageInstaller.SessionParams sessionParams = new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL);

        final int sessionId = packageInstaller.createSession(sessionParams);
        return packageInstaller.openSession(sessionId);
    }

    private void installXapk() {
        // A missing or empty list can't form an install, so the user is told and the screen
        // closes.
        if (apkPaths == null || apkPaths.isEmpty()) {
            Toast.makeText(this, getResources().getString(R.string.no_apk_paths), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // One background thread keeps session file writes off the UI thread and in list order.
        installXapkExectuor = Executors.newSingleThreadExecutor();
        installXapkExectuor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    mSession = initSession();
                    for (String path : apkPaths) {
                        addApkToInstallSession(path, mSession);
                    }
                    commitSession(mSession);
                    // a committed session belongs to the installer now: onDestroy must not abandon it
                    mSession = null;
                } catch (IOException e) {
                    // Creating or opening the session throws IOException; the session, if any, is
                    // abandoned and the screen is closed from this worker thread.
                    e.printStackTrace();
                    abandonSession();
                    finish();
                } catch (RuntimeException e) {
                    // Covers write failures wrapped by addApkToInstallSession and errors thrown by
                    // commit.
                    abandonSession();
                    e.printStackTrace();
                    finish();
                }
            }
        });
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_multi_apks_installer);
        Intent intent = getIntent();
        // Missing extras leave the fields null: with no paths no install starts.
        if (intent != null) {
            apkPaths = intent.getStringArrayListExtra(KEY_APK_PATHS);
            String path = intent.getStringExtra(KEY_ICON);
            Bitmap bitmap = intent.getParcelableExtra(KEY_BITMAP);
            String title = intent.getStringExtra(KEY_TITLE);
            packageNmae = intent.getStringExtra(KEY_PACKAGE_NAME);
            ImageView icon = findViewById(R.id.icon);
            TextView mtitle = findViewById(R.id.title);
            mtitle.setText(title);
            // Both icon sources may be given; the bitmap is applied after the image load has been
            // started.
            if (path != null) {
                ImageLoader.loadImage(getApplicationContext(), path, icon);
            }
            if (bitmap != null) {
                icon.setImageBitmap(bitmap);
            }
        }
        // The install starts before the button and panels below are looked up; the panels are
        // needed only later, when a result arrives in onNewIntent.
        if (apkPaths != null) {
            installXapk();
        }
        bt_submit = findViewById(R.id.bt_submit);
        // The button only closes the screen; closing before commit makes onDestroy abandon the
        // session.
        bt_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MultiApksInstallerActivity.this.finish();
            }
        });

        ll_fm = findViewById(R.id.ll_fm);
        ll_error = findViewById(R.id.ll_error);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // shutdown stops new tasks but does not interrupt a running write; abandonSession then
        // discards any session still held in mSession.
        if (installXapkExectuor != null && !installXapkExectuor.isShutdown()) {
            installXapkExectuor.shutdown();
        }
        abandonSession();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent == null) {
            return;
        }
        BaseBundle extras = intent.getExtras();
        String action = intent.getAction();
        if (PACKAGE_INSTALLED_ACTION.equals(action)) {

            // -100 matches no status case, so an intent without extras ends in the default failure
            // branch.
            int status = -100;
            String message = "";
            if (extras != null) {
                status = extras.getInt(PackageInstaller.EXTRA_STATUS);
                message = extras.getString(PackageInstaller.EXTRA_STATUS_MESSAGE);
            }
            switch (status) {
                // The installer needs the user's confirmation: the intent it supplies in
                // EXTRA_INTENT opens that screen, and a later intent brings the final status.
                case PackageInstaller.STATUS_PENDING_USER_ACTION:
                    try {
                        Intent userAction = (Intent) extras.get(Intent.EXTRA_INTENT);
                        startActivity(userAction);
                    } catch (Exception e) {
                        // If the launch fails with a message naming one vendor's installer
                        // package, and the device matches that manufacturer on Android 11 or
                        // later, the error panel replaces the main one and the screen stays open.
                        if (e.getMessage() != null && e.getMessage().contains("com.miui.packageinstaller")) {
                            if (AppUtils.getManufacturer().contains("Xiaomi") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                ll_fm.setVisibility(View.GONE);
                                ll_error.setVisibility(View.VISIBLE);
                            }

                        }
                    }
                    break;
                case PackageInstaller.STATUS_SUCCESS:
                    EventLogger.logEvent("boundle_install_ok");
                    Toast.makeText(this, getResources().getString(R.string.install_ok), Toast.LENGTH_SHORT).show();
                    finish();
                    break;
                case PackageInstaller.STATUS_FAILURE:
                case PackageInstaller.STATUS_FAILURE_CONFLICT:
                case PackageInstaller.STATUS_FAILURE_INCOMPATIBLE:
                case PackageInstaller.STATUS_FAILURE_ABORTED:
                case PackageInstaller.STATUS_FAILURE_INVALID:
                case PackageInstaller.STATUS_FAILURE_STORAGE:
                case PackageInstaller.STATUS_FAILURE_BLOCKED:
                    try {
                        // Status 1 is STATUS_FAILURE. A "Permission Denied" message with it on
                        // Android 8 or later shows the error panel on a matching manufacturer;
                        // every other failure is logged and closes the screen.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && message != null) {
                            if (message.contains("Permission Denied") && status == 1) {
                                if (AppUtils.getManufacturer().contains("Xiaomi")) {
                                    ll_fm.setVisibility(View.GONE);
                                    ll_error.setVisibility(View.VISIBLE);
                                } else {
                                    EventLogger.logInstallFailure("" + packageNmae, "" + message);
                                    Toast.makeText(this, getResources().getString(R.string.install_failed), Toast.LENGTH_SHORT).show();
                                    finish();
                                }
                            } else {
                                EventLogger.logInstallFailure("" + packageNmae, "" + message);
                                Toast.makeText(this, getResources().getString(R.string.install_failed), Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        } else {
                            EventLogger.logInstallFailure("" + packageNmae, "" + message);
                            Toast.makeText(this, getResources().getString(R.string.install_failed), Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    } catch (Exception e) {
                        // Any exception while inspecting the message falls back to the same logged
                        // failure and close.
                        EventLogger.logInstallFailure("" + packageNmae, "" + message);
                        Toast.makeText(this, getResources().getString(R.string.install_failed), Toast.LENGTH_SHORT).show();
                        finish();
                    }
                    break;
                default:
                    // Unknown statuses, including the -100 default, are treated as failures.
                    EventLogger.logInstallFailure("" + packageNmae, "" + message);
                    Toast.makeText(this, getResources().getString(R.string.install_failed), Toast.LENGTH_SHORT).show();
                    finish();
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // getIntent gives the intent that launched this instance, since onNewIntent never calls
        // setIntent. A failure status found there just closes the screen, without the logging done
        // in onNewIntent.
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        BaseBundle extras = intent.getExtras();
        String action = intent.getAction();
        if (PACKAGE_INSTALLED_ACTION.equals(action)) {

            int status = -100;
            String message = "";
            if (extras != null) {
                status = extras.getInt(PackageInstaller.EXTRA_STATUS);
                message = extras.getString(PackageInstaller.EXTRA_STATUS_MESSAGE);
            }
            switch (status) {
                case PackageInstaller.STATUS_FAILURE:
                case PackageInstaller.STATUS_FAILURE_CONFLICT:
                case PackageInstaller.STATUS_FAILURE_INCOMPATIBLE:
                case PackageInstaller.STATUS_FAILURE_ABORTED:
                case PackageInstaller.STATUS_FAILURE_INVALID:
                case PackageInstaller.STATUS_FAILURE_STORAGE:
                case PackageInstaller.STATUS_FAILURE_BLOCKED:
                    finish();
                    break;
            }
        }
    }
}
