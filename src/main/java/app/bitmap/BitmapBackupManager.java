/*
 * Keeps bitmaps in memory while a background thread writes each one as a PNG into a photo_backup
 * folder under the cache dir, and reads the file back on demand. backup records the bitmap by name
 * in a map and posts a write task to a lazily created HandlerThread. restore first takes the
 * bitmap straight out of that map, and only when it is absent decodes the file, which it then
 * deletes. The map is shared between callers and the handler thread under the instance lock, and
 * the thread is quit once the map empties.
 */
package app.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.HandlerThread;

import gh.DebugLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class BitmapBackupManager {
    /**
     * Single shared instance; the Context passed to the first getInstance call is the one kept for
     * all later calls.
     */
    private static BitmapBackupManager instance;

    private Context context;

    /**
     * Bitmaps whose backup is pending, keyed by name; read and changed only while holding this
     * object's lock.
     */
    private Map<String, Bitmap> bitmaps = new HashMap<>();
    /**
     * Null until the first backup and again after releaseHandler; each time it is recreated a new
     * thread is started.
     */
    private Handler handler;

    private BitmapBackupManager(Context context) {
        this.context = context;
    }

    public static synchronized BitmapBackupManager getInstance(Context context) {
        if (instance == null) {
            synchronized (BitmapBackupManager.class) {
                if (instance == null) {
                    instance = new BitmapBackupManager(context);
                }
            }
        }
        return instance;
    }

    private void initHandler() {
        if (handler == null) {
            DebugLog.log("BitmapBackupManager", "initHandler: creating thread handler");
            HandlerThread thread = new HandlerThread("BitmapBackupManager thread");
            thread.start();
            handler = new Handler(thread.getLooper());
        }
    }

    /**
     * Runs on the handler thread. It recycles only if the map still holds this bitmap under the
     * name. If restore already took the bitmap, ownership passed to its caller and the bitmap is not
     * recycled; a bitmap backed up again under the name is left to its own task.
     */
    private void runBackup(String name, Bitmap bmp) {
        try {
            writeBackup(name, bmp);
        } catch (IOException e) {
            DebugLog.log("BitmapBackupManager", "backup: error occured " + e);
            e.printStackTrace();
        } finally {
            synchronized (this) {
                if (bitmaps.get(name) == bmp) {
                    bitmaps.remove(name);
                    DebugLog.log("BitmapBackupManager", "backup: recycling %s %s ", name, bmp);
                    bmp.recycle();
                }
                // Runs under the same lock as backup, so a backup arriving after this point finds
                // handler null and starts a fresh thread.
                if (bitmaps.isEmpty()) {
                    releaseHandler();
                }
            }
        }
    }

    /**
     * Skips the write with only a log line when the folder can't be made, an old file can't be
     * deleted or the bitmap is already recycled; only stream failures surface as IOException.
     */
    private void writeBackup(String name, Bitmap bmp) throws IOException {
        DebugLog.log("BitmapBackupManager", "onBackup: name=%s, bmp=%s", name, bmp);
        File dir = new File(context.getCacheDir(), "photo_backup");
        if (!dir.exists() && !dir.mkdirs()) {
            DebugLog.log("BitmapBackupManager", "onBackup: can't create backup dir");
            return;
        }
        File f = new File(dir, name + ".bak");
        if (f.exists() && !f.delete()) {
            DebugLog.log("BitmapBackupManager", "onBackup: can't remove previous file");
            return;
        }
        DebugLog.log("BitmapBackupManager", "onBackup: compressing ...");
        if (bmp.isRecycled()) {
            DebugLog.log("BitmapBackupManager", "onBackup: bitmap has been recycled!!! Skipping backup");
            return;
        }
        try (FileOutputStream fos = new FileOutputStream(f.getAbsolutePath())) {
            // PNG is lossless, so the quality value 100 does not change the output.
            boolean done = bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
            DebugLog.log("BitmapBackupManager", "onBackup: compressed=%b", done);
        }
    }

    /**
     * Returns null when the folder or file is missing or decoding fails; the file is deleted after
     * any decode attempt, so a backup can be restored from disk only once.
     */
    private Bitmap readBackup(String name) {
        DebugLog.log("BitmapBackupManager", "onRestore: name=%s", name);
        File dir = new File(context.getCacheDir(), "photo_backup");
        if (!dir.exists()) {
            DebugLog.log("BitmapBackupManager", "onRestore: backup dir does NOT exist");
            return null;
        }
        File f = new File(dir, name + ".bak");
        if (!f.exists()) {
            DebugLog.log("BitmapBackupManager", "onRestore: backup file does NOT exist!");
            return null;
        }
        DebugLog.log("BitmapBackupManager", "onRestore: decoding ...");
        try {
            return BitmapFactory.decodeFile(f.getAbsolutePath());
        } finally {
            DebugLog.log("BitmapBackupManager", "onRestore: removing backup file");
            f.delete();
        }
    }

    private void releaseHandler() {
        DebugLog.log("BitmapBackupManager", "recycleHandler: no tasks to do");
        if (handler != null) {
            handler.getLooper().quit();
            handler = null;
        }
    }

    /**
     * A second backup under a name that is still pending is ignored: the first bitmap stays queued
     * and the new one is neither written nor recycled.
     */
    public synchronized void backup(String name, Bitmap bmp) {
        DebugLog.log("BitmapBackupManager", "backup: name=%s, bmp=%s", name, bmp);
        if (bitmaps.containsKey(name)) {
            DebugLog.log("BitmapBackupManager", "backup: bitmap with this name is already being processed");
            return;
        }
        bitmaps.put(name, bmp);
        initHandler();
        handler.post(() -> runBackup(name, bmp));
    }

    /**
     * A map hit returns the in-memory bitmap without touching disk; otherwise the file is decoded
     * on the calling thread while the lock is held, blocking backup callers meanwhile.
     */
    public synchronized Bitmap restore(final String name) {
        DebugLog.log("BitmapBackupManager", "restore: name=%s", name);

        Bitmap bmp = bitmaps.get(name);
        if (bmp != null) {
            DebugLog.log("BitmapBackupManager", "restore: cache hit", name);
            bitmaps.remove(name);
            return bmp;
        }
        bmp = readBackup(name);
        DebugLog.log("BitmapBackupManager", "restore: finished ok=%b", bmp != null);
        return bmp;
    }

}
