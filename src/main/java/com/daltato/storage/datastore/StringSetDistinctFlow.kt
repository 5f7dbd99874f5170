/*
 * A cold Flow of one string-set preference. Each collect subscribes to the DataStore upstream and
 * passes its snapshots through a StringSetDistinctFlowCollector, which forwards one value per
 * snapshot without dropping repeats.
 */
package com.daltato.storage.datastore

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class StringSetDistinctFlow(
    private val upstream: Flow<Preferences>,
    private val key: Preferences.Key<Set<String>>,
    private val defaultValue: Set<String>?
) : Flow<Set<String>?> {

    override suspend fun collect(collector: FlowCollector<Set<String>?>) {
        upstream.collect(StringSetDistinctFlowCollector(collector, key, defaultValue))
    }
}
