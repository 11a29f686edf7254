/*
 * AsyncTaskLoader that fetches one URL with a new OkHttp client on the loader's background thread
 * and decodes the body as a Bitmap.
 */
package com.melvabex.sdk.business.share.domestic.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.content.AsyncTaskLoader;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads an image and decodes it; null when either fails.
 */
public class UrlToBitmapLoader extends AsyncTaskLoader<Bitmap> {
    private final String url;

    public UrlToBitmapLoader(Context context, String url) {
        super(context);
        this.url = url;
        // forceLoad in the constructor starts the download as soon as the loader is built.
        forceLoad();
    }

    @Override
    public Bitmap loadInBackground() {
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            // A non-2xx status gives null, and decodeStream also returns null for bytes that are
            // not an image.
            return response.isSuccessful() ? BitmapFactory.decodeStream(response.body().byteStream()) : null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
