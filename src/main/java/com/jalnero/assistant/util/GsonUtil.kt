/*
 * Companion helpers around one shared Gson instance convert objects and JSON text into strings,
 * beans, lists and maps. Each helper catches exceptions, prints them and returns a fallback
 * instead of throwing: null for beans and strings, an empty collection for lists and maps.
 * jsonToMap2 first serializes its input with toJsonString2 and then parses that text back with a
 * parameterized map type.
 */
package com.jalnero.assistant.util

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

class GsonUtil {
    companion object JsonHelper {
        private var gson = Gson()

        /**
         * 将对象转成Map对象
         */
        fun <K, V> jsonToMap2(obj: Any?, kClass: Class<K>?, vClass: Class<V>?): MutableMap<K, V> {
            var retMap: MutableMap<K, V> = mutableMapOf()
            try {
                val jsonString = toJsonString2(obj)
                // The key and value classes build a runtime Map<K, V> type so Gson converts each
                // entry to them; with String and Integer, {"a":1} yields a=1.
                val type = TypeToken.getParameterized(
                    MutableMap::class.java, kClass, vClass
                ).type
                retMap = gson.fromJson(jsonString, type)
            } catch (e: Exception) {
                // A failure is printed and leaves the empty map in place.
                print("GsonUtil jsonToMap() $e")
            }
            return retMap
        }

        /**
         * 将json字符串转成Bean对象
         */
        fun <T> jsonToBean2(jsonString: String?, cls: Class<T>?): T? {
            var t: T? = null
            try {
                // Malformed JSON ends in the catch and leaves the result null.
                t = gson.fromJson(jsonString, cls)
            } catch (e: Exception) {
                print("GsonUtil jsonToBean() $e")
            }
            return t
        }

        /**
         * 将json字符串转成List对象
         */
        fun <T> jsonToList2(jsonString: String?, cls: Class<T>?): ArrayList<T> {
            var list: ArrayList<T> = arrayListOf()
            try {
                // The list type is built at runtime so elements become cls instances rather than
                // Gson's default maps.
                val type = TypeToken.getParameterized(List::class.java, cls).type
                list = gson.fromJson(jsonString, type)
            } catch (e: Exception) {
                print("GsonUtil jsonToList() $e")
            }
            return list
        }

        /**
         * 将json字符串转成Map对象
         */
        fun <K, V> jsonStringToMap(jsonString: String?, kClass: Class<K>?, vClass: Class<V>?): MutableMap<K, V> {
            var retMap: MutableMap<K, V> = mutableMapOf()
            try {
                // Uses the same runtime map type as jsonToMap2, but parses the given text
                // directly.
                val type: Type = TypeToken.getParameterized(MutableMap::class.java, kClass, vClass).type
                retMap = gson.fromJson(jsonString, type)
            } catch (e: Exception) {
                print("GsonUtil jsonToMap() $e")
            }
            return retMap
        }

        /**
         * 将对象转成Json串
         */
        fun toJsonString2(obj: Any?): String? {
            var t: String? = null
            try {
                // A serialization error leaves null, which jsonToMap2 then hands on to fromJson.
                t = gson.toJson(obj)
            } catch (e: Exception) {
                print("GsonUtil toJsonString() $e")
            }
            return t
        }
    }
}
