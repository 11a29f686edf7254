/*
 * Factory for TrackerClientExt, whose constructor is package-private.
 */
package com.melvabex.tracker.ext;

public class TrackerExt {
    public static TrackerClientExt newTrackerClientExt() {
        return new TrackerClientExt();
    }
}
