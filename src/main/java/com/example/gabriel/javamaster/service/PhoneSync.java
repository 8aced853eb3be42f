package com.example.gabriel.javamaster.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;

import com.example.gabriel.javamaster.model.LoginModel;
import com.example.gabriel.javamaster.model.SyncMessageModel;
import com.example.gabriel.javamaster.ui.fragment.home.ServicesFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * What the contacts and SMS syncs share: the phone's rows changed since the last sync are sent,
 * and the time of the newest one and the count the server kept are stored for the next round and
 * the home screen's card.
 */
abstract class PhoneSync<T> {
    private static final String TIMESTAMP = "timestamp";
    private static final String COUNT = "count";
    private final String preferencesName;
    private final Uri uri;
    private final String dateColumn;
    private final String[] projection;
    /**
     * The application of the context given last to getInstance.
     */
    Context context;

    PhoneSync(String preferencesName, Uri uri, String dateColumn, String... projection) {
        this.preferencesName = preferencesName;
        this.uri = uri;
        this.dateColumn = dateColumn;
        this.projection = projection;
    }

    abstract T read(Cursor cursor);

    abstract SyncMessageModel send(LoginModel loginModel, String gatewayId, List<T> items);

    abstract void show(ServicesFragment servicesFragment, String update);

    void sync(LoginModel loginModel, String gatewayId) {
        SharedPreferences preferences = getPreferences(context);
        long timestamp = preferences.getLong(TIMESTAMP, 0);
        long newTimestamp = timestamp;
        List<T> items = new ArrayList<>();
        Cursor cursor = query(projection, dateColumn + " > ?", new String[]{String.valueOf(timestamp)});
        if (cursor != null) {
            while (cursor.moveToNext()) {
                items.add(read(cursor));
                newTimestamp = Math.max(newTimestamp, cursor.getLong(cursor.getColumnIndexOrThrow(dateColumn)));
            }
            cursor.close();
        }
        if (!items.isEmpty()) {
            SyncMessageModel reply = send(loginModel, gatewayId, items);
            if (reply != null) {
                preferences.edit().putLong(TIMESTAMP, newTimestamp)
                        .putLong(COUNT, lastCount(context) + reply.getSynced()).apply();
            }
        }
        ServicesFragment servicesFragment = ServicesFragment.getInstance();
        if (servicesFragment != null) {
            show(servicesFragment, lastCount(context) + " / " + countRows());
        }
    }

    long lastCount(Context context) {
        return getPreferences(context).getLong(COUNT, 0);
    }

    /**
     * The next sync sends every row again.
     */
    void reset(Context context) {
        getPreferences(context).edit().putLong(TIMESTAMP, 0).putLong(COUNT, 0).apply();
    }

    int countRows() {
        Cursor cursor = query(null, null, null);
        if (cursor == null) {
            return 0;
        }
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Null where the phone has no such store or the permission to read it is not granted.
     */
    private Cursor query(String[] projection, String selection, String[] selectionArgs) {
        try {
            return context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
        } catch (SecurityException e) {
            return null;
        }
    }

    private SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
    }
}
