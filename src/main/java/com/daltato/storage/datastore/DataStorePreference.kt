/*
 * Wraps one Preferences DataStore file, named by the constructor argument, and exposes typed reads
 * as Flows and typed writes as suspend functions. Each method takes a Context and gets the store
 * through getDataStore, which creates it on first use. Reads choose a key type from the reified T,
 * then map every DataStore snapshot to the stored value, or to defaultValue when the key is
 * absent. String sets go through StringSetFlow and StringSetDistinctFlow instead. Writes run
 * DataStore edit on Dispatchers.IO inside runCatching, so failures are never rethrown to the
 * caller.
 */
package com.daltato.storage.datastore

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.floatPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.stringSetPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext
import kotlin.properties.ReadOnlyProperty

class DataStorePreference(tableName: String) {
    /**
     * The preferencesDataStore delegate builds the DataStore on its first getValue call and
     * returns that same instance afterwards, backed by a preferences file named tableName.
     */
    private val dataStoreDelegate: ReadOnlyProperty<Context, DataStore<Preferences>> =
        preferencesDataStore(tableName)

    /** *************************************自定义类型开始****************************************** */
    inline fun <reified T> getData(context: Context, name: String? = null, defaultValue: T? = null): Flow<T?> {
        // A null or blank name returns a flow that completes without emitting. A type other than
        // Int, Long, Float, Boolean or String throws when getData is called, not when the flow is
        // collected.
        if (name.isNullOrBlank()) return flow {  }
        return when (T::class) {
            Int::class -> {
                val key = intPreferencesKey(name)
                val data = getDataStore(context).data
                // DataStore emits a new snapshot whenever any key in the file changes, so
                // distinctUntilChanged drops repeats: if "a" holds 5 and only "b" is written, this
                // flow does not emit 5 again.
                data.map { (it[key] ?: defaultValue) as T? }.distinctUntilChanged()
            }
            Long::class -> {
                val key = longPreferencesKey(name)
                val data = getDataStore(context).data
                data.map { (it[key] ?: defaultValue) as T? }.distinctUntilChanged()
            }
            Float::class -> {
                val key = floatPreferencesKey(name)
                val data = getDataStore(context).data
                data.map { (it[key] ?: defaultValue) as T? }.distinctUntilChanged()
            }
            Boolean::class -> {
                val key = booleanPreferencesKey(name)
                val data = getDataStore(context).data
                data.map { (it[key] ?: defaultValue) as T? }.distinctUntilChanged()
            }
            String::class -> {
                val key = stringPreferencesKey(name)
                val data = getDataStore(context).data
                data.map { (it[key] ?: defaultValue) as T? }.distinctUntilChanged()
            }
            else -> {
                throw RuntimeException("No available type!")
            }
        }
    }

    /**
     * The lookup matches getData's but has no distinctUntilChanged, so every snapshot is
     * forwarded: writing an unrelated key "b" makes a flow on "a" emit its unchanged value again.
     */
    inline fun <reified T> getDataDistinct(
        context: Context,
        name: String? = null,
        defaultValue: T? = null
    ): Flow<T?> {
        if (name.isNullOrBlank()) return flow {  }
        return when (T::class) {
            Int::class -> {
                val key = intPreferencesKey(name)
                val data = getDataStore(context).data
                data.map { (it[key] ?: defaultValue) as T? }
            }
            Long::class -> {
                val key = longPreferencesKey(name)
                val data = getDataStore(context).data
                data.map { (it[key] ?: defaultValue) as T? }
            }
            Float::class -> {
                val key = floatPreferencesKey(name)
                val data = getDataStore(context).data
                data.map { (it[key] ?: defaultValue) as T? }
            }
            Boolean::class -> {
                val key = booleanPreferencesKey(name)
                val data = getDataStore(context).data
                data.map { (it[key] ?: defaultValue) as T? }
            }
            String::class -> {
                val key = stringPreferencesKey(name)
                val data = getDataStore(context).data
                data.map { (it[key] ?: defaultValue) as T? }
            }
            else -> {
                throw RuntimeException("No available type!")
            }
        }
    }

    /** *************************************Set<String>操作开始****************************************** */
    fun getDataForStringSet(
        context: Context,
        name: String? = null,
        defaultValue: Set<String>? = null
    ): Flow<Set<String>?> {
        if (name.isNullOrBlank()) return flow {  }
        val key = stringSetPreferencesKey(name)
        val data = getDataStore(context).data
        // distinctUntilChanged compares sets by equality, so rewriting the same members in another
        // order does not emit again.
        return StringSetFlow(data, key, defaultValue).distinctUntilChanged()
    }

    fun getDataForStringSetDistinct(
        context: Context,
        name: String? = null,
        defaultValue: Set<String>? = null
    ): Flow<Set<String>?> {
        if (name.isNullOrBlank()) return flow {  }
        val key = stringSetPreferencesKey(name)
        val data = getDataStore(context).data
        // Nothing is deduplicated here: StringSetDistinctFlow forwards one value per snapshot.
        return StringSetDistinctFlow(data, key, defaultValue)
    }
    /** *************************************Set<String>操作结束****************************************** */

    fun getDataStore(context: Context) = dataStoreDelegate.getValue(context, this::dataStoreDelegate)

    suspend inline fun <reified T : Any> saveData(context: Context, name: String?, value: T?) {
        // A null value or a blank name writes nothing, so this overload cannot remove a key.
        if (name.isNullOrBlank() || value == null) return
        withContext(Dispatchers.IO) {
            // runCatching swallows both I/O failures and the unsupported-type RuntimeException
            // thrown inside edit, so saving a Double, for example, silently does nothing.
            runCatching {
                getDataStore(context).edit { data ->
                    when (T::class) {
                        // value was checked non-null above, so this cast succeeds whenever T
                        // matches the branch.
                        Int::class -> data[intPreferencesKey(name)] = value as Int
                        Long::class -> data[longPreferencesKey(name)] = value as Long
                        Float::class -> data[floatPreferencesKey(name)] = value as Float
                        Boolean::class -> data[booleanPreferencesKey(name)] = value as Boolean
                        String::class -> data[stringPreferencesKey(name)] = value as String
                        else -> throw RuntimeException("No available type!")
                    }
                }
            }
        }
    }
    /** *************************************自定义类型结束****************************************** */

    suspend fun saveDataForStringSet(context: Context, name: String?, value: Set<String>?) {
        if (name.isNullOrBlank()) return
        withContext(Dispatchers.IO) {
            runCatching {
                getDataStore(context).edit { data ->
                    val key = stringSetPreferencesKey(name)
                    // A null value is stored as an empty set rather than skipped, so a later read
                    // returns the empty set instead of defaultValue.
                    data[key] = value ?: emptySet()
                }
            }
        }
    }

    /** *************************************自定义类型的过滤操作开始****************************************** */
    suspend inline fun <reified T : Any> saveData(context: Context, name: String?, crossinline filter: (T) -> T) {
        if (name.isNullOrBlank()) return
        withContext(Dispatchers.IO) {
            runCatching {
                // The read of the old value and the write of filter's result happen in one edit
                // transaction, so other edits on this DataStore cannot interleave between them.
                getDataStore(context).edit { data ->
                    when (T::class) {
                        Int::class -> {
                            val key = intPreferencesKey(name)
                            // When the key is absent, filter is not called and nothing is written.
                            // If 3 is stored, filter { it + 1 } stores 4.
                            data[key]?.let { data[key] = filter(it as T) as Int }
                        }
                        Long::class -> {
                            val key = longPreferencesKey(name)
                            data[key]?.let { data[key] = filter(it as T) as Long }
                        }
                        Float::class -> {
                            val key = floatPreferencesKey(name)
                            data[key]?.let { data[key] = filter(it as T) as Float }
                        }
                        Boolean::class -> {
                            val key = booleanPreferencesKey(name)
                            data[key]?.let { data[key] = filter(it as T) as Boolean }
                        }
                        String::class -> {
                            val key = stringPreferencesKey(name)
                            data[key]?.let { data[key] = filter(it as T) as String }
                        }

                        else -> throw RuntimeException("No available type!")
                    }
                }
            }
        }
    }
    /** *************************************自定义类型的过滤操作结束****************************************** */
}
