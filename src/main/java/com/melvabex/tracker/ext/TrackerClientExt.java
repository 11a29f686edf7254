/*
 * Event tracker that stores each logged event as a row in SQLite and ships the whole backlog as
 * one JSON array from a single background thread. Calls must come in order: initialize sets the
 * context that injectDbHelper needs, logEvent drops events until a helper exists, and without
 * injectUrl events are stored but never sent. A successful POST deletes every row up to the last
 * id sent, so rows added in the meantime stay for the next send.
 */
package com.melvabex.tracker.ext;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixtatec.assistant.common.utils.UtilLog;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Stores each event in its SQLite database, then sends the stored events to its URL on a background
 * thread and removes those the server accepted.
 */
public class TrackerClientExt {
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    private static final String TABLE = "events";

    /**
     * One thread, so sends run one after another and never overlap; each logEvent queues another
     * send even when an earlier one will already carry its row.
     */
    private final ExecutorService sender = Executors.newSingleThreadExecutor();
    private final OkHttpClient client = new OkHttpClient();
    private Context context;
    private String trackerId;
    private String url;
    private SQLiteOpenHelper dbHelper;
    private JSONObject userProperties = new JSONObject();

    /**
     * Package-private; instances come from TrackerExt.newTrackerClientExt.
     */
    TrackerClientExt() {
    }

    public void initialize(Context context, String trackerId) {
        // The application context is kept so the helper holds no activity alive.
        this.context = context.getApplicationContext();
        this.trackerId = trackerId;
    }

    /** The system property "tracker.url", when set, takes the place of the URL given here. */
    public void injectUrl(String url) {
        this.url = System.getProperty("tracker.url", url);
    }

    public void injectDbHelper(String dbName) {
        // The database opens lazily: onCreate, which makes the events table, runs on the first
        // getWritableDatabase or getReadableDatabase call.
        dbHelper = new SQLiteOpenHelper(context, dbName, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, tracker_id TEXT,"
                        + " name TEXT, properties TEXT, user_properties TEXT, time INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public void setUserProperties(JSONObject userProperties) {
        this.userProperties = userProperties;
    }

    public void logEvent(String name, JSONObject properties) {
        if (dbHelper == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("tracker_id", trackerId);
        values.put("name", name);
        // Properties and user properties are saved as JSON text and parsed back into objects in
        // send.
        values.put("properties", String.valueOf(properties));
        values.put("user_properties", String.valueOf(userProperties));
        values.put("time", System.currentTimeMillis());
        // Locks the same object as send's read and delete; rows inserted while a POST is in flight
        // get higher ids and survive that delete.
        synchronized (this) {
            dbHelper.getWritableDatabase().insert(TABLE, null, values);
        }
        // Every event triggers a send of everything stored, so a failed batch is tried again with
        // the next event.
        sender.execute(this::send);
    }

    /** Sends what is stored; what the server accepted is removed. */
    private void send() {
        // Without a URL rows pile up until injectUrl is called and another event arrives.
        if (url == null) {
            return;
        }
        JSONArray events = new JSONArray();
        // -1 marks an empty table; autoincrement ids start at 1, so any row read raises it.
        long lastId = -1;
        try {
            synchronized (this) {
                // Rows come back in _id order, so the last row read holds the batch's highest id.
                try (Cursor cursor = dbHelper.getReadableDatabase().query(TABLE, null, null, null, null, null, "_id")) {
                    while (cursor.moveToNext()) {
                        lastId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
                        JSONObject event = new JSONObject();
                        event.put("trackerId", cursor.getString(cursor.getColumnIndexOrThrow("tracker_id")));
                        event.put("name", cursor.getString(cursor.getColumnIndexOrThrow("name")));
                        event.put("properties", new JSONObject(cursor.getString(cursor.getColumnIndexOrThrow("properties"))));
                        event.put("userProperties", new JSONObject(cursor.getString(cursor.getColumnIndexOrThrow("user_properties"))));
                        event.put("time", cursor.getLong(cursor.getColumnIndexOrThrow("time")));
                        events.put(event);
                    }
                }
            }
            // Nothing stored means nothing is posted.
            if (lastId < 0) {
                return;
            }
            Request request = new Request.Builder().url(url).post(RequestBody.create(JSON, events.toString())).build();
            try (Response response = client.newCall(request).execute()) {
                if (response.isSuccessful()) {
                    synchronized (this) {
                        // Deletes by id range: with rows 1 to 5 sent and row 6 inserted during the
                        // POST, _id <= 5 removes 1 to 5 and keeps 6.
                        dbHelper.getWritableDatabase().delete(TABLE, "_id <= ?", new String[]{String.valueOf(lastId)});
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, a stored row that is not valid JSON included, leaves all rows in place
            // for a later attempt.
            UtilLog.e(e, "<tracker> send to %s", url);
        }
    }
}
