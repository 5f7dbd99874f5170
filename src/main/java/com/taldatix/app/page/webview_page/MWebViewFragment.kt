/*
 * Hosts a WebView page and connects it to native features. The chrome client sends the page's
 * file-chooser requests to a system picker and keeps the pending callback in mUploadMessage or
 * uploadMessage until onActivityResult returns the picked Uri(s). It also drives the progress bar
 * and moves fullscreen video into a black FullScreenHolder laid over the decor view. Page script
 * calls postMessage on the JavaScriptForResumeToMobile bridge with a JSON string whose "type"
 * selects WeChat sharing, QQ sharing, a document download through the view model, or saving
 * preview images to the gallery once storage permission is granted. tmpBitmap holds the share
 * thumbnail until it is recycled.
 */
package com.taldatix.app.page.webview_page

import android.Manifest
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Message
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.FrameLayout

import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import cn.sharesdk.framework.ShareSDK

import com.android.permission.OnPermissionCallBack
import com.android.permission.RequestPermissionHelper
import com.bumptech.glide.Glide
import com.taldatix.app.R
import com.taldatix.app.helper.ImageHelper
import com.taldatix.app.network.ApiConfig
import com.taldatix.app.utils.Utils
import com.taldatix.app.utils.toast.ToastUtils
import com.taldatix.app.widget.dialog.ShareDialog
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.json.JSONObject

open class MWebViewFragment : WebViewFragment() {

    /**
     * Single-Uri callback stored by the openFileChooser variants; onActivityResult answers and
     * clears it only for FILECHOOSER_RESULTCODE on pre-Lollipop devices.
     */
    private var mUploadMessage: ValueCallback<Uri?>? = null
    /**
     * Multi-Uri callback from onShowFileChooser; at most one is pending, and it is answered and
     * cleared in onActivityResult under REQUEST_SELECT_FILE.
     */
    var uploadMessage: ValueCallback<Array<Uri>?>? = null

    /**
     * customView being non-null marks fullscreen as active; showCustomView sets these three fields
     * together and hideCustomView clears them.
     */
    private var customView: View? = null
    private var fullScreenContainer: FrameLayout? = null
    private var customViewCallback: WebChromeClient.CustomViewCallback? = null


    companion object {
        /**
         * Request codes that let onActivityResult tell a legacy chooser result from a Lollipop
         * one.
         */
        val FILECHOOSER_RESULTCODE = 2
        val REQUEST_SELECT_FILE = 100

        /**
         * Shared match-parent params, used both for the custom view inside the holder and for the
         * holder inside the decor view.
         */
        val COVER_SCREEN_PARAMS: ViewGroup.LayoutParams =
            FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        /**
         * Passes the bundle through unchanged as the fragment arguments; a null bundle leaves the
         * arguments null.
         */
        fun getInstance(bundle: Bundle?): MWebViewFragment {
            val fragment = MWebViewFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Each call builds a new client object; every file-chooser path stores its callback in a
     * fragment field so onActivityResult can reach it later.
     */
    override fun getWebChromeClient(): WebChromeClient = object : WebChromeClient() {

        //4.1-5.0
        protected fun openFileChooser(uploadMsg: ValueCallback<Uri?>?, acceptType: String?) {
            // Stores the single-Uri callback and opens a GET_CONTENT chooser limited to images;
            // the result comes back under FILECHOOSER_RESULTCODE.
            mUploadMessage = uploadMsg
            val i = Intent(Intent.ACTION_GET_CONTENT)
            i.addCategory(Intent.CATEGORY_OPENABLE)
            i.type = "image/*"
            startActivityForResult(Intent.createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE)
        }

        //5.0
        override fun onShowFileChooser(
            webView: WebView,
            filePathCallback: ValueCallback<Array<Uri>?>,
            fileChooserParams: WebChromeClient.FileChooserParams
        ): Boolean {
            // An earlier pending request is answered with null before it is replaced, so the page
            // never waits on a callback that will not fire.
            if (uploadMessage != null) {
                uploadMessage?.onReceiveValue(null)
                uploadMessage = null
            }

            uploadMessage = filePathCallback
            // createIntent builds the picker intent from the accept types and options that the
            // page declared.
            val intent = fileChooserParams.createIntent()
            try {
                startActivityForResult(intent, REQUEST_SELECT_FILE)
            } catch (e: ActivityNotFoundException) {
                // Clearing the field and returning false tells the WebView this callback will not
                // be invoked, so a later result cannot reach a stale callback.
                uploadMessage = null
                ToastUtils.showToast("不能打开文件选择器")
                return false
            }

            return true
        }

        override fun onCreateWindow(
            view: WebView,
            isDialog: Boolean,
            isUserGesture: Boolean,
            resultMsg: Message
        ): Boolean {
            // Hands the current WebView back through the transport, so a page that opens a new
            // window loads it in this same view; returning true reports that a window was
            // supplied.
            val transport = resultMsg.obj as WebView.WebViewTransport
            transport.webView = view
            resultMsg.sendToTarget()
            return true
        }

        //For Android 4.1+
        override fun openFileChooser(uploadMsg: ValueCallback<Uri?>?, acceptType: String?, capture: String?) {
            // Same flow as the two-argument variant; the capture hint is ignored.
            mUploadMessage = uploadMsg
            val intent = Intent(Intent.ACTION_GET_CONTENT)
            intent.addCategory(Intent.CATEGORY_OPENABLE)
            intent.type = "image/*"
            startActivityForResult(Intent.createChooser(intent, "File Browser"), FILECHOOSER_RESULTCODE)
        }

        protected fun openFileChooser(uploadMsg: ValueCallback<Uri?>?) {
            mUploadMessage = uploadMsg
            val i = Intent(Intent.ACTION_GET_CONTENT)
            i.addCategory(Intent.CATEGORY_OPENABLE)
            i.type = "image/*"
            startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE)
        }

        override fun onProgressChanged(view: WebView, newProgress: Int) {
            // Updates the native progress bar before deferring to the default handling.
            setProgress(newProgress)
            super.onProgressChanged(view, newProgress)
        }

        // Left empty, so page titles never change any native title.
        override fun onReceivedTitle(view: WebView, title: String) {
        }

        private fun setProgress(newProgress: Int) {
            // Values from 1 to 99 show the bar and set its progress, 100 hides it, and 0 leaves it
            // unchanged; for example 45 shows the bar at 45 and a later 100 hides it.
            if (1 <= newProgress && newProgress < 100) {
                if (mProgressBar.visibility == View.GONE)
                    mProgressBar.visibility = View.VISIBLE
                mProgressBar.progress = newProgress
            } else if (newProgress == 100) {
                mProgressBar.visibility = View.GONE
            }
        }

        override fun getVideoLoadingProgressView(): View? {
            // Returns an empty match-parent frame to show while video loads; activity!! throws if
            // the fragment is detached.
            val frameLayout = FrameLayout(activity!!)
            frameLayout.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            return frameLayout
        }

        override fun onShowCustomView(view: View, callback: WebChromeClient.CustomViewCallback) {
            showCustomView(view, callback)
        }

        override fun onHideCustomView() {
            hideCustomView()
        }
    }

    private fun showCustomView(view: View, callback: WebChromeClient.CustomViewCallback) {
        // Only one custom view is shown at a time, so a second request is refused by reporting it
        // hidden straight away.
        if (customView != null) {
            callback.onCustomViewHidden()
        } else {
            val activity = activity
            if (activity != null) {
                // The decor view is cast to FrameLayout so the holder can be stacked over the
                // whole window with the cover params.
                val decor = activity.window!!.decorView as FrameLayout
                fullScreenContainer = FullScreenHolder(activity)
                fullScreenContainer!!.addView(view, COVER_SCREEN_PARAMS)
                decor.addView(fullScreenContainer, COVER_SCREEN_PARAMS)
                customView = view
                customViewCallback = callback
            }
        }
    }

    private fun hideCustomView() {
        // Returns without doing anything when no fullscreen view is showing.
        if (customView == null) {
            return
        }
        val activity = activity
        if (activity != null) {
            val decor = activity.window!!.decorView as FrameLayout
            // Removes the holder, clears the fullscreen state and then notifies the WebView
            // through the stored callback that the view is gone.
            decor.removeView(fullScreenContainer)
            fullScreenContainer = null
            customView = null
            if (customViewCallback != null) {
                customViewCallback!!.onCustomViewHidden()
            }

            // Makes sure the page is visible once fullscreen ends.
            mWebView.visibility = View.VISIBLE
        }
    }


    /**
     * Black fullscreen container whose onTouchEvent returns true for every event, so touches that
     * reach it never pass to the views beneath.
     */
    class FullScreenHolder(ctx: Context) : FrameLayout(ctx) {

        override fun onTouchEvent(evt: MotionEvent): Boolean {
            return true
        }

        init {
            setBackgroundColor(ctx.resources.getColor(R.color.black))
        }
    }


    /**
     * Webview配置
     *
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Adds a Basic Authorization entry to the header map inherited from the base class.
        header.put("Authorization", "Basic <BASIC_AUTH_CREDENTIALS>")
    }

    override fun initWebViewData() {
        super.initWebViewData()

        // Registers the bridge under this name, so page script calls
        // window.JavaScriptForResumeToMobile.postMessage(jsonString).
        mWebView.addJavascriptInterface(
            JavaScriptForResumeToMobile(),
            "JavaScriptForResumeToMobile"
        )

        // Prepends the marker to the existing user agent with no separator, so the page can tell
        // it is running inside the app.
        mWebView.settings.userAgentString = "m_jlcr_from_androidapp" + mWebView.settings.userAgentString

    }


    private fun goToDownload(type: String, resume: JSONObject) {
        try {
            // For "docDownload", the resume's integer id is sent as a string to downResume, and
            // the returned path is then opened as a URL.
            if (type == "docDownload") {
                mViewModel.downResume(
                    resume.getInt("id").toString()
                ) {
                    // Protocol-relative paths get the scheme prefix; for example "//host/a.doc"
                    // becomes ApiConfig.http + "//host/a.doc", while any other path is used as it
                    // is.
                    val url = if (it.path.startsWith("//")) ApiConfig.http + it.path else it.path
                    context?.let { ctx ->
                        Utils.openUrl(ctx, url)
                    }
                }
            } else if (type == "imgDownload") {
                // Each entry in "previewImageUrls" is prefixed with ApiConfig.http; an empty array
                // leaves the list empty, and saveImage then shows its failure toast.
                val pathList = ArrayList<String>()
                val array = resume.getJSONArray("previewImageUrls")
                if (array.length() > 0) {
                    for (i in 0 until array.length()) {
                        pathList.add(
                            ApiConfig.http + array.getString(i)
                        )
                    }
                }
                saveImage(pathList)
            }
        } catch (e: Exception) {
            // A missing or mistyped JSON field ends up here and is only logged.
            e.printStackTrace()
        }
    }

    private fun goToWeChatShare(infoItem: ShareDialog.ShareItem) {
        // When the app is not installed, the user gets a toast and nothing is sent.
        val iwxapi = WXAPIFactory.createWXAPI(
            context,
            "<WECHAT_APP_ID>"
        )
        if (iwxapi.isWXAppInstalled) {
            val webpage = WXWebpageObject()
            webpage.webpageUrl = infoItem.shareUrl
            val msg = WXMediaMessage(webpage)// 用 WXWebpageObject 对象初始化一个 WXMediaMessage 对象
            msg.title = "示例网 分享"
            msg.description = infoItem.shareMessage
            // Falls back to the bundled share_logo resource when the item has no share icon.
            val bmp = infoItem.shareIcon ?: BitmapFactory.decodeResource(
                context?.getResources(),
                R.mipmap.share_logo
            )
            // Builds a white bitmap the size of the icon and passes it with the icon to
            // combineBitmap; the combined result is compressed into the message thumbnail.
            tmpBitmap = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), Bitmap.Config.ARGB_8888)
            val canvas = Canvas(tmpBitmap!!)
            canvas.drawColor(Color.WHITE)
            canvas.save()
            canvas.restore()
            tmpBitmap = ShareDialog.combineBitmap(tmpBitmap, bmp)
            // 设置缩略图
            msg.thumbData = ShareDialog.bmpToByteArray(tmpBitmap, true)
            val req = SendMessageToWX.Req()
            // The timestamp suffix gives each request its own transaction string; WXSceneSession
            // sends the link to a chat.
            req.transaction = buildTransaction("webpage")
            req.message = msg
            req.scene = SendMessageToWX.Req.WXSceneSession
            iwxapi.sendReq(req)
        } else {
            showMessage("未安装微信")
        }
    }

    private fun goToQqShare(infoItem: ShareDialog.ShareItem) {
        try {
            val mParams = Platform.ShareParams()
            mParams.setContentType(1)
            // The share text is the message, a newline, and then the link.
            mParams.setText(infoItem.shareMessage + "\n" + infoItem.shareUrl)
            val mQQ: Platform = ShareSDK.getPlatform(context, ShareDialog.MENUSHARENAME[3])
            // Every outcome (complete, error or cancel) recycles tmpBitmap; onError also shows the
            // not-installed toast, whatever the error was.
            val platformActionListener = object : PlatformActionListener {
                override fun onComplete(
                    platform: Platform?,
                    i: Int,
                    hashMap: HashMap<String, Any>?
                ) {
                    recycleBitmap()
                }

                override fun onError(platform: Platform?, i: Int, throwable: Throwable?) {
                    throwable?.printStackTrace()
                    recycleBitmap()
                    ToastUtils.showToast("未安装QQ")
                }

                override fun onCancel(platform: Platform?, i: Int) {
                    recycleBitmap()
                }
            }
            mQQ.setPlatformActionListener(platformActionListener)
            mQQ.share(mParams)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun recycleBitmap() {
        // Skips bitmaps that are already recycled, so calling this again is harmless.
        tmpBitmap?.let {
            if (!tmpBitmap!!.isRecycled)
                tmpBitmap!!.recycle()
        }
    }

    private fun buildTransaction(type: String?): String {
        // Returns the type followed by the current time in milliseconds, or the milliseconds alone
        // when type is null.
        return if (type == null)
            (java.lang.System.currentTimeMillis().toString())
        else
            (type + java.lang.System.currentTimeMillis().toString())
    }


    /**
     * Exposes only postMessage to page script; as a JavascriptInterface method it runs on a
     * WebView background thread, and so do the share and download calls it makes.
     */
    private inner class JavaScriptForResumeToMobile {

        @JavascriptInterface
        fun postMessage(data: String) {
            try {
                // "type" is required; unknown types are ignored, and missing keys throw
                // JSONException, which the catch below logs.
                val json = JSONObject(data)
                when (json.getString("type")) {
                    "wechat" -> {
                        goToWeChatShare(
                            ShareDialog.ShareItem(
                                json.getString("link"),
                                json.getString("title"), null, json.getString("icon")
                            )
                        )
                    }
                    "qq" -> {
                        goToQqShare(
                            ShareDialog.ShareItem(
                                json.getString("link"),
                                json.getString("title"), null, json.getString("icon")
                            )
                        )
                    }

                    "imgDownload", "docDownload" -> {
                        // Both download types pass the type string on unchanged, together with the
                        // nested "resume" object.
                        goToDownload(json.getString("type"), json.getJSONObject("resume"))
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }


    /**
     * webview 文件上传
     *
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // On Lollipop and later only REQUEST_SELECT_FILE is handled, and parseResult yields null
        // when the picker was cancelled; on older devices any code other than
        // FILECHOOSER_RESULTCODE shows the failure toast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (requestCode == REQUEST_SELECT_FILE) {
                if (uploadMessage == null)
                    return
                uploadMessage!!.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data))
                uploadMessage = null
            }
        } else if (requestCode == FILECHOOSER_RESULTCODE) {
            if (null == mUploadMessage)
                return
            var result: Uri? = null
            // A cancelled pick or a missing intent still delivers null, so the page's pending
            // upload is completed instead of left open.
            if (data != null && resultCode == Activity.RESULT_OK) {
                result = data.data
            }
            mUploadMessage?.onReceiveValue(result)
            mUploadMessage = null
        } else {
            ToastUtils.showToast("文件获取失败")
        }
    }


    /**
     * webview 保存图片
     */

    private var tmpBitmap: Bitmap? = null
    /**
     * A null or empty list fails at once; otherwise saving starts only when every requested
     * storage permission is granted, and a denial does nothing.
     */
    private fun saveImage(path: List<String>?) {
        if (path.isNullOrEmpty()) {
            ToastUtils.showToast("保存失败")
            return
        }
        RequestPermissionHelper.with(activity)
            .permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .needRepeatApplication()
            .request(object : OnPermissionCallBack {
                override fun hasPermission(granted: MutableList<String>?, isAll: Boolean) {
                    if (isAll)
                        loadBitmap(path, 0)
                }

                override fun noPermission(denied: MutableList<String>?, refusePermanently: MutableList<String>?) {

                }

            }, "保存图片需要获取存储权限，是否去授权？")
    }

    /**
     * Saves images one at a time: each coroutine blocks an IO thread while Glide loads a 1024x1024
     * centre crop and stores it under a millisecond name, then starts the next index. With three
     * paths, index 2 equals size - 1 and shows the success toast.
     */
    private fun loadBitmap(path: List<String>, index: Int) {
        if (index >= path.size)
            return

        // Any failure logs the error and shows the failure toast on the main thread; the chain
        // stops there because the next index is never launched.
        GlobalScope.launch(Dispatchers.IO + CoroutineExceptionHandler { _, e ->
            e.printStackTrace()
            GlobalScope.launch(Dispatchers.Main) { ToastUtils.showToast("保存失败") }
        }) {
            // With no context the current image is skipped, but the chain still moves on to the
            // next index.
            context?.let {
                val bitmap = Glide.with(it).asBitmap().load(path[index])
                    .centerCrop().submit(1024, 1024)
                    .get()
                ImageHelper.saveBmp2Gallery(
                    bitmap,
                    System.currentTimeMillis().toString(), it
                )
            }
            // 逐张保存，最后一张完成后在主线程提示
            if (index < path.size - 1)
                loadBitmap(path, index + 1)
            else
                GlobalScope.launch(Dispatchers.Main) {
                    ToastUtils.showToast("保存成功")
                }
        }
    }


    /**
     * Tells the base class which view model type to create; mViewModel.downResume used above comes
     * from it.
     */
    override fun getViewModalClass(): Class<WebViewViewModel> {
        return WebViewViewModel::class.java
    }


}
