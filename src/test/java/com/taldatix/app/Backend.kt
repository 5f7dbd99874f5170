package com.taldatix.app

import android.provider.Settings
import org.robolectric.RuntimeEnvironment
import stub.backend.BackendServer

/**
 * Test helper: the stand-in backend (stubs/, stub.backend.BackendServer), started once per JVM on a
 * free port, with ApiConfig's system properties pointing at it. Touch [server] (e.g. in @Before)
 * before anything reads ApiConfig, that is before the first Activity or repository is made.
 * Tests read issued SMS codes and set ads and versions through `server.store`.
 */
object Backend {
    val server: BackendServer by lazy {
        BackendServer(0).start().also { it.setSystemProperties() }
    }

    /** Per test, as Robolectric resets it: the ANDROID_ID a device has, which every request reads. */
    fun setAndroidId() = Settings.Secure.putString(
        RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718")
}
