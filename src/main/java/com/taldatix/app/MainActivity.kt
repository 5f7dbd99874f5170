package com.taldatix.app

import android.app.Application
import android.os.Bundle
import appcontext.AppContextHolder
import com.daltato.ht_net.HTNetApi
import io.flutter.embedding.engine.FlutterEngine
import j.v_2
import n4.e_2
import nethandler.NetEventHandler
import nethandler.NetListener
import netplugin.NetPlugin

class MainActivity : e_2() {

    companion object {
        const val INITIAL_VALUE = 0
    }

    @JvmField
    var application: Application? = null

    override fun a(activity: e_2): FlutterEngine? {
        // 从缓存中获取引擎
        val cachedEngine = (v_2.b().b as Map<*, *>)["my_engine_id"] as FlutterEngine?
        return cachedEngine
    }

    override fun e(flutterEngine: FlutterEngine) {
        super.e(flutterEngine)

        println("fish configureFlutterEngine")
        // Throws if e() runs before onCreate has assigned application.
        AppContextHolder.application = application!!
        HTNetApi.init(application, true, "1.0", "")

        // The cast fails if no NetPlugin is registered on this engine.
        val p = flutterEngine.d.a[NetPlugin::class.java] as NetPlugin
        p.netListener = NetListener(this)
        p.eventHandler = NetEventHandler(0, this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        println("fish onCreate")
        application = getApplication()
        // Assigned before super.onCreate, so it is already set if e() runs inside that call.
        super.onCreate(savedInstanceState)
    }
}
