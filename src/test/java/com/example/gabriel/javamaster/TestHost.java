package com.example.gabriel.javamaster;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.Telephony.Sms;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.example.gabriel.javamaster.model.LoginCredentials;
import com.example.gabriel.javamaster.model.util.CredentialState;

import org.robolectric.Robolectric;

import java.net.URI;
import java.util.concurrent.Callable;

import gateway.GatewayServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: the gateway stand-in at the address the build gives the app, the phone's
 * SMS and contacts stores, and waiting for the app's threads.
 */
public class TestHost {

    /** The stand-in, knowing the account ann / secret on gateway gw1. */
    public static GatewayServer startGateway() throws Exception {
        GatewayServer gateway = new GatewayServer(URI.create(System.getProperty("smsnewsletter.home_url")).getPort());
        gateway.addAccount("ann", "secret", "gw1");
        gateway.start();
        return gateway;
    }

    /**
     * The state is stored by its enum constant name, because setCurrentState takes a string.
     */
    public static LoginCredentials account(String alias, String userName, String password, String gatewayId, int simNo, CredentialState state) {
        LoginCredentials loginCredentials = new LoginCredentials();
        loginCredentials.setAlias(alias);
        loginCredentials.setUsername(userName);
        loginCredentials.setPassword(password);
        loginCredentials.setGatewayId(gatewayId);
        loginCredentials.setSimNo(simNo);
        loginCredentials.setCurrentState(state.name());
        return loginCredentials;
    }

    /** Runs the main looper until the condition holds, while other threads work. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Allows 200 rounds of 50 ms sleeps, so about ten seconds plus idling time, before
        // failing.
        for (int i = 0; i < 200; i++) {
            // Idling runs everything posted to the main looper, such as results handed over by
            // worker threads, before the condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        fail("timed out");
    }

    /**
     * The caller must ensure the row is laid out. For an adapter position that has not been bound,
     * findViewHolderForAdapterPosition gives null and this throws.
     */
    public static View row(RecyclerView recyclerView, int position, int viewId) {
        return recyclerView.findViewHolderForAdapterPosition(position).itemView.findViewById(viewId);
    }

    /** Registers the phone's SMS ("sms") and contacts ("com.android.contacts") stores. */
    public static void registerPhoneStores() {
        // The two authorities are those of Sms.CONTENT_URI and Phone.CONTENT_URI. Each call sets
        // up its own PhoneStore, so SMS and contacts are kept in separate tables.
        Robolectric.setupContentProvider(PhoneStore.class, "sms");
        Robolectric.setupContentProvider(PhoneStore.class, "com.android.contacts");
    }

    /** Contact i: "Contact i", number +1555030i, updated at i seconds. */
    public static void addContact(Context context, int i) {
        ContentValues contact = new ContentValues();
        contact.put(Phone.DISPLAY_NAME, "Contact " + i);
        // The number is built by string concatenation, so i = 3 gives "+15550303" and i = 12 gives
        // "+155503012".
        contact.put(Phone.NUMBER, "+1555030" + i);
        contact.put(Phone.CONTACT_LAST_UPDATED_TIMESTAMP, 1000 * i);
        context.getContentResolver().insert(Phone.CONTENT_URI, contact);
    }

    /** SMS i: "Message i" from +1555020i, dated at i seconds; its id is i when added in order. */
    public static void addSms(Context context, int i) {
        ContentValues sms = new ContentValues();
        sms.put(Sms.ADDRESS, "+1555020" + i);
        sms.put(Sms.BODY, "Message " + i);
        sms.put(Sms.DATE, 1000 * i);
        context.getContentResolver().insert(Sms.CONTENT_URI, sms);
    }

    /** A phone store as one SQLite table, whatever the path asked for. */
    public static class PhoneStore extends ContentProvider {
        private SQLiteDatabase database;

        @Override
        public boolean onCreate() {
            // Passing null creates an in-memory database, which lives only as long as this
            // provider instance.
            database = SQLiteDatabase.create(null);
            // The columns are the SMS and contact column names together, so both kinds of insert
            // fit one schema. Columns that an insert does not set stay null.
            database.execSQL("CREATE TABLE store (_id INTEGER PRIMARY KEY, address TEXT, body TEXT, date INTEGER,"
                    + " display_name TEXT, data1 TEXT, contact_last_updated_timestamp INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // The uri is ignored, and a null projection returns every column.
            return database.query("store", projection, selection, selectionArgs, null, null, sortOrder);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return Uri.withAppendedPath(uri, String.valueOf(database.insert("store", null, values)));
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return database.delete("store", selection, selectionArgs);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return database.update("store", values, selection, selectionArgs);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }
}
