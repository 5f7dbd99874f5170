/*
 * Lets fragments take a photo, pick an image from the gallery or crop an image, then hands the
 * resulting Uri to a lambda. A caller first registers a launcher under a string key with
 * initLauncher. takePicture, openAlbum or startCropActivity then store a one-shot callback under
 * that same key and launch an intent through that key's launcher. When the result comes back, the
 * launcher passes it to whatever callback is stored for the key at that moment. Each callback
 * removes itself after it runs, so each key handles one pending request at a time.
 */
package com.taldatix.app.helper

import android.Manifest
import android.app.Activity.RESULT_OK
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import com.android.permission.OnPermissionCallBack
import com.android.permission.RequestPermissionHelper
import com.taldatix.app.R
import com.yalantis.ucrop.UCrop
import java.io.File

/**
 * The constructor is private, so every caller shares the one lazy instance below, along with its
 * two maps.
 */
class ChooseImageHelper private constructor() {

    companion object {
        /**
         * The renamed getter keeps the property's generated Java getter from clashing with the
         * explicit getInstance() below; both return the same object.
         */
        @get:JvmName("lazyInstance")
        val instance: ChooseImageHelper by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            ChooseImageHelper()
        }

        @JvmStatic
        fun getInstance() = instance
    }

    /**
     * A second initLauncher call with the same key replaces the launcher stored here.
     */
    private val activityResultLauncherMap = hashMapOf<String, ActivityResultLauncher<Intent>>()
    /**
     * Holds at most one pending callback per key; registering again overwrites a callback whose
     * result has not arrived yet.
     */
    private val callbackMap = hashMapOf<String, ActivityResultCallback<ActivityResult>>()

    fun initLauncher(key: String, fragment: Fragment) {
        // registerForActivityResult has to run early in the fragment's lifecycle, which AndroidX
        // requires. The lambda captures only the key and looks up the callback when the result
        // arrives, so the callback registered most recently is the one that runs.
        activityResultLauncherMap[key] =
            fragment.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                if (callbackMap.containsKey(key)) {
                    // If the callback was already removed or destroyed, the result is dropped.
                    callbackMap[key]?.onActivityResult(result)
                }
            }
    }

    fun registerCallback(key: String, callback: ActivityResultCallback<ActivityResult>) {
        callbackMap[key] = callback
    }

    fun removeCallback(key: String) {
        if (callbackMap.containsKey(key)) {
            callbackMap.remove(key)
        }
    }

    /**
     * This only drops the helper's references for the key, so later launches for that key do
     * nothing until initLauncher runs again.
     */
    fun destroyLauncher(key: String) {
        callbackMap.remove(key)
        activityResultLauncherMap.remove(key)
    }

    /**
     * desc: 申请相机权限，并且返回拍照后的图片uri
     */
    fun takePicture(key: String, fragment: Fragment, reason: String = "该功能需要获取相机和存储权限，是否进行授权？", onSelect: ((Uri) -> Unit)?) {
        // If the fragment is not attached, getActivity returns null, so nothing runs and onSelect
        // is never called.
        fragment.activity?.let { activity ->
            RequestPermissionHelper.with(activity)
                .permission(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .needRepeatApplication()
                .request(object : OnPermissionCallBack {
                    override fun hasPermission(granted: MutableList<String>?, isAll: Boolean) {
                        // The camera opens only when all three permissions are granted; a partial
                        // grant does nothing.
                        if (isAll) {
                            // getExternalFilesDir can return null; File(null, name) then treats
                            // the file name as a relative path.
                            val externalDirectory =
                                activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
                            val fileName = System.currentTimeMillis().toString() + ".jpg"
                            val fileTemp = File(externalDirectory, fileName)
                            // The absolute path is captured so the callback can rebuild the Uri
                            // after the camera app has written the file.
                            val pictureFilePath = fileTemp.absolutePath
                            val openCameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                            // The directory must exist before the camera app writes into it.
                            if (externalDirectory != null && !externalDirectory.exists()) {
                                externalDirectory.mkdirs()
                            }
                            // Android 7.0 及以上需通过 FileProvider 提供文件 Uri
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                // getUriForFile throws if no FileProvider with this authority is
                                // declared, or if the file's path is not covered by that
                                // provider's path configuration.
                                openCameraIntent.putExtra(
                                    MediaStore.EXTRA_OUTPUT,
                                    FileProvider.getUriForFile(
                                        activity.applicationContext,
                                        "com.taldatix.app.provider", fileTemp
                                    )
                                )
                            } else {
                                openCameraIntent.putExtra(
                                    MediaStore.EXTRA_OUTPUT, Uri.fromFile(fileTemp)
                                )
                            }
                            openCameraIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1)
                            // The callback is registered before launch so that the result finds it
                            // in the map.
                            registerCallback(key) {
                                if (it.resultCode == RESULT_OK && onSelect != null) {
                                    // The caller gets a file Uri for the local copy, not the
                                    // content Uri that was given to the camera.
                                    val fileUri = Uri.fromFile(File(pictureFilePath))
                                    onSelect(fileUri)
                                }
                                removeCallback(key)
                            }
                            // If no launcher exists for this key, the launch is skipped and the
                            // callback stays registered.
                            activityResultLauncherMap[key]?.launch(openCameraIntent)
                        }
                    }

                    override fun noPermission(
                        denied: MutableList<String>?,
                        refusePermanently: MutableList<String>?
                    ) {
                    }

                }, reason)
        }
    }

    /**
     * desc: 申请读写权限，并且打开相册选择图片
     */
    fun openAlbum(key: String, fragment: Fragment, reason: String = "该功能需要申请存储权限，是否进行授权？", onSelect: ((Uri) -> Unit)?) {
        fragment.activity?.let { activity ->
            RequestPermissionHelper.with(activity)
                .permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .needRepeatApplication()
                .request(object : OnPermissionCallBack {
                    override fun hasPermission(granted: MutableList<String>?, isAll: Boolean) {
                        if (isAll) {
                            val intent = Intent()
                            intent.type = "image/*"
                            intent.action = Intent.ACTION_GET_CONTENT
                            registerCallback(key) {
                                if (it.resultCode == RESULT_OK) {
                                    // The chosen image's Uri comes back in the result intent's
                                    // data; if that data is missing, nothing is delivered.
                                    it.data?.data?.let { uri -> onSelect?.invoke(uri) }
                                }
                                removeCallback(key)
                            }
                            activityResultLauncherMap[key]?.launch(intent)
                        }
                    }

                    override fun noPermission(
                        denied: MutableList<String>?,
                        refusePermanently: MutableList<String>?
                    ) {
                    }

                }, reason)
        }
    }

    /**
     * Reuses the same key mechanism as the picker methods, but asks for no permissions; both Uris
     * must be usable by UCrop's own activity.
     */
    fun startCropActivity(key: String, fragment: Fragment, inputUri: Uri, outputUri: Uri, onSuccess: ((Uri) -> Unit)?) {
        fragment.activity?.let {
            val options = UCrop.Options()
            options.setToolbarTitle("图片裁剪")
            options.setStatusBarColor(ContextCompat.getColor(it, R.color.white))
            options.setHideBottomControls(true)
            // The 1:1 aspect ratio locks the crop frame to a square.
            val uCrop = UCrop.of(inputUri, outputUri)
                .withOptions(options).withAspectRatio(1f, 1f)
            registerCallback(key) {
                if (it.resultCode == RESULT_OK) {
                    it.data?.let { intent ->
                        val resultUri = UCrop.getOutput(intent)
                        if (resultUri != null) {
                            onSuccess?.invoke(resultUri)
                        }
                    }
                }
                removeCallback(key)
            }
            activityResultLauncherMap[key]?.launch(uCrop.getIntent(it))
        }
    }

}
