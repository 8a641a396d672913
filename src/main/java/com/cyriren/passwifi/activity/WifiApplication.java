/*
 * Process-wide application object. It lazily opens the passwifi.db SQLite database, which has one
 * networks table keyed by name. It also keeps a SparseArray of hover windows by integer id, so
 * each id has at most one open window. onCreate sets MainActivity.isRunning to true.
 */
package com.cyriren.passwifi.activity;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.SparseArray;

import net.mready.hover.Hover;
import net.mready.hover.HoverWindow;

public class WifiApplication extends Application {

    private final SparseArray<HoverWindow> windows = new SparseArray<>();
    private SQLiteDatabase database;

    @Override
    public void onCreate() {
        super.onCreate();
        MainActivity.isRunning = true;
    }

    public SQLiteDatabase getDatabase() {
        // The database is opened on the first call and the same object is returned afterwards; the
        // helper itself is not kept.
        if (database == null) {
            database = new SQLiteOpenHelper(this, "passwifi.db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    db.execSQL("CREATE TABLE networks (name TEXT PRIMARY KEY, capabilities TEXT)");
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            }.getWritableDatabase();
        }
        return database;
    }

    public void openWindow(int id, Class<? extends HoverWindow> windowClass) {
        // Does nothing when the id already has a window or overlay permission is missing, so
        // repeat calls never open a second window.
        if (windows.get(id) == null && Hover.hasOverlayPermission(this)) {
            try {
                // windowClass needs an accessible no-argument constructor; a reflection failure is
                // rethrown as an IllegalStateException.
                windows.put(id, windowClass.newInstance());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            windows.get(id).show(this);
        }
    }

    public void closeWindow(int id) {
        HoverWindow window = windows.get(id);
        if (window != null) {
            window.close();
            windows.remove(id);
        }
    }
}
