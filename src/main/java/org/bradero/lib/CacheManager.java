/*
 * Keeps the DW folder under SystemInfo's cache directory below 150,000,000 bytes. The constructor
 * creates the folder if needed and posts a BackgroundWorker to a Handler; each run trims the
 * folder and reposts itself 15 seconds later while its thread is not interrupted. Trimming sums
 * file sizes recursively and, at or above the limit, deletes files oldest-modified first until the
 * total drops below it.
 */
package org.bradero.lib;

import android.os.Handler;
import android.util.Log;

import com.bradero.game.BuildConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class CacheManager {
    private static final File cacheDir = new File(SystemInfo.getCacheDir(), "DW");

    private BackgroundWorker worker;
    private Handler handler;


    public CacheManager() {
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
            Log.w("DW", "Created cache directory " + cacheDir.toString());
        }

        // The no-argument Handler binds to the constructing thread's Looper, so the worker runs on
        // that thread and the constructor must be called on a thread that has one.
        handler = new Handler();
        worker = new BackgroundWorker(cacheDir, handler);
        handler.post(worker);
    }

    private static class BackgroundWorker implements Runnable {
        private File dir;
        private Thread thread;
        private Handler handler;
        
        BackgroundWorker(File dir, Handler handler) {
            this.dir = dir;
            this.handler = handler;
        }

        @Override
        public void run() {
            // This lowers the priority of the thread that runs the Handler's Looper.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            thread = Thread.currentThread();
            trimCache(dir, 150000000);

            if (!thread.isInterrupted()) {
                handler.postDelayed(this, 15 * 1000);
            }
        }
    }

    static void trimCache(File dir, long size) {
        evictOldestFiles(dir, size);
    }

    private static void evictOldestFiles(File dir, long maxSize) {
        long dirSize = computeSize(dir, true);

        // Strictly below passes; a folder of exactly maxSize is trimmed.
        if (dirSize < maxSize) {
            // nothing to do
            return;
        }

        File[] orderedFiles = listFilesByAge(dir);
        if (orderedFiles == null) {
            return;
        }

        long bytesRemoved = 0;
        for (File file : orderedFiles) {
            // The size is read before delete, since length() of a deleted file no longer reports
            // its size.
            bytesRemoved += file.length();
            file.delete();
            if (BuildConfig.DEBUG) {
                Log.i("DW", "CacheManager: deleted " + file.toString());
            }

            // check if we've freed up enough disk space
            if (dirSize - bytesRemoved < maxSize) {
                break;
            }
        }

        if (BuildConfig.DEBUG && bytesRemoved > 0) {
            Log.d("DW", "CacheManager: freed " + bytesRemoved + " bytes, " + orderedFiles.length + " files considered");
        }
    }

    private static long computeSize(File dir, boolean recursive) {
        File [] files = dir.listFiles();
        // listFiles gives null for a non-directory or an I/O error, counted as size 0.
        if (files == null) {
            return 0;
        }

        long size = 0;
        if (recursive) {
            for (File file : files) {
                if (file.isFile()) {
                    size += file.length();
                }
                if (file.isDirectory()) {
                    size += computeSize(file, recursive);
                }
            }
        } else {
            for (File file : files) {
                if (file.isFile()) {
                    size += file.length();
                }
            }
        }

        return size;
    }

    private static ArrayList<FileModPair> collectFiles(File dir) {
        File [] files = dir.listFiles();
        ArrayList<FileModPair> fileModPairArrayList = new ArrayList<FileModPair>();

        if (files == null) {
            return fileModPairArrayList;
        }

        // Directories are descended into but not listed, so eviction deletes only files and leaves
        // empty folders behind.
        for (File file : files) {
            if (file.isFile()) {
                fileModPairArrayList.add(new FileModPair(file));
            } else if (file.isDirectory()) {
                fileModPairArrayList.addAll(collectFiles(file));
            }
        }

        return fileModPairArrayList;
    }

    private static File[] listFilesByAge(File dir) {
        ArrayList<FileModPair> files = collectFiles(dir);
        Collections.sort(files);

        ArrayList<File> orderedFiles = new ArrayList<File>();
        for (FileModPair fileModPair : files) {
            orderedFiles.add(fileModPair.file);
        }

        return orderedFiles.toArray(new File[0]);
    }

    private static class FileModPair implements Comparable {
        public File file;
        public long lastModified;

        public FileModPair(File file) {
            this.file = file;
            lastModified = file.lastModified();
        }

        @Override
        public int compareTo(Object other) {
            long otherModTime = ((FileModPair) other).lastModified;
            if (lastModified == otherModTime) {
                return 0;
            } else if (lastModified > otherModTime) {
                return 1;
            } else {
                return -1;
            }
        }
    }
}
