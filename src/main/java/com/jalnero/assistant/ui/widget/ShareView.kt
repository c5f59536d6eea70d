/*
 * Builds an off-screen share card from an inflated layout, fills its texts, loads a background
 * preview and a QR code with Glide, and then renders the card into a bitmap. Its width is the
 * screen width and its height is the screen height minus 300. captureBitmap forces that size
 * through measure and layout before drawing, so the view need not be attached. Each image load
 * reports back through an optional callback on success, on load failure and on a thrown exception,
 * which lets a caller wait for the images before capturing. Loads start only when the observed
 * LiveData emits.
 */
package com.jalnero.assistant.ui.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide
import com.mob.tools.utils.ResHelper
import com.jalnero.assistant.R
import com.jalnero.assistant.model.bean.PreViewData
import com.jalnero.assistant.ui.viewmodel.PushDetailModel
import com.jalnero.assistant.util.AssistantUtils
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition

class ShareView(context: Context) : FrameLayout(context) {

    /**
     * Public so callers can change the capture size; captureBitmap reads width and height at call
     * time.
     */
    @JvmField
    var width = 0

    @JvmField
    var height = 0
    private var shareBgImage: ImageView? = null
    private var qrImage: ImageView? = null
    private var recommendText: TextView? = null
    private var companyText: TextView? = null
    private var postNameText: TextView? = null
    private var salaryText: TextView? = null

    init {
        val screenHeight: Int = ResHelper.getScreenHeight(context)
        // For example, a 1080 by 2340 screen gives a 1080 by 2040 card.
        height = screenHeight - 300
        width = ResHelper.getScreenWidth(context)
        initViews()
    }

    /**
     * 获取当前视图的截图
     */
    fun captureBitmap(): Bitmap {
        val measuredWidth = width
        val measuredHeight = height
        // EXACTLY specs force the card to the chosen size whatever the layout asks for, and layout
        // at the origin then places the children so draw has content.
        measure(
            View.MeasureSpec.makeMeasureSpec(measuredWidth, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(measuredHeight, View.MeasureSpec.EXACTLY)
        )
        layout(0, 0, measuredWidth, measuredHeight)
        // ARGB_8888 uses four bytes per pixel, so a 1080 by 2040 card needs about 8.8 MB.
        val bitmap = Bitmap.createBitmap(
            measuredWidth, measuredHeight, Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        draw(canvas)
        return bitmap
    }

    /**
     * The float result is truncated, so 10 dp at density 2.75 gives 27.5 and returns 27.
     */
    fun dpToPx(dp: Int): Int {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp.toFloat(),
            context.resources.displayMetrics
        ).toInt()
    }

    private fun initViews() {
        // inflate attaches the layout to this view; each non-null cast throws if its id is absent,
        // so every field is set once construction finishes.
        val view = inflate(context, R.layout.dialog_share_wechats, this)
        recommendText = view.findViewById<View>(R.id.tvRecommend) as TextView
        companyText = view.findViewById<View>(R.id.tvcompany) as TextView
        qrImage = view.findViewById<View>(R.id.iv_qr) as ImageView
        shareBgImage = view.findViewById<View>(R.id.imgShareBg) as ImageView
        postNameText = view.findViewById<View>(R.id.tv_title) as TextView
        salaryText = view.findViewById<View>(R.id.tv_salary) as TextView
    }

    fun setSalaryRange(salaryMin: Double?, salaryMax: Double?) {
        // The salary row is shown only when both bounds are present; a single bound hides it.
        if (salaryMin != null && salaryMax != null) {
            salaryText?.setVisibility(VISIBLE)
            salaryText?.setText(AssistantUtils.formatSalaryRange(salaryMin, salaryMax))
        } else {
            salaryText?.setVisibility(GONE)
        }
    }

    fun observePreviewData(
        context: AppCompatActivity,
        previewImgUrl: String?,
        viewModel: PushDetailModel,
        callback: (() -> Unit)? = null
    ) {
        // A null URL returns before observing, so the callback is never invoked in that case.
        previewImgUrl ?: return
        // Every emission starts a new load tied to the activity's lifecycle, so the callback can
        // fire once per emission.
        viewModel.preViewData.observe(context) { data ->
            loadPreviewImage(previewImgUrl, callback, data)
        }
    }

    private fun loadPreviewImage(
        previewImgUrl: String,
        callback: (() -> Unit)?,
        data: PreViewData?
    ) {
        // Glide reports load errors through the listener; this catch covers exceptions thrown
        // while building the request and still invokes the callback, so the caller is not left
        // waiting.
        try {
            val options: RequestOptions = RequestOptions()
            options.placeholder(R.color.text_blue)
            options.error(R.color.text_blue)
            Glide.with(this)
                .asBitmap()
                .load(previewImgUrl)
                .apply(options)
                .listener(LoadFailureListener(callback))
                .into(PreviewImageTarget(this, callback))
        } catch (e: Exception) {
            e.printStackTrace()
            callback?.invoke()
        }
    }

    fun observeQrCode(
        context: AppCompatActivity,
        weChatImgUrl: String?,
        pushId: String?,
        viewModel: PushDetailModel,
        callback: (() -> Unit)? = null
    ) {
        weChatImgUrl ?: return
        // The observer is registered before wxcode is requested, so the resulting URL emission
        // reaches it.
        viewModel.qrCodeImgUrlData.observe(context) { url ->
            loadQrCodeImage(callback, url)
        }
        viewModel.wxcode(weChatImgUrl, pushId)
    }

    private fun loadQrCodeImage(callback: (() -> Unit)?, url: String?) {
        try {
            val options: RequestOptions = RequestOptions()
            options.placeholder(R.mipmap.ic_qrcode)
            options.error(R.mipmap.ic_qrcode)
            Glide.with(this)
                .asBitmap()
                .load(url)
                .apply(options)
                .listener(QrLoadFailureListener(callback))
                .into(QrImageTarget(this, callback))
        } catch (e: Exception) {
            e.printStackTrace()
            callback?.invoke()
        }
    }

    fun setRecommendInfo(str: String?) {
        recommendText!!.text = str
    }

    fun setTitleInfo(str: String?) {
        companyText!!.text = str
    }

    fun setpostName(str: String?) {
        // TextUtils.isEmpty treats null and "" alike, and both hide the job title row.
        if (!TextUtils.isEmpty(str)) {
            postNameText?.setVisibility(VISIBLE)
            postNameText?.setText(str)
        } else {
            postNameText?.setVisibility(GONE)
        }
    }

    /**
     * Reports a failure through the callback and returns false so Glide continues its normal
     * failure handling; success is left to the target, so a load signals once either way.
     */
    private class QrLoadFailureListener(private val callback: (() -> Unit)?) :
        RequestListener<Bitmap> {
        override fun onLoadFailed(
            e: GlideException?, model: Any?, target: Target<Bitmap>?, isFirstResource: Boolean
        ): Boolean {
            callback?.invoke()
            return false
        }

        override fun onResourceReady(
            resource: Bitmap?, model: Any?, target: Target<Bitmap>?, dataSource: DataSource?,
            isFirstResource: Boolean
        ): Boolean {
            return false
        }

    }

    /**
     * Receives the decoded QR bitmap, sets it on qrImage and then signals the caller.
     */
    private class QrImageTarget(
        private val shareView: ShareView,
        private val callback: (() -> Unit)?
    ) : SimpleTarget<Bitmap>() {
        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
            shareView.qrImage!!.setImageBitmap(resource)
            callback?.invoke()
        }

    }

    /**
     * Follows the same contract as QrLoadFailureListener, used for the preview image.
     */
    private class LoadFailureListener(private val callback: (() -> Unit)?) :
        RequestListener<Bitmap> {
        override fun onLoadFailed(
            e: GlideException?, model: Any?, target: Target<Bitmap>?, isFirstResource: Boolean
        ): Boolean {
            callback?.invoke()
            return false
        }

        override fun onResourceReady(
            resource: Bitmap?, model: Any?, target: Target<Bitmap>?, dataSource: DataSource?,
            isFirstResource: Boolean
        ): Boolean {
            return false
        }

    }

    /**
     * Puts the decoded preview bitmap into the background image view and then signals the caller.
     */
    private class PreviewImageTarget(
        private val shareView: ShareView,
        private val callback: (() -> Unit)?
    ) :
        SimpleTarget<Bitmap>() {
        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
            shareView.shareBgImage!!.setImageBitmap(resource)
            callback?.invoke()
        }
    }
}
