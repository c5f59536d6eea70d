package com.jalnero.assistant.util;

import android.content.Context;
import android.widget.ImageView;

import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.utils.ActivityCompatHelper;
import com.jalnero.assistant.R;

import bitmaptransform.CenterCropTransformation;
import bitmaptransform.RoundedCornersTransformation;

public class GlideImageEngine implements ImageEngine {

    /**
     * The holder class defers creating the instance until getInstance is first called, with
     * thread-safe class initialization.
     */
    public static final class SingletonHolder {
        public static final GlideImageEngine INSTANCE = new GlideImageEngine();
    }

    public static GlideImageEngine getInstance() {
        return GlideImageEngine.SingletonHolder.INSTANCE;
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView) {
        // Each method returns without loading when the context fails the validity check, so no
        // request is started for that context.
        if (!ActivityCompatHelper.assertValidRequest(context)) {
            return;
        }
        com.bumptech.glide.b_2.E(context)
                .q(url)
                .o1(imageView);
    }

    @Override
    public void loadImage(Context context, ImageView imageView, String url, int maxWidth, int maxHeight) {
        if (!ActivityCompatHelper.assertValidRequest(context)) {
            return;
        }
        com.bumptech.glide.b_2.E(context)
                .q(url)
                .w0(maxWidth, maxHeight)
                .o1(imageView);
    }

    @Override
    public void loadAlbumCover(Context context, String url, ImageView imageView) {
        if (!ActivityCompatHelper.assertValidRequest(context)) {
            return;
        }
        com.bumptech.glide.b_2.E(context)
                .u()
                .q(url)
                .w0(180, 180)
                .H0(0.5f)
                .Q0(new CenterCropTransformation(), new RoundedCornersTransformation(8))
                .x0(R.drawable.ps_image_placeholder)
                .o1(imageView);
    }

    @Override
    public void loadGridImage(Context context, String url, ImageView imageView) {
        if (!ActivityCompatHelper.assertValidRequest(context)) {
            return;
        }
        com.bumptech.glide.b_2.E(context)
                .q(url)
                .w0(200, 200)
                .j()
                .x0(R.drawable.ps_image_placeholder)
                .o1(imageView);
    }

    @Override
    public void pauseRequests(Context context) {
        if (!ActivityCompatHelper.assertValidRequest(context)) {
            return;
        }
        com.bumptech.glide.b_2.E(context).R();
    }

    @Override
    public void resumeRequests(Context context) {
        if (!ActivityCompatHelper.assertValidRequest(context)) {
            return;
        }
        com.bumptech.glide.b_2.E(context).T();
    }

    public GlideImageEngine() {
    }
}
