package netplugin

import com.daltato.ht_net.api_net.ApiNetClient
import com.daltato.ht_net.base_url.API_DOMAIN
import nethandler.NetEventHandler
import nethandler.NetListener

/**
 * Native end of the Flutter side's network channel: each request goes out through
 * ApiNetClient.sendRequest, and its answer or error goes to netListener (which replies to the
 * Flutter side) and, first, to eventHandler.
 */
class NetPlugin {
    var netListener: NetListener? = null
    var eventHandler: NetEventHandler? = null

    /**
     * [request] as the Flutter side sends it: url, method, apiDomain (an API_DOMAIN name, HT_JAVA
     * when absent), useBackupUrl, headers, params. [reply] gets the answer text or the ErrorCode.
     */
    @Suppress("UNCHECKED_CAST")
    fun onMethodCall(request: Map<String, Any?>, reply: (Any) -> Unit) {
        ApiNetClient.instance.sendRequest(
            url = request["url"] as String,
            method = request["method"] as String?,
            useBackupUrl = request["useBackupUrl"] == true,
            apiDomain = API_DOMAIN.valueOf(request["apiDomain"] as String? ?: API_DOMAIN.HT_JAVA.name),
            headers = request["headers"] as Map<String, Any>?,
            params = request["params"] as Map<String, Any>?,
            onResponse = { eventHandler?.onEvent(it); netListener?.onResponse(it, reply) },
            onFailure = { code, e -> eventHandler?.onEvent(code); netListener?.onFailure(code, e, reply) }
        )
    }
}
