/*
 * A Glide bitmap transformation that centre-crops the source to the aspect ratio of the requested
 * size and paints it into a pooled bitmap with rounded corners, squaring off any corner whose flag
 * is false. The radius is given at the requested size and scaled to the cropped height. The
 * constructor takes the bitmap pool from Glide and prepares the class-name id. equals, hashCode
 * and updateDiskCacheKey all combine the radius and the four flags, and the result is wrapped in a
 * resource tied to the same pool.
 */
package com.taldatix.app.widget.imageview

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader

import com.bumptech.glide.Glide
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.engine.Resource
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapResource

import java.security.MessageDigest

class RoundedCornersTransform(context: Context?, var radius: Float, var leftTop:Boolean = true, var rightTop:Boolean = true, var leftBottom:Boolean = true, var rightBottom:Boolean = true) : Transformation<Bitmap> {

    private val mBitmapPool: BitmapPool
    private val id: String
    private val idBytes: ByteArray

    init {
        // The context is required here; a null context throws.
        mBitmapPool = Glide.get(context!!).bitmapPool
        this.id = javaClass.name

        // The id bytes are encoded once and fed into every disk cache key.
        idBytes = id.toByteArray(charset("UTF-8"))
    }

    override fun transform(context: Context, resource: Resource<Bitmap>, outWidth: Int, outHeight: Int): Resource<Bitmap> {
        val bitmap = resource.get()
        var width: Int
        var height: Int
        // For a wide target the full bitmap width is kept and the height follows the target ratio;
        // a 400×300 bitmap for a 200×100 target gives rate 0.5 and a 400×200 crop, and if that
        // height exceeded the bitmap the height is kept instead.
        if (outWidth > outHeight) {
            val rate = outHeight.toFloat() / outWidth.toFloat()
            width = bitmap.width
            height = (bitmap.width * rate).toInt()
            if (height > bitmap.height) {
                height = bitmap.height
                width = (bitmap.height * (outWidth.toFloat() / outHeight.toFloat())).toInt()
            }
        } else if (outWidth < outHeight) {
            val rate = outWidth.toFloat() / outHeight.toFloat()
            height = bitmap.height
            width = (bitmap.height * rate).toInt()
            if (width > bitmap.width) {
                width = bitmap.width
                height = (bitmap.width * (outHeight.toFloat() / outWidth.toFloat())).toInt()
            }
        } else {
            // For equal out sizes, the square side is taken from the shorter bitmap side.
            width = minOf(bitmap.width, bitmap.height)
            height = width
        }

        // With radius 10, an output height of 100 and a crop height of 200, the radius drawn on
        // the crop is 20.
        val radius = this.radius * (height.toFloat() / outHeight.toFloat())

        val result = mBitmapPool.get(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        val paint = Paint()
        val shader = BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        // The offsets centre the crop, so the 400×200 crop of a 400×300 bitmap has topOffset 50
        // and the shader is moved up by 50.
        val leftOffset = (bitmap.width - width) / 2
        val topOffset = (bitmap.height - height) / 2
        if (leftOffset != 0 || topOffset != 0) {
            val matrix = Matrix()
            matrix.setTranslate((-leftOffset).toFloat(), (-topOffset).toFloat())
            shader.setLocalMatrix(matrix)
        }

        paint.shader = shader
        paint.isAntiAlias = true
        val rectF = RectF(0f, 0f, canvas.width.toFloat(), canvas.height.toFloat())
        canvas.drawRoundRect(rectF, radius, radius, paint)//先画圆角

        // Square off the corners that should not be rounded.
        if (!leftTop) {
            // Filling a radius-sized square with the same shader paints the bitmap back into the
            // cut-off corner, making it square again.
            canvas.drawRect(0f, 0f, radius, radius, paint)
        }
        if (!rightTop) {
            canvas.drawRect((canvas.width - radius), 0f, canvas.width.toFloat(), radius, paint)
        }

        if (!leftBottom) {
            canvas.drawRect(0f, canvas.height - radius, radius, canvas.height.toFloat(), paint)
        }

        if (!rightBottom) {
            canvas.drawRect(canvas.width - radius, canvas.height - radius, canvas.width.toFloat(), canvas.height.toFloat(), paint)
        }

        return BitmapResource.obtain(result, mBitmapPool)!!
    }

    override fun equals(other: Any?): Boolean {
        // Instances with the same radius and corner flags compare equal, and the hash and disk key
        // use the class name with them, so each shape has its own cache entry.
        return other is RoundedCornersTransform && other.radius == radius && other.leftTop == leftTop && other.rightTop == rightTop
                && other.leftBottom == leftBottom && other.rightBottom == rightBottom //多次请求保证缓存
    }

    override fun hashCode(): Int {
        return listOf(id, radius, leftTop, rightTop, leftBottom, rightBottom).hashCode()
    }

    /**
     * For radius 8 with all flags true, the class-name bytes are followed by the bytes of
     * "8.0truetruetruetrue".
     */
    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(idBytes)
        messageDigest.update("$radius$leftTop$rightTop$leftBottom$rightBottom".toByteArray(charset("UTF-8")))
    }
}
