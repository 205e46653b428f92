/*
 * Shared random generator, seeded once with the current time on first access.
 */
package app.stat.random

import kotlin.random.Random

object RandomHolder {

    @JvmField
    val random: Random

    init {
        val timestamp = System.currentTimeMillis()
        random = Random(timestamp)
    }

}
