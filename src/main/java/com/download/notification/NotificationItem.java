/*
 * Builds and refreshes an ongoing, minimum-priority download notification. The constructor makes
 * one NotificationCompat.Builder from the download manager's configured context. Each show call
 * rewrites that builder's text and progress, then posts it under getId(), which replaces the
 * earlier notification.
 */
package com.download.notification;

import android.app.Notification;
import android.support.v7.app.NotificationCompat;

import com.download.R;
import com.download.YYDownloadManager;
import com.download.util.DownloadUtils;

public class NotificationItem extends BaseNotificationItem {

    NotificationCompat.Builder builder;

    public NotificationItem(int id, String title, String desc) {
        super(id, title, desc);
        builder = new NotificationCompat.Builder(YYDownloadManager.getInstance().getConfiguration().mContext);

        // Ongoing keeps the notification from being swiped away. The text is the bare desc until
        // show adds a status to it.
        builder.setDefaults(Notification.DEFAULT_LIGHTS)
                .setOngoing(true)
                .setPriority(NotificationCompat.PRIORITY_MIN)
                .setContentTitle(getTitle())
                .setContentText(desc)
                .setSmallIcon(R.mipmap.ic_launcher);
    }

    @Override
    public void show(boolean statusChanged, int status, boolean isShowProgress) {
        // Starts from getDesc() on each call, so a new status suffix replaces the old one instead
        // of stacking onto it.
        String desc = getDesc();
        // Statuses 3 and 4 both append the total and downloaded sizes; a status outside 1 to 7
        // appends nothing.
        switch (status) {
            case 1: {
                desc += YYDownloadManager.getInstance().getConfiguration().mContext.getString(R.string.download_status_wait);
                break;
            }

            case 2: {
                desc += YYDownloadManager.getInstance().getConfiguration().mContext.getString(R.string.download_status_start);
                break;
            }

            case 3: {
                desc += YYDownloadManager.getInstance().getConfiguration().mContext.getString(R.string.download_size_desc, DownloadUtils.getTotalSize(getTotal()), DownloadUtils.getDownloadSize(getSofar(), getTotal()));
                break;
            }

            case 4: {
                desc += YYDownloadManager.getInstance().getConfiguration().mContext.getString(R.string.download_size_desc, DownloadUtils.getTotalSize(getTotal()), DownloadUtils.getDownloadSize(getSofar(), getTotal()));
                break;
            }

            case 5: {
                desc += YYDownloadManager.getInstance().getConfiguration().mContext.getString(R.string.download_status_complete);
                break;
            }

            case 6: {
                desc += YYDownloadManager.getInstance().getConfiguration().mContext.getString(R.string.download_status_cancel);
                break;
            }

            case 7: {
                desc += YYDownloadManager.getInstance().getConfiguration().mContext.getString(R.string.download_status_fail);
                break;
            }
        }

        builder.setContentTitle(getTitle())
                .setContentText(desc);
        // Only a status change refreshes the ticker, so plain progress updates don't re-announce
        // the notification.
        if (statusChanged) {
            builder.setTicker(desc);
        }

        // Uses integer division, e.g. 250 of 1000 gives 25; a total of 0 or less leaves progress
        // at 0 and avoids dividing by zero.
        int progress = 0;
        if (getTotal() > 0) {
            progress = (int) (getSofar() * 100 / getTotal());
        }

        // When isShowProgress is false the bar is indeterminate, and this percentage is not
        // displayed.
        builder.setProgress(100, progress, !isShowProgress);

        getManager().notify(getId(), builder.build());
    }
}
