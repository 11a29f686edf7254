/*
 * Opens the named tracker database read-only under the app's database path and returns its events
 * table ordered by _id, one string per row in the form "tracker_id name properties", such as "t1
 * refused {"k":"v"}". An empty table gives an empty list.
 */
package testsupport;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/** Reads what the tracker client stored: "name properties" a row. */
public class TrackerDb {
    public static List<String> events(String dbName) {
        List<String> rows = new ArrayList<>();
        String path = Host.app().getDatabasePath(dbName).getPath();
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
             Cursor cursor = db.rawQuery("SELECT name, properties, tracker_id FROM events ORDER BY _id", null)) {
            while (cursor.moveToNext()) {
                rows.add(cursor.getString(2) + " " + cursor.getString(0) + " " + cursor.getString(1));
            }
        }
        return rows;
    }
}
