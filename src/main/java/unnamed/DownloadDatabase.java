/*
 * SQLite helper for one table of download records. Reads go through query, which maps each row to
 * a DownloadItem. Writes are wrapped in Completable.fromAction, so nothing touches the database
 * until a subscriber subscribes. Updates and deletes match rows by id, except renameItem, which
 * matches on name and extension.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.functions.Action;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The download records, one table. Every stream runs its query when subscribed, on the subscribing
 * thread, so a caller that subscribes has the result before its next line.
 */
public class DownloadDatabase extends SQLiteOpenHelper {
    /**
     * All statements share this table name; the tests insert rows into it directly.
     */
    private static final String TABLE = "downloads";

    public DownloadDatabase(Context context) {
        // Version 1 of the "downloads.db" file; the helper opens or creates it on the first
        // getReadableDatabase or getWritableDatabase call.
        super(context, "downloads.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // size defaults to an empty string, so a row inserted without one reads back as "" rather
        // than null. file_type and status hold the codes described on DownloadItem.
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, extension TEXT,"
                + " path TEXT, size TEXT DEFAULT '', url TEXT, file_type INTEGER, status INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Rows come back in the table's own order, with no sorting; ItemSorter orders them by id.
     */
    public Single<List<DownloadItem>> getAllItems() {
        return query(null, null);
    }

    /**
     * Records whose name contains the text.
     */
    public Single<List<DownloadItem>> searchByName(String text) {
        // The text goes in as a bound argument between % signs, so any % or _ inside it also acts
        // as a wildcard. SQLite's LIKE ignores ASCII case, so "cat" matches "Cat draft" too.
        return query("name LIKE ?", new String[]{"%" + text + "%"});
    }

    /**
     * Rewrites every column but id on the row whose id matches the item. If no row matches,
     * nothing changes and no error is raised.
     */
    public Completable updateItem(final DownloadItem item) {
        return Completable.fromAction(new Action() {
            @Override
            public void run() {
                ContentValues values = new ContentValues();
                values.put("name", item.getName());
                values.put("extension", item.getExtension());
                values.put("path", item.getPath());
                values.put("size", item.getSize());
                values.put("url", item.getUrl());
                values.put("file_type", item.getFileType());
                values.put("status", item.getStatus());
                getWritableDatabase().update(TABLE, values, "id = ?", new String[]{String.valueOf(item.getId())});
            }
        });
    }

    public Completable deleteItem(final DownloadItem item) {
        return Completable.fromAction(new Action() {
            @Override
            public void run() {
                // Removes at most one row, since id is the primary key.
                getWritableDatabase().delete(TABLE, "id = ?", new String[]{String.valueOf(item.getId())});
            }
        });
    }

    /**
     * Deletes every finished record; those of downloads not yet finished stay.
     */
    public Completable deleteAll() {
        return Completable.fromAction(new Action() {
            @Override
            public void run() {
                // Only rows with status 1 are removed, so a record with status 0 survives a
                // delete-all.
                getWritableDatabase().delete(TABLE, "status = ?", new String[]{"1"});
            }
        });
    }

    /**
     * Writes the item's new name and path to the record that had oldName and the item's extension.
     */
    public Completable renameItem(final DownloadItem item, final String oldName) {
        // The item must already hold its new name and path, and the caller passes the previous
        // name. Every row sharing that old name and the extension is changed: renaming "clip" with
        // extension "mp4" leaves a "clip" row whose extension is "zip" untouched.
        return Completable.fromAction(new Action() {
            @Override
            public void run() {
                ContentValues values = new ContentValues();
                values.put("name", item.getName());
                values.put("path", item.getPath());
                getWritableDatabase().update(TABLE, values, "name = ? AND extension = ?", new String[]{oldName, item.getExtension()});
            }
        });
    }

    /**
     * A null selection with null arguments returns every row.
     */
    private Single<List<DownloadItem>> query(final String selection, final String[] args) {
        return Single.fromCallable(new Callable<List<DownloadItem>>() {
            @Override
            public List<DownloadItem> call() {
                List<DownloadItem> result = new ArrayList<>();
                // All columns, with no grouping, having or ordering; the arguments bind to the ?
                // marks of the selection in order.
                Cursor cursor = getReadableDatabase().query(TABLE, null, selection, args, null, null, null);
                try {
                    // The cursor starts before the first row, so an empty table gives an empty
                    // list.
                    while (cursor.moveToNext()) {
                        // getColumnIndexOrThrow throws IllegalArgumentException if a column is
                        // absent, and the failure then reaches the subscriber's onError.
                        result.add(new DownloadItem(cursor.getLong(cursor.getColumnIndexOrThrow("id")),
                                cursor.getString(cursor.getColumnIndexOrThrow("name")),
                                cursor.getString(cursor.getColumnIndexOrThrow("extension")),
                                cursor.getString(cursor.getColumnIndexOrThrow("path")),
                                cursor.getString(cursor.getColumnIndexOrThrow("size")),
                                cursor.getString(cursor.getColumnIndexOrThrow("url")),
                                cursor.getInt(cursor.getColumnIndexOrThrow("file_type")),
                                cursor.getInt(cursor.getColumnIndexOrThrow("status"))));
                    }
                } finally {
                    // Closed in finally, so a row that throws part-way does not leave the cursor
                    // open.
                    cursor.close();
                }
                return result;
            }
        });
    }
}
