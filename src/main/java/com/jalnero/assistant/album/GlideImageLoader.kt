/*
 * Implements ImageLoader in two ways: the file, resource and drawable methods call Glide directly,
 * while the URL methods build ImageOptions and hand off to the loadImage extension on ImageView.
 * Direct Glide calls apply requestOptions when it has been set, and they draw into a fixed target
 * if one came through the constructor or setTarget, otherwise into a new target wrapping the given
 * view. URL variants funnel into loadUrlPlaceholders, loadRounded or loadImageWithPlaceholders,
 * with -1 standing for no placeholder or error image.
 */
package com.jalnero.assistant.album

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView
import app.assistant.ImageOptions
import app.assistant.loadImage
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.DrawableImageViewTarget
import java.io.File
import java.util.concurrent.ExecutionException

class GlideImageLoader : ImageLoader {

    /**
     * When null, Glide requests run with default options; set it through withRequestOptions to
     * apply it to the file, resource and drawable loads.
     */
    var requestOptions: RequestOptions? = null

    /**
     * Optional fixed target; when set, every direct Glide load draws into it instead of into the
     * ImageView passed to the call.
     */
    private var target: DrawableImageViewTarget? = null

    constructor()

    constructor(target: DrawableImageViewTarget) {
        this.target = target
    }

    override fun loadFile(context: Context, imageView: ImageView, file: File?) {
        // The two branches differ only in whether requestOptions is applied; the !! relies on this
        // null check.
        if (requestOptions == null) {
            com.bumptech.glide.Glide.with(context)
                    .load(file)
                    .into(obtainTarget(imageView))
        } else {
            com.bumptech.glide.Glide.with(context)
                    .load(file)
                    .apply(requestOptions!!)
                    .into(obtainTarget(imageView))
        }
    }

    override fun loadResource(context: Context, imageView: ImageView, resId: Int?) {
        if (requestOptions == null) {
            com.bumptech.glide.Glide.with(context)
                    .load(resId)
                    .into(obtainTarget(imageView))
        } else {
            com.bumptech.glide.Glide.with(context)
                    .load(resId)
                    .apply(requestOptions!!)
                    .into(obtainTarget(imageView))
        }
    }

    /**
     * Has an empty body, so calls do nothing; loadDrawableDirect is the overload that actually
     * loads a Drawable.
     */
    override fun loadDrawable(context: Context, imageView: ImageView, drawable: Drawable, cornerRadius: Int, placeholder: Int, error: Int) { /* 不加载 drawable */ }

    override fun loadDrawableDirect(context: Context, imageView: ImageView, drawable: Drawable?) {
        if (requestOptions == null) {
            com.bumptech.glide.Glide.with(context)
                    .load(drawable)
                    .into(obtainTarget(imageView))
        } else {
            com.bumptech.glide.Glide.with(context)
                    .load(drawable)
                    .apply(requestOptions!!)
                    .into(obtainTarget(imageView))
        }
    }

    override fun downloadFile(context: Context, url: String): File? {
        try {
            // submit().get() blocks the calling thread until the download finishes; an
            // interruption or a failed download is printed and the method returns null.
            return com.bumptech.glide.Glide.with(context).download(url).submit().get()
        } catch (e: InterruptedException) {
            e.printStackTrace()
        } catch (e: ExecutionException) {
            e.printStackTrace()
        }

        return null
    }

    fun obtainTarget(imageView: ImageView): DrawableImageViewTarget {
        // Without a fixed target, each call creates a fresh DrawableImageViewTarget for the view
        // it was given.
        return target ?: DrawableImageViewTarget(imageView)
    }

    fun setTarget(target: DrawableImageViewTarget) {
        this.target = target
    }

    /**
     * Returns this so it can be chained, as in GlideImageLoader().withRequestOptions(options).
     */
    fun withRequestOptions(requestOptions: RequestOptions): GlideImageLoader {
        this.requestOptions = requestOptions
        return this
    }

    /**
     * URLs are returned unchanged.
     */
    override fun resolveUrl(url: String): String = url

    override fun loadUrl(context: Context, imageView: ImageView, url: String) {
        loadUrlPlaceholders(context, imageView, url, -1, -1)
    }

    override fun loadUrlNoPlaceholder(context: Context, imageView: ImageView, url: String) {
        // Routes through loadUrlSized, which ignores the -1 sizes and loads with no placeholder or
        // error image.
        loadUrlSized(context, imageView, url, -1, -1)
    }

    override fun loadUrlPlaceholders(context: Context, imageView: ImageView, url: String, placeholderResId: Int, errorResId: Int) {
        val op = ImageOptions().apply { placeholder = placeholderResId; error = errorResId }
        imageView.loadImage(url = url, options = op)
    }

    override fun loadUrlSized(context: Context, imageView: ImageView, url: String, width: Int, height: Int) {
        // width and height are not passed on; only placeholder and error, both -1, reach
        // ImageOptions.
        val op = ImageOptions().apply { placeholder = -1; error = -1 }
        imageView.loadImage(url = url, options = op)
    }

    override fun loadRounded(context: Context, imageView: ImageView, url: String, cornerRadius: Int, placeholder: Int, error: Int) {
        // Unlike the other URL paths, this also sets cornerRadius; loadRoundedUrl passes radiusDp
        // here unchanged.
        val op = ImageOptions().apply { this.placeholder = placeholder; this.error = error; this.cornerRadius = cornerRadius }
        imageView.loadImage(url = url, options = op)
    }

    override fun loadRoundedUrl(context: Context, imageView: ImageView, url: String, radiusDp: Int) {
        loadRounded(context, imageView, url, radiusDp, -1, -1)
    }

    override fun loadImage(context: Context, imageView: ImageView, url: String) {
        loadImageWithPlaceholders(context, imageView, url, -1, -1)
    }

    override fun loadImageWithPlaceholders(context: Context, imageView: ImageView, url: String, placeholderResId: Int, errorResId: Int) {
        // Builds the same options as loadUrlPlaceholders, so both methods load identically.
        val op = ImageOptions().apply { placeholder = placeholderResId; error = errorResId }
        imageView.loadImage(url = url, options = op)
    }
}
