package nethandler

import android.app.Activity
import android.util.Log
import com.daltato.ht_net.error.ErrorCode

/**
 * Replies to the Flutter side's net requests on the activity's main thread, the only thread
 * Flutter takes replies on.
 */
class NetListener(private val activity: Activity) {

    fun onResponse(response: String, reply: (Any) -> Unit) {
        activity.runOnUiThread { reply(response) }
    }

    fun onFailure(errorCode: ErrorCode, e: Throwable, reply: (Any) -> Unit) {
        Log.w("NetListener", errorCode.javaClass.simpleName, e)
        activity.runOnUiThread { reply(errorCode) }
    }
}
