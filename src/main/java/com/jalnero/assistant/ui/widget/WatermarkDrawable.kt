/*
 * Draws a rotated text watermark that tiles a block of the labels, stacked 50 px apart, in
 * staggered rows over the bounds; labels must not be empty.
 */
package com.jalnero.assistant.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import androidx.annotation.IntRange

class WatermarkDrawable(
    val context: Context,
    val labels: List<String>,
    val degress: Int,
    val fontSize: Int
) : Drawable() {

    val paint: Paint = Paint()

    override fun draw(canvas: Canvas) {
        val width = bounds.right
        val height = bounds.bottom

        paint.color = Color.parseColor("#50AEAEAE")

        paint.isAntiAlias = true
        paint.textSize = spToPx(context, fontSize.toFloat()).toFloat()

        canvas.save()

        canvas.rotate(degress.toFloat())

        val textWidth: Float = paint.measureText(labels[0])
        // Rows start one tenth of the height down and advance by that tenth plus 80 px; for a
        // height of 1000 the rows fall at 100, 280, 460, 640, 820 and 1000.
        val incrementY: Int = height / 10
        var rowIndex = 0
        var positionY: Int = incrementY
        while (positionY <= height) {
            // Each row starts a full width left of the origin, and odd rows shift right by one
            // width of the first label so the columns alternate between rows.
            var positionX: Float =
                (-width).toFloat() + (rowIndex++ % 2) * textWidth
            while (positionX < width) {
                var labelOffset: Int = 0
                for (label in labels) {
                    canvas.drawText(label, positionX, positionY + labelOffset.toFloat(), paint)
                    labelOffset += 50
                }
                positionX += 2 * textWidth
            }
            positionY += (incrementY + 80)
        }

        canvas.restore()
    }

    override fun setAlpha(@IntRange(from = 0, to = 255) alpha: Int) {
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
    }

    override fun getOpacity(): Int {
        return PixelFormat.UNKNOWN
    }

    companion object {
        /**
         * Scales sp by scaledDensity and adds 0.5 before truncating, which rounds to the nearest
         * pixel: 14 sp at 2.75 gives 38.5 + 0.5 = 39.
         */
        fun spToPx(context: Context, spValue: Float): Int {
            val fontScale: Float = context.resources.displayMetrics.scaledDensity
            return (spValue * fontScale + 0.5f).toInt()
        }
    }
}
