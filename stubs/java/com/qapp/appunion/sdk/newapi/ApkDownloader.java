/*
 * Stand-in for the union ad SDK's APK downloader: fetches an APK on a worker thread into the app's
 * files/apk folder (a temporary name until complete) and reports start, progress and the end to
 * every listener of that url.
 */
package com.qapp.appunion.sdk.newapi;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApkDownloader {
    private static ApkDownloader instance;
    private final Map<String, List<DownloadListener>> running = new HashMap<>();
    private final Map<String, List<ProgressListener>> progressListeners = new HashMap<>();

    public static synchronized ApkDownloader getInstance() {
        if (instance == null) {
            instance = new ApkDownloader();
        }
        return instance;
    }

    public void download(final Context ctx, final String url, int mode, DownloadListener listener) {
        if (TextUtils.isEmpty(url)) {
            listener.onFailed("empty url");
            return;
        }
        final File file = new File(new File(ctx.getFilesDir(), "apk"), Integer.toHexString(url.hashCode()) + ".apk");
        if (file.exists()) {
            String packageName = packageOf(ctx, file);
            listener.onSuccess(packageName);
            listener.onFinished(packageName, new DownloadInfo());
            return;
        }
        synchronized (this) {
            List<DownloadListener> listeners = running.get(url);
            if (listeners != null) {
                listeners.add(listener);
                return;
            }
            listeners = new ArrayList<>();
            listeners.add(listener);
            running.put(url, listeners);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                fetch(ctx, url, file);
            }
        }).start();
    }

    public synchronized boolean isDownloading(String url) {
        return running.containsKey(url);
    }

    public synchronized void addProgressListener(String url, ProgressListener listener) {
        List<ProgressListener> list = progressListeners.get(url);
        if (list == null) {
            list = new ArrayList<>();
            progressListeners.put(url, list);
        }
        list.add(listener);
    }

    private void fetch(Context ctx, String url, File file) {
        File tmp = new File(file.getPath() + ".tmp");
        for (DownloadListener l : listeners(url, false)) {
            l.onStart(url);
        }
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            if (conn.getResponseCode() != 200) {
                throw new Exception("HTTP " + conn.getResponseCode());
            }
            long length = conn.getContentLength();
            file.getParentFile().mkdirs();
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(tmp)) {
                byte[] buf = new byte[8192];
                long read = 0;
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                    read += n;
                    if (length > 0 && read < length) {
                        progress(url, (int) (read * 100 / length));
                    }
                }
            }
            if (!tmp.renameTo(file)) {
                throw new Exception("cannot keep " + file);
            }
        } catch (Exception e) {
            tmp.delete();
            for (DownloadListener l : listeners(url, true)) {
                l.onFailed(e.toString());
            }
            return;
        }
        progress(url, 100);
        String packageName = packageOf(ctx, file);
        for (DownloadListener l : listeners(url, true)) {
            l.onSuccess(packageName);
            l.onFinished(packageName, new DownloadInfo());
        }
    }

    private void progress(String url, int progress) {
        for (DownloadListener l : listeners(url, false)) {
            l.onProgress(progress);
        }
        List<ProgressListener> list;
        synchronized (this) {
            list = progressListeners.containsKey(url) ? new ArrayList<>(progressListeners.get(url)) : new ArrayList<ProgressListener>();
        }
        for (ProgressListener l : list) {
            l.onProgress(progress);
        }
    }

    private synchronized List<DownloadListener> listeners(String url, boolean end) {
        List<DownloadListener> list = end ? running.remove(url) : running.get(url);
        if (end) {
            progressListeners.remove(url);
        }
        return new ArrayList<>(list);
    }

    private static String packageOf(Context ctx, File file) {
        PackageInfo info = ctx.getPackageManager().getPackageArchiveInfo(file.getPath(), 0);
        return info == null ? null : info.packageName;
    }

    public interface DownloadListener {
        void onStart(String url);

        void onProgress(int progress);

        void onSuccess(String packageName);

        void onFinished(String packageName, DownloadInfo info);

        void onFailed(String errorMsg);
    }

    public interface ProgressListener {
        void onProgress(int progress);
    }

    public static class DownloadInfo {
    }
}
