/*
 * Top-level helpers, exposed to Java as the class Helpers, for parsing numbers with defaults and
 * for closing a Closeable while ignoring errors.
 */
@file:JvmName("Helpers")

package app.rx

import java.io.Closeable

/**
 * Throws NumberFormatException on text that is no number.
 */
fun parseInt(text: String?): Int = text!!.trim().toInt()

/**
 * Trims before parsing, so " 42 " gives 42, while "4x" or null gives defaultValue.
 */
fun String?.parseIntOrDefault(defaultValue: Int): Int = this?.trim()?.toIntOrNull() ?: defaultValue

/**
 * Falls back to 0 unless a default is passed, so null, blank or "x" give 0.
 */
fun String?.parseIntOrZero(defaultValue: Int = 0): Int = parseIntOrDefault(defaultValue)

fun String?.parseDoubleOrDefault(defaultValue: Double = 0.0): Double = this?.toDoubleOrNull() ?: defaultValue

/**
 * A null closeable does nothing, and any Throwable from close, even an Error, is swallowed.
 */
fun closeQuietly(closeable: Closeable?) {
    try {
        closeable?.close()
    } catch (ignored: Throwable) {
    }
}
