/*
 * Shows a full-width bottom sheet whose grid lists share targets from a string array, each paired
 * by position with an icon, and sends the ShareAction given to shareInfoItem to the tapped target.
 * Positions 0 and 1 go through the WeChat open SDK, as a mini program to a chat or a web page to
 * the timeline, with a thumbnail built from the icon; positions 2 and 3 go through ShareSDK to
 * QZone or QQ. shareInfoItem must be called before a tap, since with no item both paths do nothing
 * beyond dismissing. tmpBitmap holds the thumbnail bitmap, and each ShareSDK callback recycles it
 * if it is still live.
 */
package com.taldatix.app.widget.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Interpolator
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.GridView
import android.widget.TextView

import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.tencent.qq.QQ
import cn.sharesdk.tencent.qzone.QZone

import com.taldatix.app.R
import com.taldatix.app.utils.toast.ToastUtils
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import java.io.ByteArrayOutputStream
import java.util.HashMap

/**
 * The context must be non-null; a null one throws at construction through the !! before the Dialog
 * is built.
 */
class ShareDialog(context: Context?) : Dialog(context!!, R.style.full_screen_dialog), View.OnClickListener,
        Interpolator, AdapterView.OnItemClickListener, IWXAPIEventHandler {
    private var mContentView: View? = null

    private var cancelBtn: Button? = null

    private var mGridView: GridView? = null

    private var tmpBitmap: Bitmap? = null

    private var infoItem: ShareAction? = null

    override fun getInterpolation(input: Float): Float {
        return 0f
    }
    /**
     * Returns the dialog so it can be chained before show; the item is read only when a grid entry
     * is tapped, so it can also be set while the dialog is showing.
     */
    fun shareInfoItem(infoItem: ShareAction?): ShareDialog {
        this@ShareDialog.infoItem = infoItem
        return this@ShareDialog
    }
    override fun show() {
        // Gravity is applied on every show, after super.show has run onCreate on the first call,
        // so the sheet stays anchored to the bottom edge.
        super.show()
        val window = window
        window!!.setGravity(Gravity.BOTTOM)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.share_show_layout)
        val window = window
        // Full width with content height, which together with the bottom gravity from show makes
        // the dialog a sheet; a tap outside cancels it.
        window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        setCanceledOnTouchOutside(true)
        initChildViews()
    }

    private var isEnter: Boolean = false

    fun initChildViews() {
        cancelBtn = findViewById(R.id.cancel_btn_id)
        cancelBtn!!.setOnClickListener(this)
        mGridView = findViewById(R.id.share_grid_id)
        mGridView!!.adapter = ShareAdapter()
        mGridView!!.onItemClickListener = this
        mContentView = findViewById(R.id.share_menu_content_layout_id)


    }

    inner class ShareAdapter : BaseAdapter() {

        private val mInflater: LayoutInflater

        private val menus: Array<String>?

        init {
            // Row labels come from this array; getCount uses its length and getView indexes
            // MENUICONS by the same position, so the array must not have more than four entries or
            // getView throws.
            this.menus = context.resources.getStringArray(R.array.share_menus)
            mInflater = LayoutInflater.from(context)
        }

        override fun getCount(): Int {
            return if (null != menus) this.menus.size else 0
        }

        override fun getItem(position: Int): Any? {
            return null
        }

        override fun getItemId(position: Int): Long {
            return 0
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // A fresh row is inflated on every call, with the icon set as the top compound
            // drawable so it shows above the label.
            val view = mInflater.inflate(R.layout.share_item_layout, null)
            val textView = view.findViewById<TextView>(R.id.share_menu_item_id)
            textView.text = menus!![position]
            textView.setCompoundDrawablesWithIntrinsicBounds(0, MENUICONS[position], 0, 0)
            return view
        }

    }

    override fun onClick(v: View?) {
        // Only the cancel button is registered with this listener, so this click closes the dialog
        // without sharing.
        dismiss()
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        dismiss()
        // the first two entries share through WeChat, the rest through ShareSDK
        if (position < 2) {
            shareToWeichat(position)
        } else {
            infoItem?.let {
                val sp = Platform.ShareParams()
                // Position 2 sends a titled link with text and an image URL; position 3 sends
                // plain text made of the message, a line break and the URL.
                if (position == 2) {
                    sp.setContentType(4)
                    sp.title = "海投网 分享"
                    sp.titleUrl = it.shareUrl
                    sp.text = it.shareMessage
                    sp.url = it.shareUrl
                    sp.imageUrl = it.iconImageUrl
                } else {
                    sp.setContentType(1)
                    sp.text = """
            ${it.shareMessage}
            ${it.shareUrl}
            """.trimIndent()
                }
                // MENUSHARENAME is indexed by the same position, so 2 picks QZone and 3 picks QQ;
                // its first two entries are never read because those positions go to WeChat.
                val platform = ShareSDK
                        .getPlatform(context,
                                MENUSHARENAME[position])
                platform.platformActionListener = object : PlatformActionListener{
                    override fun onComplete(platform: Platform, i: Int, hashMap: HashMap<String, Any>) {
                        recycleBitmap()
                    }

                    // Every error, whatever its cause, shows the same not-installed toast.
                    override fun onError(platform: Platform, i: Int, throwable: Throwable) {
                        recycleBitmap()
                        ToastUtils.showToast("未安装QQ")
                    }

                    override fun onCancel(platform: Platform, i: Int) {
                        recycleBitmap()
                    }

                }
                // An exception thrown at once by share is only printed; outcomes reported later
                // arrive through the listener above.
                try {
                    platform.share(sp)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    private fun recycleBitmap() {
        // The isRecycled check skips a bitmap that is already recycled, such as the thumbnail that
        // bmpToByteArray recycles on the WeChat path; a null field does nothing.
        tmpBitmap?.let {
            if (!it.isRecycled) {
                it.recycle()
            }
        }

    }


    companion object {
        val MENUSHARENAME = arrayOf("", "", QZone.NAME, QQ.NAME)

        /**
         * Draws foreground centred on a copy of background at the background's size. Example: a
         * 200x200 background and a 100x60 foreground give offsets 50 and 70. A larger foreground
         * gets negative offsets and is cropped. A null background returns null, and a null
         * foreground throws.
         */
        fun combineBitmap(background: Bitmap?, foreground: Bitmap?): Bitmap? {
            if (background == null) {
                return null
            }
            val bgWidth = background.width
            val bgHeight = background.height
            val fgWidth = foreground!!.width
            val fgHeight = foreground.height
            val newmap = Bitmap.createBitmap(bgWidth, bgHeight, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(newmap)
            canvas.drawBitmap(background, 0f, 0f, null)
            canvas.drawBitmap(foreground, ((bgWidth - fgWidth) / 2).toFloat(), ((bgHeight - fgHeight) / 2).toFloat(), null)
            canvas.save()
            canvas.restore()
            return newmap
        }
        val MENUICONS = intArrayOf(R.mipmap.weichat_share_icon, R.mipmap.firend_share_icon, R.mipmap.qqzone_share_icon, R.mipmap.qq_share_icon)


        // lowers the JPEG quality until the data is under 32 KB, or the quality reaches 0
        fun bmpToByteArray(bmp: Bitmap?, needRecycle: Boolean): ByteArray {
            // Quality goes 100, 90, 80 and so on down to 0. 1 shl 15 is 32768 bytes. The source is
            // recycled only once the data is returned, and only when needRecycle is set.
            var quality = 100
            while (true) {
                val outputStream = ByteArrayOutputStream()
                bmp!!.compress(Bitmap.CompressFormat.JPEG, quality, outputStream)
                val bytes = outputStream.toByteArray()
                if (bytes.size < (1 shl 15) || quality == 0) {
                    if (needRecycle) {
                        bmp.recycle()
                    }
                    try {
                        outputStream.close()
                        return bytes
                    } catch (ignored: Exception) {
                    }

                }
                // Example: 50 KB at 100, 40 KB at 90 and 30 KB at 80 returns the result from
                // quality 80 after three passes.
                quality -= 10
            }
        }
    }

    private fun shareToWeichat(position: Int) {
        infoItem?.let {
            val api = WXAPIFactory.createWXAPI(context,
                    "YOUR_WECHAT_APP_ID")
            if(!api.isWXAppInstalled){
                ToastUtils.showToast("未安装微信")
                return
            }
            // Position 0 builds a mini program message carrying the share URL together with the
            // mini program name and path; position 1 builds a plain web page message.
            val msg = if (position == 0) {
                val webpageObject = WXMiniProgramObject()
                webpageObject.webpageUrl = it.shareUrl
                webpageObject.userName = it.miniappname //原始ID
              webpageObject.path = it.path  //分享路径
                WXMediaMessage(webpageObject)
            } else {
                val webpageObject = WXWebpageObject()
                webpageObject.webpageUrl = it.shareUrl
                WXMediaMessage(webpageObject)
            }
            msg.title = "海投网 分享"
            msg.title = it.shareMessage
            msg.description = it.shareMessage
            // With no icon on the item, the bundled share_logo resource is decoded instead.
            val icon =it.shareIcon ?: BitmapFactory.decodeResource(context.resources, R.mipmap.share_logo)
            // The icon is drawn centred onto this white base so that transparent areas come out
            // white in the JPEG thumbnail, since JPEG has no alpha.
            tmpBitmap = Bitmap.createBitmap(icon.width, icon.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(tmpBitmap!!)
            canvas.drawColor(Color.WHITE)
            canvas.save()
            canvas.restore()
            // tmpBitmap now refers to the combined white-backed icon at the icon's own size, which
            // bmpToByteArray compresses below 32 KB and then recycles.
            tmpBitmap = combineBitmap(tmpBitmap, icon)
            msg.thumbData = bmpToByteArray(tmpBitmap, true)
            val req = SendMessageToWX.Req()
            req.transaction = buildTransaction("webpage")
            req.message = msg
            // Position 0 goes to a chat; the only other position that reaches here, 1, goes to the
            // timeline.
            req.scene = SendMessageToWX.Req.WXSceneTimeline
            if (position == 0) {
                req.scene = SendMessageToWX.Req.WXSceneSession
            }
            api.sendReq(req)
        }
    }

   /**
    * With a null type the tag is only the millisecond count; otherwise the type is prefixed, as in
    * webpage followed by the digits.
    */
   private fun buildTransaction(type: String?): String {
        return if (type == null)
            System.currentTimeMillis().toString()
        else
            type + System.currentTimeMillis()
    }

    /**
     * Concrete ShareAction built from a URL, a message, an optional bitmap and an image URL;
     * miniappname and path start null and are set afterwards when a mini program share is wanted.
     */
    class ShareItem(override val shareUrl: String,
                    private val message: String,
                    private var shareBitmap: Bitmap?,
                    private val shareImageUrl: String   ) : ShareAction {
      override  var miniappname: String? = null

        override  var path: String? = null

        override val shareMessage: String
            get() = message

        override val shareIcon: Bitmap?
            get() = shareBitmap

        override val iconImageUrl: String
            get() = shareImageUrl

        /**
         * Replaces the icon that shareToWeichat reads as shareIcon, so it must be set before the
         * tap to take effect.
         */
        fun setShareBitmap(bitmap: Bitmap) {
            shareBitmap = bitmap
        }
    }

    override fun onReq(p0: BaseReq?) {

    }

    override fun onResp(p0: BaseResp?) {

    }
}
