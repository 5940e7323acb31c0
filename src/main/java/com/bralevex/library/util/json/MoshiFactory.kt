package com.bralevex.library.util.json

import com.google.gson.Gson
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonClass
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Type

/**
 * The app's Moshi: generated adapters for @JsonClass(generateAdapter = true) classes, Moshi's own
 * reflective adapter for Java classes, and Gson's reflective binding for the other Kotlin classes
 * (moshi-kotlin is not on the classpath, and Moshi refuses Kotlin classes reflectively).
 */
object MoshiFactory {
    private val gson = Gson()

    private val kotlinFallback = JsonAdapter.Factory { type, annotations, _ ->
        val raw = Types.getRawType(type)
        // Declines (returns null) for qualified types, enums, interfaces, classes without Kotlin
        // @Metadata, and classes with a generated adapter. Those are left to Moshi's other
        // factories.
        if (annotations.isNotEmpty() || raw.isEnum || raw.isInterface || !raw.isAnnotationPresent(Metadata::class.java)
            || raw.getAnnotation(JsonClass::class.java)?.generateAdapter == true
        ) null else GsonAdapter(type)
    }

    private class GsonAdapter(private val type: Type) : JsonAdapter<Any>() {
        /**
         * A JSON null is consumed here, so Gson never sees it. Any other value is read raw and
         * parsed by Gson from its text.
         */
        override fun fromJson(reader: JsonReader): Any? =
            if (reader.peek() == JsonReader.Token.NULL) reader.nextNull<Any>()
            else reader.nextSource().use { gson.fromJson(it.readUtf8(), type) }

        override fun toJson(writer: JsonWriter, value: Any?) {
            // Gson's JSON output is written through unchanged as this value.
            if (value == null) writer.nullValue()
            else writer.valueSink().use { it.writeUtf8(gson.toJson(value, type)) }
        }
    }

    /**
     * Factories added here are consulted before Moshi's built-in ones. This fallback only claims
     * the Kotlin classes described above.
     */
    @JvmStatic
    fun build(): Moshi = Moshi.Builder().add(kotlinFallback).build()
}
