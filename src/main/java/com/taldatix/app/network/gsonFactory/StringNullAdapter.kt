/*
 * Stream-level Gson adapter for String fields that turns a JSON null or the literal text "null"
 * into "" on read, and writes null back as JSON null.
 */
package com.taldatix.app.network.gsonFactory

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import java.io.IOException

/**
 * @Description: javabean 中的String类型为null或"null"时 设置为空字符串
 */
class StringNullAdapter : TypeAdapter<String>() {
    @Throws(IOException::class)
    override fun read(reader: JsonReader): String {
        if (reader.peek() == JsonToken.NULL) {
            // The null token must be consumed, or the reader stays on it and the next read fails.
            reader.nextNull()
            return ""
        }
        // nextString also accepts a number token, so 42 is read as "42".
        val s = reader.nextString()
        return if (s == "null") "" else s
    }
    
    @Throws(IOException::class)
    override fun write(writer: JsonWriter, value: String?) {
        if (value == null) {
            // Writing null as JSON null means a round trip reads it back as "", not null.
            writer.nullValue()
            return
        }
        writer.value(value)
    }
}
