/*
 * Defines a Room festival record keyed by festivalId, with its date, its year range, its priority
 * and descriptive text. isInYear decides whether a festival applies to a given year, and equality,
 * hashing and toString cover all thirteen constructor fields. FestivalParser builds these records
 * from JSON and always sets type to 0.
 */
package app.almanac.dao.festival

import androidx.room.Entity
import androidx.room.PrimaryKey
import calendar.model.base.BaseModel

/**
 * Rows are unique by festivalId alone, while equals and hashCode also compare every other field.
 */
@Entity(tableName = "festival")
class Festival(@PrimaryKey val festivalId: String,
               val month: Int,
               val date: Int,
               var lunar: Int,
               val name: String?,
               val shortName: String?,
               var startYear: Int,
               var endYear: Int,
               var priority: Int,
               val fromWhere: String?,
               val desc: String?,
               val url: String?,
            var type: Int) : BaseModel() {

    /**
     * A zero bound is open, so startYear 1949 with endYear 0 gives true for 2020 and false for
     * 1900.
     */
    fun isInYear(year: Int): Boolean {
        return (startYear == 0 || startYear <= year)
                && (endYear == 0 || endYear >= year)
    }

    /**
     * Mutable fields such as lunar, priority and type take part here and in hashCode. Changing one
     * while the object sits in a hash-based set or map changes its hash.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Festival) return false

        if (festivalId != other.festivalId) return false
        if (month != other.month) return false
        if (date != other.date) return false
        if (lunar != other.lunar) return false
        if (name != other.name) return false
        if (shortName != other.shortName) return false
        if (startYear != other.startYear) return false
        if (endYear != other.endYear) return false
        if (priority != other.priority) return false
        if (fromWhere != other.fromWhere) return false
        if (desc != other.desc) return false
        if (url != other.url) return false
        if (type != other.type) return false

        return true
    }

    override fun hashCode(): Int {
        var result = festivalId.hashCode()
        result = 31 * result + month
        result = 31 * result + date
        result = 31 * result + lunar
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (shortName?.hashCode() ?: 0)
        result = 31 * result + startYear
        result = 31 * result + endYear
        result = 31 * result + priority
        result = 31 * result + (fromWhere?.hashCode() ?: 0)
        result = 31 * result + (desc?.hashCode() ?: 0)
        result = 31 * result + (url?.hashCode() ?: 0)
        result = 31 * result + type
        return result
    }

    override fun toString(): String {
        return "Festival(festivalId=$festivalId, month=$month, date=$date, lunar=$lunar, name=$name, shortName=$shortName, startYear=$startYear, endYear=$endYear, priority=$priority, fromWhere=$fromWhere, desc=$desc, url=$url, type=$type)"
    }

}
