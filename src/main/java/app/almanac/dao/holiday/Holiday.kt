/*
 * Defines a Room row for one special day in a year, with a status that HolidayParser sets to 1 for
 * work days and 0 for rest days, and value equality over every field.
 */
package app.almanac.dao.holiday

import androidx.room.Entity
import androidx.room.PrimaryKey
import calendar.model.base.BaseModel

/**
 * With autoGenerate, the default _id of 0 lets Room assign the key on insert. fromWhere defaults
 * to "cn" when not given.
 */
@Entity(tableName = "holiday")
class Holiday(@PrimaryKey(autoGenerate = true) val _id: Int = 0,
         val year: Int,
         val month: Int,
         val date: Int,
         val status: Int,
         var fromWhere: String? = "cn") : BaseModel() {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Holiday) return false

        // Because _id is compared, a row before insert (id 0) does not equal the same day after it
        // is stored with a generated id.
        if (_id != other._id) return false
        if (year != other.year) return false
        if (month != other.month) return false
        if (date != other.date) return false
        if (status != other.status) return false
        if (fromWhere != other.fromWhere) return false

        return true
    }

    override fun hashCode(): Int {
        var result = _id
        result = 31 * result + year
        result = 31 * result + month
        result = 31 * result + date
        result = 31 * result + status
        result = 31 * result + (fromWhere?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String = "Holiday(_id=$_id, year=$year, month=$month, date=$date, status=$status, fromWhere=$fromWhere)"
}
