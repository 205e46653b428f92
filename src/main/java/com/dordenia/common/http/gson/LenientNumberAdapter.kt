package com.dordenia.common.http.gson

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

/**
 * Reads a number leniently: null, "" or a value that is no number gives 0, a numeric string is
 * parsed ("12" and 12 read the same).
 */
abstract class LenientNumberAdapter<T : Number>(private val zero: T) : TypeAdapter<T>() {

    abstract fun parse(text: String): T

    override fun write(out: JsonWriter, value: T?) {
        // Always written as a number, so a value read from a string goes back out as a number.
        if (value == null) out.nullValue() else out.value(value)
    }

    /**
     * Never returns null. JSON null, booleans, objects and arrays are skipped and give zero.
     */
    override fun read(reader: JsonReader): T {
        return when (reader.peek()) {
            // nextString returns a NUMBER token as its text, so 12 and "12" parse alike.
            // Whitespace around a number in a string is trimmed.
            JsonToken.NUMBER, JsonToken.STRING -> try {
                parse(reader.nextString().trim())
            } catch (e: NumberFormatException) {
                zero
            }
            else -> {
                reader.skipValue()
                zero
            }
        }
    }
}
