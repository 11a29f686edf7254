/*
 * Wraps the cursor returned by Robolectric's query so that COLUMN_LOCAL_FILENAME can be read;
 * every other column passes through unchanged.
 */
package testsupport;

import android.app.DownloadManager;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.net.Uri;
import android.os.Build;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDownloadManager;

/**
 * Robolectric's DownloadManager, with the local file name (its destination) that the real one reports to apps
 * that target below 24, as this one does; from 24 on the real one refuses it.
 */
@Implements(DownloadManager.class)
public class DownloadManagerWithFiles extends ShadowDownloadManager {
    @Implementation
    @Override
    protected Cursor query(DownloadManager.Query query) {
        return new CursorWrapper(super.query(query)) {
            @Override
            public String getString(int columnIndex) {
                if (columnIndex == getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME)) {
                    // Build.VERSION_CODES.N is 24, so an app that targets 24 or higher gets the
                    // SecurityException here.
                    if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.N) {
                        throw new SecurityException("COLUMN_LOCAL_FILENAME is deprecated");
                    }
                    return Uri.parse(super.getString(getColumnIndex(DownloadManager.COLUMN_LOCAL_URI))).getPath();
                }
                return super.getString(columnIndex);
            }
        };
    }
}
