/*
 * Gson adapter for Int fields that reads blank or "null" strings as 0. It parses any other
 * primitive as an int and writes values back as JSON number primitives.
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
 * @Description: javabean 中的int型默认值 设置为0
 */
class IntegerDefaultAdapter : JsonSerializer<Int?>, JsonDeserializer<Int> {
  
  @Throws(JsonParseException::class)
  override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): Int {
    try {
      // Any exception from asString, such as on an object or array, is ignored, and asInt below
      // then decides.
      if (json.asString == "" || json.asString == "null") {
        //定义为int类型,如果后台返回""或者null,则返回0
        return 0
      }
    } catch (ignore: Exception) {
    }
    return try {
      // The string "12" becomes 12, while the string "1.5" fails Integer.parseInt.
      json.asInt
    } catch (e: NumberFormatException) {
      // The parse failure is wrapped as JsonSyntaxException so Gson reports it as malformed JSON.
      throw JsonSyntaxException(e)
    }
  }
  
  override fun serialize(src: Int?, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
    return JsonPrimitive(src)
  }
}
