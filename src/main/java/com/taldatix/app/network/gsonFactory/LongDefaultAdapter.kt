/*
 * Gson adapter for Long fields that maps blank or "null" strings to 0L. It parses other primitives
 * as longs and writes values back as JSON number primitives.
 */
package com.taldatix.app.network.gsonFactory

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.google.gson.JsonSyntaxException
import java.lang.reflect.Type

/**
 * A serializer for Long? and a deserializer for Long, so reads always yield a non-null value.
 */
class LongDefaultAdapter : JsonSerializer<Long?>, JsonDeserializer<Long> {
  @Throws(JsonParseException::class)
  override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): Long {
    try {
      if (json.asString == "" || json.asString == "null") {
        //定义为long类型,如果后台返回""或者null,则返回0L
        return 0L
      }
    } catch (ignore: Exception) {
    }
    return try {
      // A string such as "3000000000", beyond the Int range, still parses here to 3000000000L.
      json.asLong
    } catch (e: NumberFormatException) {
      // Unparseable text becomes JsonSyntaxException rather than a raw NumberFormatException.
      throw JsonSyntaxException(e)
    }
  }
  
  override fun serialize(src: Long?, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
    return JsonPrimitive(src)
  }
}
