package com.daltato.ht_net

import android.app.Application
import com.daltato.ht_net.api_net.ApiNetConfig

/**
 * Entry point of the ht_net module: sets up ApiNetConfig (context, debug) and HTNetConfig (api
 * version, user auth) before the first request.
 */
object HTNetApi {
    @JvmStatic
    fun init(application: Application?, debug: Boolean, apiVersion: String, userAuth: String) {
        ApiNetConfig.getInstance().setContext(application)
        ApiNetConfig.getInstance().setDebug(debug)
        HTNetConfig.getInstance().setApiVersion(apiVersion)
        HTNetConfig.getInstance().setUserAuth(userAuth)
    }
}
