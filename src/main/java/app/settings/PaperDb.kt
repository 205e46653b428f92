/*
 * Stores objects in one Paper book and swallows every exception, so failed reads return null and
 * failed writes are dropped.
 */
package app.settings

import app.common.AppContext
import io.paperdb.Paper

object PaperDb {

    private const val PAPER_DB_BOOK_NAME = "paper_db_objects"

    fun <T> get(key: String): T? {
        return getOrDelete(key, null)
    }

    /**
     * A successful read returns at once, giving null for a missing key. Only when reading throws
     * is the key deleted as unreadable data, and then null is returned.
     */
    fun <T> getOrDelete(key: String, defaultValue: T?): T? {
        try {
            return Paper.book(PAPER_DB_BOOK_NAME).read<T>(key, null)
        } catch (ex: Throwable) {
            if (AppContext.debug) ex.printStackTrace()
        }
        // 删除无效数据
        try {
            Paper.book(PAPER_DB_BOOK_NAME).delete(key)
        } catch (ex: Throwable) {
            if (AppContext.debug) ex.printStackTrace()
        }
        return null
    }

    @JvmStatic
    fun <T> read(key: String): T? = get(key)

    fun put(key: String, value: Any?) {
        try {
            // A null value throws at the !! operator and is caught, so nothing is written.
            Paper.book(PAPER_DB_BOOK_NAME).write(key, value!!)
        } catch (ex: Throwable) {
            if (AppContext.debug) ex.printStackTrace()
        }
    }

}
