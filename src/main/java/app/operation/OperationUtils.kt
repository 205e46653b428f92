/*
 * Returns the items whose category equals the given one, or null when the input is null, empty or
 * has no match.
 */
package app.operation

import app.operation.model.Operation

fun <T : Operation> filterByCategory(list: List<T>?, category: String): List<T>? {
    if (list == null || list.isEmpty()) {
        return null
    }
    return mutableListOf<T>().also {
        list.forEach { opt ->
            if (opt.category == category) {
                it.add(opt)
            }
        }
    }.takeIf { it.isNotEmpty() }
}
