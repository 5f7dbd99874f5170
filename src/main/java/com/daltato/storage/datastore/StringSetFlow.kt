/*
 * A cold Flow of one string-set preference. Every collect subscribes to upstream anew and routes
 * snapshots through StringSetFlowCollector, and getDataForStringSet adds distinctUntilChanged on
 * top of it.
 */
package com.daltato.storage.datastore

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

//set操作
class StringSetFlow(
    private val upstream: Flow<Preferences>,
    private val key: Preferences.Key<Set<String>>,
    private val defaultValue: Set<String>?
) : Flow<Set<String>?> {

    override suspend fun collect(collector: FlowCollector<Set<String>?>) {
        upstream.collect(StringSetFlowCollector(collector, key, defaultValue))
    }
}
