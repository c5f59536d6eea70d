/*
 * Declares the image loading operations the app calls, grouped by source: a local file, a resource
 * id, a drawable, and URLs with variants for placeholders, a fixed size or rounded corners.
 * Callers choose the variant that fits instead of passing an options object.
 */
package com.jalnero.assistant.album;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.io.File;

/**
 * The app's image loading calls; a placeholder or error id of -1 means none.
 */
public interface ImageLoader {

    void loadFile(Context context, ImageView imageView, File file);

    void loadResource(Context context, ImageView imageView, Integer resId);

    /**
     * Takes the same corner and holder arguments as loadRounded, but for an in-memory drawable
     * instead of a URL.
     */
    void loadDrawable(Context context, ImageView imageView, Drawable drawable, int cornerRadius, int placeholder, int error);

    void loadDrawableDirect(Context context, ImageView imageView, Drawable drawable);

    /**
     * Blocks until the download ends; null when it fails.
     */
    File downloadFile(Context context, String url);

    String resolveUrl(String url);

    void loadUrl(Context context, ImageView imageView, String url);

    void loadUrlNoPlaceholder(Context context, ImageView imageView, String url);

    void loadUrlPlaceholders(Context context, ImageView imageView, String url, int placeholderResId, int errorResId);

    void loadUrlSized(Context context, ImageView imageView, String url, int width, int height);

    void loadRounded(Context context, ImageView imageView, String url, int cornerRadius, int placeholder, int error);

    /**
     * Unlike loadRounded, the radius is named in dp and no placeholder or error image can be
     * given.
     */
    void loadRoundedUrl(Context context, ImageView imageView, String url, int radiusDp);

    void loadImage(Context context, ImageView imageView, String url);

    void loadImageWithPlaceholders(Context context, ImageView imageView, String url, int placeholderResId, int errorResId);
}
