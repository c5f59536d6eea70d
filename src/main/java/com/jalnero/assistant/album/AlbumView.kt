package com.jalnero.assistant.album

/**
 * Holds the image loader the album's load builder draws with.
 */
object AlbumView {

    /**
     * There is one shared loader, and every caller gets the same instance.
     */
    private val loader: ImageLoader = GlideImageLoader()

    fun getImageLoader(): ImageLoader = loader
}
