/*
 * Gson adapter for Double fields that reads blank or "null" strings as 0.0 rather than failing. It
 * parses any other primitive as a double and writes values back as JSON number primitives.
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
 * @Description: javabean 中的Double型默认值 设置为0
 */
class DoubleDefaultAdapter : JsonSerializer<Double?>, JsonDeserializer<Double> {
  
  @Throws(JsonParseException::class)
  override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): Double {
    try {
      // asString throws on objects and arrays; that exception is swallowed so those inputs fall
      // through to asDouble.
      if (json.asString == "" || json.asString == "null") {
        //定义为double类型,如果后台返回""或者null,则返回0.0
        return 0.0
      }
    } catch (ignore: Exception) {
    }
    return try {
      // A number 3 becomes 3.0, and the string "12.5" becomes 12.5.
      json.asDouble
    } catch (e: NumberFormatException) {
      // Text such as "abc" is rethrown as JsonSyntaxException, the error Gson expects for
      // malformed input.
      throw JsonSyntaxException(e)
    }
  }
  
  override fun serialize(src: Double?, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
    return JsonPrimitive(src)
  }
}
