package nethandler

import android.app.Activity

/**
 * Event stream of the net channel to the Flutter side: each answer or error becomes an event
 * numbered from [nextId], sent on the activity's main thread to [sink] while the Flutter side
 * listens.
 */
class NetEventHandler(private var nextId: Int, private val activity: Activity) {
    var sink: ((Int, Any) -> Unit)? = null

    @Synchronized
    fun onEvent(event: Any) {
        val id = nextId++
        activity.runOnUiThread { sink?.invoke(id, event) }
    }
}
