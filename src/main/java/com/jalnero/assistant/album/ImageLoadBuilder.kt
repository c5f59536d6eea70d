package com.jalnero.assistant.album

import album.offer.gyh.com.offeralbum.AlbumFile
import android.widget.ImageView

open class ImageLoadBuilder : a.d_2 {
    var circleCrop = false
    var placeholderResId = -1
    var errorResId = -1

    /**
     * A null albumFile reaches d as a null url.
     */
    override fun a(imageView: ImageView?, albumFile: AlbumFile?) {
        d(imageView, albumFile?.i())
    }

    override fun <T : a.d_2?> b(errorResId: Int): T & Any {
        this.errorResId = errorResId
        // Returns this builder under the caller's chosen type so setters can be chained.
        return (this as T)!!
    }

    override fun <T : a.d_2?> c(placeholderResId: Int): T & Any {
        this.placeholderResId = placeholderResId
        return (this as T)!!
    }

    /**
     * circleCrop only picks which loader method runs. Once set, it stays true for every later load
     * from this builder.
     */
    override fun d(imageView: ImageView?, url: String?) {
        if (circleCrop) {
            AlbumView.getImageLoader().loadUrlPlaceholders(
                imageView?.context,
                imageView,
                url,
                placeholderResId,
                errorResId
            )
            // Placeholder and error ids reset to -1 after each load, so the next load does not
            // inherit them unless they are set again.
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

    override fun <T : a.d_2?> e(): T & Any {
        circleCrop = true
        return (this as T)!!
    }
}
