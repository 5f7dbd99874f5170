/*
 * A Flutter screen that runs on an engine taken from FlutterEngineCache. Once that engine is
 * configured, the screen sets up the network layer and hooks itself into the NetPlugin registered
 * on the engine. onCreate stores the Application before calling super, and configureFlutterEngine
 * reads it afterwards.
 */
package com.taldatix.app

import android.app.Application
import android.content.Context
import android.os.Bundle
import appcontext.AppContextHolder
import com.daltato.ht_net.HTNetApi
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.FlutterEngineCache
import nethandler.NetEventHandler
import nethandler.NetListener
import netplugin.NetPlugin

class MainActivity : FlutterActivity() {

    companion object {
        const val INITIAL_VALUE = 0
    }

    @JvmField
    var application: Application? = null

    /**
     * Returns null when nothing is cached under this id.
     */
    override fun provideFlutterEngine(context: Context): FlutterEngine? {
        // 从缓存中获取引擎
        return FlutterEngineCache.getInstance().get("my_engine_id")
    }

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)

        println("fish configureFlutterEngine")
        // Throws if configureFlutterEngine() runs before onCreate has assigned application.
        AppContextHolder.application = application!!
        HTNetApi.init(application, true, "1.0", "")

        // The cast throws if NetPlugin is not registered on this engine.
        val plugin = flutterEngine.plugins.get(NetPlugin::class.java) as NetPlugin
        plugin.netListener = NetListener(this)
        // Both the listener and the handler are replaced each time this activity configures the
        // engine.
        plugin.eventHandler = NetEventHandler(INITIAL_VALUE, this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        println("fish onCreate")
        application = getApplication()
        // Assigned before super.onCreate, so it is already set if configureFlutterEngine() runs
        // inside that call.
        super.onCreate(savedInstanceState)
    }
}
