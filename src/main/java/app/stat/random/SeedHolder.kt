package app.stat.random

object SeedHolder {

    /**
     * Starts at zero until something assigns it.
     */
    var seed: Long = 0L
}
