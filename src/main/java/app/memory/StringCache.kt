/*
 * A process-wide string map that keeps entries in insertion order.
 */
package app.memory

object StringCache {
  @JvmField
  val entries: MutableMap<String, String> = LinkedHashMap()
}
