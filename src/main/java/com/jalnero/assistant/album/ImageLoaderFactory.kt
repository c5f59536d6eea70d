package com.jalnero.assistant.album

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

/**
 * Makes the Glide loader BaseAlbumLoader draws with.
 */
object ImageLoaderFactory {

    /**
     * This always returns the same stateless object.
     */
    fun createDefault(): DefaultLoader = DefaultLoader

    /**
     * A holder id of -1 means no placeholder or error image. Without a context the view's own is used.
     */
    object DefaultLoader {

        fun display(context: Context?, imageView: ImageView?, url: String?, placeHolder: Int, errorHolder: Int) {
            // A null view returns before any Glide call is made.
            imageView ?: return
            // Without a context, the view's own context scopes the request.
            Glide.with(context ?: imageView.context).load(url).apply(options(placeHolder, errorHolder)).into(imageView)
        }

        /** Draws the first frame only, so animated images stay still. */
        fun displayStatic(context: Context?, imageView: ImageView?, url: String?, placeHolder: Int, errorHolder: Int) {
            imageView ?: return
            Glide.with(context ?: imageView.context).asBitmap().load(url).apply(options(placeHolder, errorHolder)).into(imageView)
        }

        /**
         * Options are built anew for each call. -1 skips placeholder or error, so none is shown
         * for that case.
         */
        private fun options(placeHolder: Int, errorHolder: Int) = RequestOptions().apply {
            if (placeHolder != -1) placeholder(placeHolder)
            if (errorHolder != -1) error(errorHolder)
        }
    }
}
