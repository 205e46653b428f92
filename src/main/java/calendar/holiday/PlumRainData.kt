/*
 * Returns a name for a date from a JSON raw resource keyed by yyyyMMdd integers. The first call
 * that finds the cache empty parses the resource outside the lock and fills the shared SparseArray
 * under it, and lookups read under the same lock. While there are no usable entries, each call
 * reads the resource again.
 */
package calendar.holiday

import android.util.SparseArray
import app.common.AppContext
import app.resource.ResourceUtils
import app.rx.parseIntOrDefault
import org.json.JSONObject
import java.util.Calendar

object PlumRainData {

	@JvmField
	val cache = SparseArray<String>()

	@JvmField
	val lock = Any()

	@JvmStatic
	fun getDayName(calendar: Calendar): String? {
		val hasCache = cache.size() > 0

		if (!hasCache) {
			val resId = ResourceUtils.getRawResourceId("calendar_plumrain_data")
			val text = ResourceUtils.readRawResource(AppContext.application.applicationContext, resId)
			val json = text?.let { raw ->
				try {
					JSONObject(raw.trim().toString())
				} catch (r: Throwable) {
					if (AppContext.debug) {
						r.printStackTrace()
					}
					null
				}
			}

			synchronized(lock) {
				if (json != null) {
					try {
						val keys = json.keys()
						while (keys.hasNext()) {
							val key = keys.next()
							// Keys that do not parse, or that parse to zero or less, are skipped.
							val id = key.parseIntOrDefault(-1)
							if (id > 0) {
								val value = json.get(key) as String?
								if (!value.isNullOrEmpty()) {
									cache.put(id, value)
								}
							}
						}
					} catch (e: Throwable) {
						if (AppContext.debug) {
							e.printStackTrace()
						}
					}
				}
			}
		}

		// Key in the form yyyyMMdd
		val dateKey = calendar.run { get(Calendar.YEAR) * 10000 + (get(Calendar.MONTH) + 1) * 100 + get(Calendar.DAY_OF_MONTH) }
		// For 20 June 2023 the key is 2023*10000 + 6*100 + 20 = 20230620.
		synchronized(lock) {
			return try {
				cache.get(dateKey)
			} catch (e: Throwable) {
				if (AppContext.debug) {
					e.printStackTrace()
				}
				null
			}
		}
	}

}
