/*
 * Implements the album library's loader contract with chainable options. asBitmap, placeHolder and
 * errorHolder only store fields, and load then hands the work to the default ImageLoaderFactory
 * loader. After each load both holder ids go back to -1, but asBitmap stays true for later loads.
 */
package com.jalnero.assistant.album

import album.offer.gyh.com.offeralbum.AlbumFile
import album.offer.gyh.com.offeralbum.AlbumLoader
import android.widget.ImageView

open class BaseAlbumLoader : AlbumLoader {

    internal var asBitmap: Boolean = false
    /**
     * -1 marks that no holder was chosen; both holders return to it after every load.
     */
    internal var placeHolder = -1
    internal var errorHolder = -1

    /**
     * Returns this, cast to the caller's requested type, so option calls can chain before load.
     */
    override fun <T : AlbumLoader?> asBitmap(): T {
        this.asBitmap = true

        return this as T
    }

    override fun <T : AlbumLoader?> errorHolder(holder: Int): T {
        this.errorHolder = holder
        return this as T
    }

    override fun <T : AlbumLoader?> placeHolder(holder: Int): T {
        this.placeHolder = holder
        return this as T
    }

    override fun load(imageView: ImageView?, albumFile: AlbumFile?) {
        // A null albumFile sends a null path on to the url overload.
        load(imageView, albumFile?.path)
    }

    override fun load(imageView: ImageView?, url: String?) {
        // asBitmap picks displayStatic over display; both receive the current holder ids.
        if (asBitmap) {
            ImageLoaderFactory.createDefault().displayStatic(imageView?.context, imageView, url, placeHolder, errorHolder)
            placeHolder = -1
            errorHolder = -1
        } else {
            ImageLoaderFactory.createDefault().display(imageView?.context, imageView, url, placeHolder, errorHolder)
            placeHolder = -1
            errorHolder = -1
        }
    }
}
