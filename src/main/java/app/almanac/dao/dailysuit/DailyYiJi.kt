/*
 * Defines a Room entity holding, for one jx and gz pair, a suitable text and an avoid text, with
 * display getters and value equality over all four fields.
 */
package app.almanac.dao.dailysuit

import androidx.room.Entity
import calendar.model.base.BaseModel

/**
 * The jx and gz pair together forms the primary key, so each combination has at most one row.
 */
@Entity(tableName = "daily_suit_avoid", primaryKeys = ["jx", "gz"])
class DailyYiJi(val jx: Int,
                val gz: Int,
                val yi: String?,
                val ji: String?) : BaseModel() {
    /**
     * Empty or null gives "无"; otherwise dots become spaces, so "a.b" reads "a b".
     */
    val suitableText: String
        get() = if (yi.isNullOrEmpty()) "无" else yi!!.replace(".", " ")

    val avoidText: String
        get() = if (ji.isNullOrEmpty()) "无" else ji!!.replace(".", " ")

    /**
     * Two rows are equal only when the key and both texts match, and hashCode mixes the same four
     * fields.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DailyYiJi) return false

        if (jx != other.jx) return false
        if (gz != other.gz) return false
        if (yi != other.yi) return false
        if (ji != other.ji) return false

        return true
    }

    override fun hashCode(): Int {
        var result = jx
        result = 31 * result + gz
        result = 31 * result + (yi?.hashCode() ?: 0)
        result = 31 * result + (ji?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String = "DailyYiJi(jx=$jx, gz=$gz, yi=$yi, ji=$ji)"
}
