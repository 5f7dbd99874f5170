/*
 * Loads images into ImageViews with Glide, with optional rounded corners, centre crop and
 * placeholder or error drawables. It also saves a Bitmap as a JPEG in the app's external pictures
 * directory and then adds it to the shared media store. Every load calls asBitmap, so an animated
 * source shows as a still frame. The object holds no state, and saveBmp2Gallery reports failure by
 * returning false rather than throwing.
 */
package com.taldatix.app.helper

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.taldatix.app.R
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

object ImageHelper {

    /**
     * desc: 加载图片
     *
     * @param context 上下文
     * @param path 图片地址
     * @param imageView 需要显示图片的控件
     */
    fun loadImage(context: Context, path: String?, imageView: ImageView) {
        // No cache strategy or transform is applied, so Glide's defaults and the ImageView's scale
        // type decide how the image is stored and shown.
        Glide.with(context).asBitmap().load(path).into(imageView)
    }

    /**
     * desc: 加载圆角图片
     *
     * @param context 上下文
     * @param path 图片地址
     * @param imageView 需要显示图片的控件
     * @param radio 圆角弧度
     */
    fun loadImageWithRadio(context: Context, path: String?, imageView: ImageView, radio: Int) {
        // RoundedCorners takes the radius in pixels. DiskCacheStrategy.ALL caches both the source
        // and the transformed result.
        Glide.with(context).asBitmap().load(path)
            .apply(
                RequestOptions.bitmapTransform(RoundedCorners(radio))
                    .diskCacheStrategy(
                        DiskCacheStrategy.ALL
                    )
            )
            .into(imageView)
    }

    /**
     * desc: 加载图片
     *
     * @param context 上下文
     * @param path 图片地址
     * @param imageView 需要显示图片的控件
     * @param placeholderId 预览图id
     * @param errorId 错误图id
     */
    fun loadImageWithDefault(
        context: Context, path: String?, imageView: ImageView, placeholderId: Int = R.mipmap.default_pic,
        errorId: Int = R.mipmap.default_pic
    ) {
        // Centre crop scales the image to fill the view and trims the overflow. With no fallback
        // set, a null path shows errorId; both drawables default to the same image.
        Glide.with(context).asBitmap().load(path)
            .apply(
                RequestOptions.centerCropTransform()
                    .error(errorId)
                    .placeholder(placeholderId)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
            )
            .into(imageView)
    }

    /**
     * desc: 加载圆角图片
     *
     * @param context 上下文
     * @param path 图片地址
     * @param imageView 需要显示图片的控件
     * @param radio 圆角弧度
     * @param placeholderId 预览图id
     * @param errorId 错误图id
     */
    fun loadImageWithRadioDefault(
        context: Context, path: String?, imageView: ImageView, radio: Int, placeholderId: Int = R.mipmap.default_pic,
        errorId: Int = R.mipmap.default_pic
    ) {
        // Unlike loadImageWithDefault, this uses only the rounded-corner transform, with no centre
        // crop.
        Glide.with(context).asBitmap().load(path)
            .apply(
                RequestOptions.bitmapTransform(RoundedCorners(radio))
                    .error(errorId)
                    .placeholder(placeholderId)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
            )
            .into(imageView)
    }

    /**
     * desc: 保存图片到相册
     * @param bmp 需要保存的图片
     * @param picName 保存的图片名称
     * @param mContext 上下文
     */
    fun saveBmp2Gallery(bmp: Bitmap?, picName: String?, mContext: Context): Boolean {
        // Null input returns false before anything touches the disk.
        if (bmp == null || picName == null) {
            return false
        }
        var fos: FileOutputStream? = null
        try {
            // 首先保存图片
            val storePath = File(
                mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                mContext.packageName
            )
            // The image is written to <external pictures dir>/<packageName>/images/<picName>.jpg.
            val dirFile = File(storePath, "images")
            // mkdirs returns false when the folder already exists, so isDirectory also counts an
            // existing folder as success.
            val file: File? = if (dirFile.mkdirs() || dirFile.isDirectory) {
                File(dirFile, "$picName.jpg")
            } else { // 文件夹创建失败
                null
            }
            if (file == null) {
                return false
            }
            val fileName = file.toString()
            fos = FileOutputStream(fileName)
            Log.i("fileName", fileName)
            //通过io流的方式来压缩保存图片
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos)
            try {
                //关闭输出流
                fos.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }

            // 保存图片后发送广播通知更新数据库
            try {
                // This stores a second copy in the shared gallery, titled with the full file path.
                // It sits in its own try block, so a failure here is only logged and the method
                // still returns true.
                MediaStore.Images.Media.insertImage(
                    mContext.contentResolver, bmp,
                    fileName, null
                )
                // Asks the media scanner to index the file that was just written.
                val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                intent.data = Uri.fromFile(file)
                mContext.sendBroadcast(intent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return true
        } catch (e: Exception) {
            e.stackTrace
        } finally {
            try {
                // Also closes the stream when an exception skipped the close above.
                fos?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        // This is reached only when the outer try threw before returning.
        return false
    }
}
