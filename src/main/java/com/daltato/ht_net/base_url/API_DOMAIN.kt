package com.daltato.ht_net.base_url

/**
 * The backends ht_net talks to: the Java API and the PHP API (POSTs to it carry "auth" in the
 * query as well).
 */
enum class API_DOMAIN {
    HT_JAVA,
    HT_PHP
}
