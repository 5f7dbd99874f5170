package com.daltato.ht_net.base_url

/**
 * Base URL of each API domain, and its backup. The hosts come from the system properties
 * "ht_net.url.<DOMAIN>" and "ht_net.url.<DOMAIN>.backup" (runs and tests point them at the stubs/
 * backend); without a backup the main URL is used.
 */
object URLSelector {
    @JvmStatic
    fun getBaseUrl(apiDomain: API_DOMAIN, useBackupUrl: Boolean): String {
        val key = "ht_net.url.${apiDomain.name}"
        val url = (if (useBackupUrl) System.getProperty("$key.backup") else null) ?: System.getProperty(key)
        // Thrown inside sendRequest, so it reaches the caller as CatchErrorCode.
        return url ?: throw IllegalStateException("$key is not set")
    }
}
