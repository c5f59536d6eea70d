/*
 * Draws a repeating, rotated text watermark across its bounds. Each label list is stacked into a
 * block, and blocks are tiled in staggered rows. Tile spacing depends only on the width of the
 * first label, so labels must not be empty.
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

/**
 * @描述: 水印绘制
 */
class WaterMarkBg(private val context: Context, private val labels: List<String>, private val degress: Int, private val fontSize: Int) : Drawable() {

    private val paint:Paint = Paint()//画笔

    /**
     * 实际绘制
     *
     * @param canvas 画布
     */
    override fun draw(canvas: Canvas) {
        val mWidth: Int = getBounds().right//图片宽
        val mHeight: Int = getBounds().bottom//图片高
        val avgLongVertical = 80 //避免交叉的行距
        paint.color = Color.parseColor("#50AEAEAE") //设置画笔水印颜色


        paint.isAntiAlias = true // 设置抗锯齿
        paint.textSize = sp2px(context, fontSize.toFloat()).toFloat() // 设置水印字体大小
        // The rotation below is undone by canvas.restore at the end of draw.
        canvas.save() // 保存画布当前坐标


        canvas.rotate(degress.toFloat()) // 画布旋转
        val extrawidth: Float = paint.measureText(labels[0]) // 获取水印一行文字的宽度


        // 开始循环绘制水印，奇数行错开一个文字宽度
        var mheight = mHeight / 10
        val mXOffset = mheight
        var tempIndex = 0
        while (mheight <= mHeight) {
            // Each row starts one full width left of the origin. Odd rows shift right by one label
            // width, and a block is drawn every two label widths, so blocks interleave from row to
            // row.
            var tempX = -mWidth.toFloat() + (tempIndex++ % 2) * extrawidth
            while (tempX < mWidth) {
                var mMatrixY = 0
                for (label in labels) {
                    canvas.drawText(label, tempX, (mheight + mMatrixY).toFloat(), paint)
                    mMatrixY += 50 // 文字间距
                }
                tempX += 2.0f * extrawidth
            }
            mheight += mXOffset + avgLongVertical
        }
        canvas.restore()
    }

    override fun setAlpha(@IntRange(from = 0, to = 255) alpha: Int) {

    }

    override fun setColorFilter(colorFilter: ColorFilter?) {

    }

    override fun getOpacity(): Int = PixelFormat.UNKNOWN

    companion object {
        /**
         * sp转换为px
         *
         * @param context  context
         * @param spValue  需要转化为px的sp值
         * @return int
         */
        fun sp2px(context: Context, spValue: Float): Int {
            val fontScale: Float = context.getResources().getDisplayMetrics().scaledDensity
            // Adding 0.5 rounds to the nearest pixel: 15sp at scaledDensity 2.75 gives 41.25 + 0.5
            // = 41.75, which truncates to 41.
            return (spValue * fontScale + 0.5f).toInt()
        }
    }

}
