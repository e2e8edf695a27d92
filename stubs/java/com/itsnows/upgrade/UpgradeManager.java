// Stand-in for the upgrade library's UpgradeManager (com.itsnows.upgrade): fetches the update document
// ({"versionCode", "versionName", "logs": [...], "downloadUrl", "md5"}), compares its versionCode with the
// installed one, offers a newer version in a dialog and downloads the APK to the options' storage file.
package com.itsnows.upgrade;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.itsnows.upgrade.model.bean.UpgradeOptions;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class UpgradeManager {
    private static final String TAG = "UpgradeManager";

    private final Activity activity;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public UpgradeManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * Checks on a worker thread. With autoMatic set, "no update" and failures stay silent; otherwise
     * they are shown in a toast.
     */
    public void checkForUpdates(final UpgradeOptions options, final boolean autoMatic) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject document = new JSONObject(new String(get(options.getUrl()), "UTF-8"));
                    final long latest = document.getLong("versionCode");
                    long installed = installedVersionCode();
                    if (latest > installed) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                offer(options, document);
                            }
                        });
                    } else if (!autoMatic) {
                        toast("Already the latest version");
                    }
                } catch (IOException | JSONException | PackageManager.NameNotFoundException e) {
                    Log.w(TAG, "update check failed: " + e);
                    if (!autoMatic) {
                        toast("Update check failed");
                    }
                }
            }
        }, "UpgradeManager");
        thread.setDaemon(true);
        thread.start();
    }

    private long installedVersionCode() throws PackageManager.NameNotFoundException {
        return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).getLongVersionCode();
    }

    private void offer(final UpgradeOptions options, final JSONObject document) {
        if (activity.isFinishing()) {
            return;
        }
        StringBuilder message = new StringBuilder();
        if (options.getDescription() != null) {
            message.append(options.getDescription()).append('\n');
        }
        message.append(document.optString("versionName"));
        JSONArray logs = document.optJSONArray("logs");
        if (logs != null) {
            for (int i = 0; i < logs.length(); i++) {
                message.append('\n').append(logs.optString(i));
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(options.getTitle())
                .setMessage(message)
                .setPositiveButton("Upgrade", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        download(options, document.optString("downloadUrl"), document.optString("md5", null));
                    }
                })
                .setNegativeButton("Later", null);
        if (options.getIcon() != null) {
            builder.setIcon(new BitmapDrawable(activity.getResources(), options.getIcon()));
        }
        builder.show();
    }

    private void download(final UpgradeOptions options, final String url, final String documentMd5) {
        final ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setTitle(options.getTitle());
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(false);
        progressDialog.show();
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                final File apk = options.getStorage();
                try {
                    fetchTo(url, apk, progressDialog);
                    String md5 = options.getMd5() != null ? options.getMd5() : documentMd5;
                    if (md5 != null && !md5.isEmpty() && !md5.equalsIgnoreCase(md5Of(apk))) {
                        apk.delete();
                        throw new IOException("md5 mismatch");
                    }
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            Toast.makeText(activity, "Download complete", Toast.LENGTH_SHORT).show();
                            if (options.isAutomountEnabled()) {
                                install(apk);
                            }
                        }
                    });
                } catch (IOException e) {
                    Log.w(TAG, "download failed: " + e);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            Toast.makeText(activity, "Download failed", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }, "UpgradeManager-download");
        thread.setDaemon(true);
        thread.start();
    }

    private void install(File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    private void toast(final String text) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private static byte[] get(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                copy(in, out, -1, null);
                return out.toByteArray();
            }
        } finally {
            connection.disconnect();
        }
    }

    private void fetchTo(String url, File file, final ProgressDialog progressDialog) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                copy(in, out, connection.getContentLengthLong(), progressDialog);
            }
        } finally {
            connection.disconnect();
        }
    }

    private static void copy(InputStream in, OutputStream out, long total, final ProgressDialog progressDialog)
            throws IOException {
        byte[] buffer = new byte[8192];
        long done = 0;
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
            done += n;
            if (progressDialog != null && total > 0) {
                progressDialog.setProgress((int) (done * 100 / total));
            }
        }
    }

    private static String md5Of(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                digest.update(buffer, 0, n);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }
}
