/*
 * Draws the drawable clipped to a circle (shapeType 1) or a rounded rectangle (shapeType 2), with
 * an optional stroked border on top; shapeType 0 leaves drawing to the stock image view. Setup in
 * init reads styled attributes over built-in defaults, and onSizeChanged records the size used for
 * the layer bounds and the circle. Each onDraw turns the drawable into a bitmap, stretches it to
 * the view, and composites it into a mask drawn on an offscreen layer before the border is
 * stroked. When ratio is non-zero, onMeasure derives the height from the width.
 */
package com.taldatix.app.widget.imageview

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet

import com.taldatix.app.R

class CustomImageView : androidx.appcompat.widget.AppCompatImageView {

    //图片形状
    private var shapeType: Int = 0

    // 边框颜色
    private var borderColor: Int = 0

    // 边框大小
    private var borderWidth: Int = 0

    // 圆角程度
    private var radius: Int = 0

    private var pressPaint: Paint? = null

    /**
     * Set only in onSizeChanged and both 0 until the first layout; the layer bounds and circle
     * geometry use them, while the rounded-rectangle paths read width and height directly.
     */
    private var mWidth: Int = 0
    private var mHeight: Int = 0

    // 宽高ratio
    private var ratio: Float = 0f

    companion object {

        /**
         * A ColorDrawable is rasterised into a 1×1 bitmap, which drawDrawable then stretches to
         * fill the whole view.
         */
        private val COLORDRAWABLE_DIMENSION = 1

        private val BITMAP_CONFIG = Bitmap.Config.ARGB_8888
    }

    /**
     * Each constructor passes its arguments to the matching super constructor and then to init, so
     * defaults and attributes are applied the same way.
     */
    constructor(context: Context) : super(context) {
        this.init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        this.init(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        this.init(context, attrs)
    }

    /**
     * Defaults are assigned first, so each styled attribute that is not set falls back to them.
     */
    private fun init(context: Context, attrs: AttributeSet?) {
        // 初始化边框颜色与宽度,ARGB
        this.borderWidth = 0
        this.borderColor = -0x22000001
        this.radius = 16

        //  image shape
        shapeType = 2 //2，圆角 1，圆形

        // Views built in code have no attrs and keep the defaults.
        if (attrs != null) {
            val a = context.obtainStyledAttributes(attrs, R.styleable.CustomImageView)
            this.borderColor = a.getColor(R.styleable.CustomImageView_civ_borderColor, this.borderColor)
            this.borderWidth = a.getDimensionPixelOffset(R.styleable.CustomImageView_civ_borderWidth, this.borderWidth)
            this.radius = a.getDimensionPixelOffset(R.styleable.CustomImageView_civ_radius, this.radius)
            this.shapeType = a.getInteger(R.styleable.CustomImageView_civ_shapeType, this.shapeType)
            this.ratio = a.getFloat(R.styleable.CustomImageView_civ_ratio, this.ratio)

            // The TypedArray must be recycled once every value has been read from it.
            a.recycle()
        }

        this.pressPaint = Paint()
        pressPaint!!.isAntiAlias = true
        pressPaint!!.style = Paint.Style.FILL
        pressPaint!!.alpha = 0
        pressPaint!!.flags = Paint.ANTI_ALIAS_FLAG
        //打开图片缓存
        this.isDrawingCacheEnabled = true
        // Keeps onDraw being called even when the view has nothing of its own to paint.
        setWillNotDraw(false)
    }

    override fun onDraw(canvas: Canvas) {
        // Any value other than 0 takes the masked path; for values other than 1 or 2 no mask is
        // drawn, so the SRC_IN bitmap lands on an empty layer and nothing shows, border included.
        if (shapeType == 0) { // 原图形
            super.onDraw(canvas)
            return
        }
        // Without a drawable, or before the view has a size, neither the image nor the border is
        // drawn.
        val drawable = drawable ?: return
        if (width == 0 || height == 0) {
            return
        }
        drawDrawable(canvas, getBitmapFromDrawable(drawable))
        drawBorder(canvas)
    }

    /**
     * 绘制图片
     *
     * @param canvas
     * @param bmp
     */
    private fun drawDrawable(canvas: Canvas, bmp: Bitmap?) {
        val paint = Paint()
        paint.color = Color.WHITE
        paint.isAntiAlias = true
        val xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        // The offscreen layer makes SRC_IN combine the bitmap with the mask alone and not with
        // whatever lies beneath the view.
        canvas.saveLayer(0f, 0f, mWidth.toFloat(), mHeight.toFloat(), null, Canvas.MATRIX_SAVE_FLAG
                or Canvas.CLIP_SAVE_FLAG or Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
                or Canvas.FULL_COLOR_LAYER_SAVE_FLAG or Canvas.CLIP_TO_LAYER_SAVE_FLAG)
        if (shapeType == 1) { // 圆
            // The circle depends only on the width; in a 200×100 view the centre is (100, 50) with
            // radius 99, and the layer bounds clip off the parts above and below.
            canvas.drawCircle((mWidth / 2).toFloat(), (mHeight / 2).toFloat(), (mWidth / 2 - 1).toFloat(),
                    paint)
        } else if (shapeType == 2) { // 圆角
            canvas.drawRoundRect(RectF(0f, 0f, (0 + this.width).toFloat(), (0 + this.height).toFloat()),
                    (0 + this.radius).toFloat(), (0 + this.radius).toFloat(), paint)
        }
        // The mode is set after the mask is drawn, so the mask is painted normally and only the
        // bitmap is limited to the mask's opaque pixels.
        paint.xfermode = xfermode
        //测量原图与资源图的比例
        val scaleWidth = this.width.toFloat() / bmp!!.width
        val scaleHeight = this.height.toFloat() / bmp.height
        //设置变换矩阵
        val matrix = Matrix()
        matrix.postScale(scaleWidth, scaleHeight)
        // 创建新的位图
        val scaledBitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.width, bmp.height, matrix, true)
        // 绘制图片
        canvas.drawBitmap(scaledBitmap, 0f, 0f, paint)
        // Restoring composites the masked layer back onto the view's canvas.
        canvas.restore()
    }

    /**
     * 画边线
     *
     * @param canvas
     */
    private fun drawBorder(canvas: Canvas) {
        if (this.borderWidth > 0) { //画笔
            // 初始化画笔
            val p = Paint()
            p.strokeWidth = this.borderWidth.toFloat()
            p.style = Paint.Style.STROKE
            p.color = borderColor
            p.isAntiAlias = true
            if (shapeType == 1) { // 圆
                // The stroke is centred on the path, so the radius is pulled in by half the
                // border; width 100 and border 4 give radius 48, covering 46 to 50.
                canvas.drawCircle((mWidth / 2).toFloat(), (mHeight / 2).toFloat(), ((mWidth - this.borderWidth) / 2).toFloat(), p)
            } else if (shapeType == 2) { //圆角
                // Insetting by half the border keeps the stroke inside the view; with integer
                // division a border of 5 insets by 2.
                val borderRect = RectF((this.borderWidth / 2).toFloat(), (this.borderWidth / 2).toFloat(), (this.width - this.borderWidth / 2).toFloat(), (this.height - this.borderWidth / 2).toFloat());// 矩形边框
                canvas.drawRoundRect(borderRect, this.radius.toFloat(), this.radius.toFloat(), p)
            }
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        mWidth = w
        mHeight = h
    }

    /**
     * 从drawable中取得bitmap
     *
     * @param drawable
     * @return
     */
    private fun getBitmapFromDrawable(drawable: Drawable): Bitmap? {
        // A BitmapDrawable hands back its own bitmap; any other drawable is painted into a new
        // bitmap at its intrinsic size, and null is returned if memory runs out.
        val bitmap: Bitmap
        try {
            if (drawable is BitmapDrawable) {
                return drawable.bitmap
            }
            if (drawable is ColorDrawable) {
                bitmap = Bitmap.createBitmap(COLORDRAWABLE_DIMENSION, COLORDRAWABLE_DIMENSION, BITMAP_CONFIG)
            } else {
                bitmap = Bitmap.createBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight, BITMAP_CONFIG)
            }

            val canvas = Canvas(bitmap)
            drawable.setBounds(0, 0, canvas.width, canvas.height)
            drawable.draw(canvas)
            return bitmap
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
            return null
        }

    }

    fun setBorderColor(borderColor: Int) {
        this.borderColor = borderColor
        invalidate()
    }

    /**
     * The new width takes effect on the next draw.
     */
    fun setBorderWidth(borderWidth: Int) {
        this.borderWidth = borderWidth
    }

    fun setRadius(radius: Int) {
        this.radius = radius
        invalidate()
    }

    fun setShapeType(shapeType: Int) {
        this.shapeType = shapeType
        invalidate()
    }

    /**
     * With a non-zero ratio the height becomes EXACTLY the width times ratio, truncated, so width
     * 300 and ratio 0.75 give height 225; the width spec is passed through unchanged.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val opWidthMeasureSpec: Int
        val opHeightMeasureSpec: Int
        val width = MeasureSpec.getSize(widthMeasureSpec)

        if (ratio != 0f) {
            val height = (width * ratio).toInt()// 根据宽度和高度比例重新生成高度测量规则
            opWidthMeasureSpec = widthMeasureSpec
            opHeightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
        } else { // 按原控件测量规则不作改变
            opWidthMeasureSpec = widthMeasureSpec
            opHeightMeasureSpec = heightMeasureSpec
        }
        super.onMeasure(opWidthMeasureSpec, opHeightMeasureSpec)
    }

}
