/*
 * Implements AlbumLoader by keeping the placeholder, error and circle-crop settings from the
 * chained calls, then forwarding each load to the loader returned by AlbumView.getImageLoader().
 * The holder resources return to -1 after every URL load, so they must be set again before each
 * load, while circleCrop stays true once asBitmap has been called.
 */
package com.jalnero.assistant.album

import album.offer.gyh.com.offeralbum.AlbumFile
import album.offer.gyh.com.offeralbum.AlbumLoader
import android.widget.ImageView

open class ImageLoadBuilder : AlbumLoader {
    var circleCrop = false
    var placeholderResId = -1
    var errorResId = -1

    /**
     * A null albumFile reaches load as a null url.
     */
    override fun load(imageView: ImageView?, albumFile: AlbumFile?) {
        load(imageView, albumFile?.path)
    }

    override fun <T : AlbumLoader?> errorHolder(errorResId: Int): T & Any {
        this.errorResId = errorResId
        // The unchecked cast returns this same object typed as whatever AlbumLoader subtype the
        // caller names, which keeps the chain going.
        return (this as T)!!
    }

    override fun <T : AlbumLoader?> placeHolder(placeholderResId: Int): T & Any {
        this.placeholderResId = placeholderResId
        return (this as T)!!
    }

    override fun load(imageView: ImageView?, url: String?) {
        // circleCrop selects loadUrlPlaceholders, otherwise loadImageWithPlaceholders is used;
        // both receive the same arguments.
        if (circleCrop) {
            AlbumView.getImageLoader().loadUrlPlaceholders(
                imageView?.context,
                imageView,
                url,
                placeholderResId,
                errorResId
            )
            placeholderResId = -1
            errorResId = -1
        } else {
            AlbumView.getImageLoader().loadImageWithPlaceholders(
                imageView?.context,
                imageView,
                url,
                placeholderResId,
                errorResId
            )
            placeholderResId = -1
            errorResId = -1
        }
    }

    override fun <T : AlbumLoader?> asBitmap(): T & Any {
        circleCrop = true
        return (this as T)!!
    }
}
