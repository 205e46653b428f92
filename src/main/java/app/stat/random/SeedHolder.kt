package app.stat.random

/**
 * Holds a public, mutable lastActiveTime that starts at zero.
 */
object SeedHolder {

    @JvmField
    var lastActiveTime: Long = 0L
}
