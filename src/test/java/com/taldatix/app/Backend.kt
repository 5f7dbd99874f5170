package com.taldatix.app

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
}
