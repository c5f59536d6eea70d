/*
 * A titled form field that shows chosen images in a four-column grid and returns their paths as
 * one comma-separated string. Its list always ends with an add placeholder. `addImageItem` and
 * `setFileUrl` insert before that placeholder, the delete icon removes an entry by adapter
 * position, and every change resubmits a copy of the list to the adapter. Tapping the placeholder
 * calls `onChooseImageCallback`, and tapping an image opens a `PictureSelector` preview of it. The
 * title comes from the `title` attribute, as a string resource or raw text, and is passed with
 * `isRequired` to a `RequiredTextView` in the inflated layout.
 */
package com.jalnero.assistant.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnExternalPreviewEventListener
import com.jalnero.assistant.R
import com.jalnero.assistant.ui.usecase.ImageFile
import com.jalnero.assistant.util.GlideImageEngine
import com.jalnero.assistant.util.setOnClick
import app.assistant.ImageOptions
import app.assistant.loadImage

class UploadImageLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs) {

    // The last entry is always the "add image" placeholder item
    private val imageFileList = mutableListOf<ImageFile>(ImageFile(isAddFlag = true, onAddImageCallback = {
        onChooseImageCallback?.invoke()
    }))
    /**
     * This starts on `imageFileList` itself, but later `setNewData` calls pass copies. After the
     * first change, adapter data and `imageFileList` are separate lists kept in the same order.
     */
    private val imageAdapter = object :
        BaseQuickAdapter<ImageFile, BaseViewHolder>(R.layout.rv_item_image_file, imageFileList) {

        override fun convert(helper: BaseViewHolder, item: ImageFile) {

            // For the placeholder, the delete icon is hidden and the image drawable cleared, so a
            // recycled holder shows only the attachment background.
            if (item.isAddFlag) {
                val imageView = helper.itemView.findViewById<AppCompatImageView>(R.id.image_view)
                val deleteView = helper.itemView.findViewById<AppCompatImageView>(R.id.delete_view)

                deleteView.visibility = View.GONE
                imageView.setBackgroundResource(R.mipmap.ic_attachment)
                imageView.setImageDrawable(null)

                imageView.setOnClick {
                    item.onAddImageCallback?.invoke()
                }
            } else {

                val imageView = helper.itemView.findViewById<AppCompatImageView>(R.id.image_view)
                val deleteView = helper.itemView.findViewById<AppCompatImageView>(R.id.delete_view)

                deleteView.visibility = View.VISIBLE
                // The position is read at tap time and used as the index into `imageFileList`,
                // whose order matches the adapter's data.
                deleteView.setOnClick { removeImageItem(helper.absoluteAdapterPosition) }

                // A flat grey shape shows both while loading and when loading fails.
                imageView.loadImage(url = item.pathText, options = ImageOptions().apply {
                    error = R.drawable.shape_solid_f8f8f8_4
                    placeholder = R.drawable.shape_solid_f8f8f8_4
                })
                // The preview holds only this one image.
                imageView.setOnClick { previewImage(arrayListOf(item.pathText)) }
            }
        }
    }

    fun addImageItem(item: ImageFile) {
        // Inserting at `size - 1` keeps the placeholder last: `[A, add]` becomes `[A, B, add]`.
        imageFileList.add(imageFileList.size - 1, item)
        imageAdapter.setNewData(imageFileList.toMutableList())
    }

    private fun previewImage(list: ArrayList<String?>) {
        // Each path is wrapped in a `LocalMedia` for `PictureSelector`; a null path is passed
        // through as is.
        val medias = list.map { LocalMedia().apply { path = it } }
        PictureSelector.create(context).openPreview().setImageEngine(GlideImageEngine.getInstance())
            .setExternalPreviewEventListener(object : OnExternalPreviewEventListener {
                // Deleting from the preview leaves this layout's list unchanged.
                override fun onPreviewDelete(position: Int) {
                }

                override fun onLongPressDownload(context: Context?, media: LocalMedia?): Boolean {
                    return true
                }
            }).startActivityPreview(0, false, ArrayList(medias))
    }

    private fun removeImageItem(index: Int) {
        imageFileList.removeAt(index)
        imageAdapter.setNewData(imageFileList.toMutableList())
    }

    var onChooseImageCallback: (() -> Unit)? = null

    private fun setupViews() {
        findViewById<RecyclerView?>(R.id.image_recycler_view)?.apply {
            itemAnimator?.apply {
                changeDuration = 0
                (this as? SimpleItemAnimator)?.supportsChangeAnimations = false
            }
            // With no item animator, every `setNewData` refresh appears at once.
            itemAnimator = null
            // Four columns matches `GridSpacingDecoration`'s `spanCount` of 4, so its gaps fall
            // between columns.
            layoutManager = GridLayoutManager(this@UploadImageLayout.context, 4)
            addItemDecoration(GridSpacingDecoration())
            adapter = imageAdapter
        }
    }

    var title: CharSequence? = null
        set(value) {
            field = value
            findViewById<RequiredTextView>(R.id.title_text_view).title = value
        }

    var isRequired: Boolean = true
        set(value) {
            field = value
            findViewById<RequiredTextView>(R.id.title_text_view).isRequired = value
        }

    init {
        // This inflation must come first, because the `title` setter and `setupViews` both look up
        // child views.
        LayoutInflater.from(context).inflate(R.layout.layout_upload_image, this, true)
        attrs?.let {
            val typedArray = context.theme.obtainStyledAttributes(
                attrs, R.styleable.UploadImageLayout, 0, 0
            )
            // A resource id above 0 is resolved through resources. Otherwise the attribute's raw
            // text is used, which may be null.
            val titleId = typedArray.getResourceId(R.styleable.UploadImageLayout_title, 0)
            title = if (titleId > 0) resources.getText(titleId) else {
                typedArray.getText(R.styleable.UploadImageLayout_title)
            }
            typedArray.recycle()
        }
        setupViews()
    }

    fun setFileUrl(filesStr: String? = null) {

        filesStr?.apply {
            // Blank pieces are dropped, so `"a,,b"` adds `a` and `b` before the placeholder. Each
            // call appends and never replaces earlier entries.
            val urlList = split(",").filter { it.isNotEmpty() }.map { ImageFile(it) }
            imageFileList.addAll(imageFileList.size - 1, urlList)
        }

        // With null input this only resubmits the current list.
        imageAdapter.setNewData(imageFileList.toMutableList())

    }

    fun getFileUrl(): String {
        // The placeholder is skipped, so `[a, b, add]` gives `"a,b"`, and a list with only the
        // placeholder gives an empty string.
        return imageAdapter.data.filter { it.isAddFlag.not() }.map {
            it.pathText
        }.joinToString(",")
    }
}
