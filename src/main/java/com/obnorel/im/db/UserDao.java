/*
 * Stores chat contacts in a one-table SQLite database keyed by username. Each public method opens
 * the database through the helper, runs one query, insert-or-replace or delete, then closes the
 * helper, so no connection stays open between calls and the next call reopens it.
 */
package com.obnorel.im.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.hyphenate.easeui.domain.EaseUser;

import java.util.HashMap;
import java.util.Map;

/**
 * Chat contacts (username, nick, avatar) in a SQLite table, so names and avatars survive restarts.
 */
public class UserDao {

    private static final String TABLE = "contacts";

    private final DbOpenHelper helper;

    public UserDao(Context context) {
        // The application context keeps this DAO from holding on to an Activity.
        helper = new DbOpenHelper(context.getApplicationContext());
    }

    public void deleteContact(String username) {
        helper.getWritableDatabase().delete(TABLE, "username = ?", new String[]{username});
        helper.close();
    }

    public void saveContact(EaseUser user) {
        ContentValues values = new ContentValues();
        values.put("username", user.getUsername());
        values.put("nick", user.getNick());
        values.put("avatar", user.getAvatar());
        // replace is SQLite INSERT OR REPLACE: as username is the primary key, saving "bob" twice
        // leaves one row holding the latest nick and avatar.
        helper.getWritableDatabase().replace(TABLE, null, values);
        helper.close();
    }

    public Map<String, EaseUser> getContactList() {
        Map<String, EaseUser> users = new HashMap<>();
        Cursor cursor = helper.getReadableDatabase().query(TABLE, new String[]{"username", "nick", "avatar"}, null, null, null, null, null);
        while (cursor.moveToNext()) {
            EaseUser user = new EaseUser(cursor.getString(0));
            user.setNick(cursor.getString(1));
            user.setAvatar(cursor.getString(2));
            // Keyed by username, so the map has one entry per row; an empty table gives an empty
            // map, not null.
            users.put(user.getUsername(), user);
        }
        cursor.close();
        helper.close();
        return users;
    }

    private static class DbOpenHelper extends SQLiteOpenHelper {

        DbOpenHelper(Context context) {
            super(context, "im_contacts.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (username TEXT PRIMARY KEY, nick TEXT, avatar TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
