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
 * Rounds all four corners by radius pixels, drawing the image inset by margin pixels on each side.
 * A radius of 0 and no margin leaves the image as it is.
 */
class RoundedCornersTransform(private val radius: Int, private val margin: Int) : BitmapTransformation() {

  override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
    if (radius <= 0 && margin <= 0) return toTransform
    val width = toTransform.width
    val height = toTransform.height
    val bitmap = pool.get(width, height, toTransform.config ?: Bitmap.Config.ARGB_8888)
    bitmap.setHasAlpha(true)
    val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
      shader = BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
    }
    val rect = RectF(margin.toFloat(), margin.toFloat(), (width - margin).toFloat(), (height - margin).toFloat())
    Canvas(bitmap).drawRoundRect(rect, radius.toFloat(), radius.toFloat(), paint)
    return bitmap
  }

  override fun equals(other: Any?): Boolean =
    other is RoundedCornersTransform && other.radius == radius && other.margin == margin

  override fun hashCode(): Int = ID.hashCode() + radius * 1000 + margin * 10

  override fun updateDiskCacheKey(messageDigest: MessageDigest) {
    messageDigest.update("$ID$radius$margin".toByteArray(Charsets.UTF_8))
  }

  private companion object {
    const val ID = "app.transform.RoundedCornersTransform"
  }
}
