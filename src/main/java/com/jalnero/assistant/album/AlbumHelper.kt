/*
 * Wraps the Album library's builder chains for multi-select picking, single-choice capture with
 * optional cropping, camera launch, gallery preview and image loading, plus Compressor-based
 * compression inside coroutines. Each picker method configures a builder and calls start, and
 * results and cancellations come back through the passed Action callbacks rather than return
 * values. The compression methods overwrite each AlbumFile's path in place, so callers holding the
 * same objects see the compressed files afterwards. The loading methods take the loader from
 * Album.getConfig(), set placeholder and error resources, then load, with -1 passed where no
 * placeholder is wanted.
 */
package com.jalnero.assistant.album

import album.offer.gyh.com.offeralbum.Action
import album.offer.gyh.com.offeralbum.Album
import album.offer.gyh.com.offeralbum.AlbumFile
import album.offer.gyh.com.offeralbum.AlbumLoader
import android.content.Context
import android.widget.ImageView
import com.jalnero.assistant.R
import id.zelory.compressor.Compressor
import id.zelory.compressor.constraint.quality
import java.io.File

/**
 * 相册选择、拍照、压缩、预览、图片加载的轻量封装。
 */
object AlbumHelper {

    /**
     * 选取图片。
     *
     * @param checkedList  预选中的图片
     * @param onResult     选取结果回调
     * @param onCancel     取消回调
     */
    fun chooseImages(
        context: Context,
        requestCode: Int,
        checkedList: ArrayList<AlbumFile>,
        onResult: Action<ArrayList<AlbumFile>>,
        onCancel: Action<String>
    ) {
        // The requestCode argument goes to selectCount, so its value acts as the selection limit;
        // for example, 9 lets the picker mark up to nine images, starting from those already in
        // checkedList.
        Album.image(context).multipleChoice()
            .selectCount(requestCode)
            .checkedList(checkedList)
            .columnCount(3)
            .camera(true)
            .onResult(onResult)
            .onCancel(onCancel)
            .start()
    }

    /**
     * 拍照。
     */
    fun takePhoto(
        context: Context,
        camera: Boolean = true,
        crop: Boolean = true,
        onSuccess: Action<ArrayList<AlbumFile>>,
        onFailure: Action<String>
    ) {
        // Single choice with camera and needCrop both defaulting to true; cancellation is reported
        // through onFailure.
        Album.image(context).singleChoice()
            .camera(camera)
            .columnCount(3)
            .needCrop(crop)
            .onResult(onSuccess)
            .onCancel(onFailure)
            .start()
    }

    /**
     * 选取目录。
     */
    fun pickFolder(
        context: Context,
        onSuccess: Action<String>,
        onFailure: Action<String>
    ) {
        // Opens Album's camera in image mode; the String result goes to onSuccess and cancellation
        // to onFailure.
        Album.camera(context).image()
            .onResult(onSuccess)
            .onCancel(onFailure)
            .start()
    }

    /**
     * 压缩单张图片。
     *
     * @param source      源 AlbumFile，成功后路径会被替换为压缩后绝对路径
     * @param qualityInt  压缩质量
     * @return 压缩后的同一 AlbumFile 对象
     */
    suspend fun compressSingleImage(
        context: Context,
        source: AlbumFile,
        qualityInt: Int
    ): AlbumFile {
        // Compressor.compress suspends while it writes a compressed copy and returns the new File;
        // if it throws, the exception propagates before source.path is touched.
        val compressedFile = Compressor.compress(
            context,
            File(source.path)
        ) {
            quality(qualityInt)
        }
        // Only the path is reassigned, so the caller's AlbumFile now points at the compressed
        // copy.
        source.path = compressedFile.absolutePath
        return source
    }

    /**
     * 批量压缩图片。
     *
     * @param sources     待压缩的 AlbumFile 列表（原地修改路径）
     * @param qualityInt  压缩质量
     * @return 原列表（已更新路径）
     */
    suspend fun compressImages(
        context: Context,
        sources: ArrayList<AlbumFile>,
        qualityInt: Int
    ): ArrayList<AlbumFile> {
        // Files are compressed one after another; if one compression throws, earlier entries
        // already hold new paths while later ones keep their originals.
        for (sourceFile in sources) {
            val compressedFile = Compressor.compress(
                context,
                File(sourceFile.path)
            ) {
                quality(qualityInt)
            }
            sourceFile.path = compressedFile.absolutePath
        }
        return sources
    }

    /**
     * 大图预览。
     *
     * @param datas 图片路径列表
     * @param index 初始显示下标
     */
    fun previewImages(context: Context, datas: ArrayList<String>, index: Int = 0) {
        // datas serves as the checked list and index picks the entry shown first, so 2 opens on
        // the third path.
        Album.gallery(context)
            .checkedList(datas)
            .currentPosition(index)
            .start()
    }

    /**
     * 用 AlbumFile 加载图片到 ImageView（无占位图）。
     */
    fun loadAlbumFile(imageView: ImageView, albumFile: AlbumFile) {
        // Both holders are set to -1, meaning none, before the AlbumFile overload of load is
        // called.
        Album.getConfig().getAlbumLoader()
            .placeHolder<AlbumLoader>(-1)
            .errorHolder<AlbumLoader>(-1)
            .load(imageView, albumFile)
    }

    /** 用 URL 字符串加载图片（无占位图）。 */
    fun loadImage(imageView: ImageView, url: String?) {
        // Delegates with -1 for both the placeholder and error resources.
        loadImageResized(imageView, url, -1, -1)
    }

    /** 用 URL 字符串加载图片（可指定占位图和错误图）。 */
    fun loadImageResized(
        imageView: ImageView,
        url: String?,
        placeRes: Int = -1,
        errorRes: Int = -1
    ) {
        Album.getConfig().getAlbumLoader()
            .placeHolder<AlbumLoader>(placeRes)
            .errorHolder<AlbumLoader>(errorRes)
            .load(imageView, url)
    }

    /** 用 URL 字符串加载用户头像（使用内置默认占位图）。 */
    fun loadUserHead(imageView: ImageView, url: String?) {
        // The same default head image serves as both placeholder and error image.
        Album.getConfig().getAlbumLoader()
            .placeHolder<AlbumLoader>(R.mipmap.defautuserhead)
            .errorHolder<AlbumLoader>(R.mipmap.defautuserhead)
            .load(imageView, url)
    }
}
