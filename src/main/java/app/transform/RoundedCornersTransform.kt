/*
 * Glide transformation that redraws the image into a pool bitmap of the same size. Only a rounded
 * rectangle, inset by margin on every side, is painted, and the rest stays transparent. equals,
 * hashCode and the disk cache key all depend on radius and margin, so Glide treats instances with
 * equal values as the same transformation.
 */
package app.transform

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

/**
 * Glide transformation that rounds the image's corners by radius px, drawing it margin px inside
 * its bounds. A radius of 0 keeps square corners.
 */
class RoundedCornersTransform(private val radius: Int, private val margin: Int) : BitmapTransformation() {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val width = toTransform.width
        val height = toTransform.height
        // The output keeps the source size; outWidth and outHeight are not used.
        val result = pool.get(width, height, Bitmap.Config.ARGB_8888)
        result.setHasAlpha(true)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            shader = BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        }
        // The shader maps each source pixel to the same coordinates, so the image is clipped, not
        // scaled. With a 200x100 source and margin 10, the rect runs from (10,10) to (190,90).
        val rect = RectF(margin.toFloat(), margin.toFloat(), (width - margin).toFloat(), (height - margin).toFloat())
        Canvas(result).drawRoundRect(rect, radius.toFloat(), radius.toFloat(), paint)
        return result
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // Radius 8 and margin 2 append "8,2" to ID.
        messageDigest.update("$ID$radius,$margin".toByteArray(CHARSET))
    }

    override fun equals(other: Any?): Boolean =
        other is RoundedCornersTransform && other.radius == radius && other.margin == margin

    /**
     * Radius 8 and margin 2 add 8002 to the ID hash.
     */
    override fun hashCode(): Int = ID.hashCode() + radius * 1000 + margin

    companion object {
        private const val ID = "app.transform.RoundedCornersTransform"
    }
}
