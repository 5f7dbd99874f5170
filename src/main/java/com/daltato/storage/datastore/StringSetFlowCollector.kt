/*
 * For each Preferences snapshot, emits the set under key, or else defaultValue, which may be null.
 * It filters nothing, so equal consecutive sets pass through.
 */
package com.daltato.storage.datastore

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class StringSetFlowCollector(
    private val collector: FlowCollector<Set<String>?>,
    private val key: Preferences.Key<Set<String>>,
    private val defaultValue: Set<String>?
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        val data = value[key] ?: defaultValue
        collector.emit(data)
    }

}
