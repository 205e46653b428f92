/*
 * Supplies an adapter view with the twelve two-hour periods of one day, each marked auspicious or
 * not. updateData builds the items from a table lookup keyed on the day number and chooses the
 * highlighted cell. getView then inflates a cell, or reuses one through a view holder kept in its
 * tag, and paints the name, range, icon, highlight and dividers. selectedPosition is shared
 * between the two: updateData sets it and getView compares each position against it.
 */
package app.home.huang.adapter

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import app.almanac.data.LunarCalendar
import app.almanac.data.LunarTables
import app.calendar.CalendarUtils
import app.log.Logger
import calendar.font.Fonts
import com.zalnevan.calendar.R
import java.util.Calendar

class HourlyAdapter(private val context: Context) : BaseAdapter() {
    /**
     * Null until updateData runs, so getCount reports 0 before then.
     */
    var items: List<HourlyItem>? = null
    @JvmField
    var selectedPosition = 0

    class HourlyItem {
        var index: Int = 0
        var range: String? = null
        var name: String? = null
        var isAuspicious = true // 决定显示哪一个图标
    }

    override fun getItem(position: Int): HourlyItem? {
        // count is positive only when items is set, so the !! is reached only with a non-null
        // list; out-of-range positions give null.
        return if (position >= 0 && position < count) items!![position] else null
    }

    override fun getCount(): Int {
        return if (items == null) 0 else items!!.size
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val viewHolder: HourlyViewHolder
        var view = convertView
        if (view != null) {
            // A recycled row carries its holder in the tag set below, so the view lookups are not
            // repeated.
            viewHolder = view.tag as HourlyViewHolder

        } else {
            viewHolder = HourlyViewHolder()
            view = View.inflate(context, R.layout.huang_list_item_hourly, null)
            viewHolder.nameView = view.findViewById(R.id.tvName)
            viewHolder.nameView?.typeface = Fonts.huangOtherFont
            viewHolder.rangeView = view.findViewById(R.id.tvRange)
            viewHolder.iconView = view.findViewById(R.id.ivIcon)
            viewHolder.leftDivider = view.findViewById(R.id.divider)
            viewHolder.rightDivider = view.findViewById(R.id.divider2)
            viewHolder.rowView = view
            view.tag = viewHolder
        }

        val item = getItem(position)
        if (item != null) {
            viewHolder.nameView?.text = item.name
            viewHolder.rangeView?.text = item.range
            viewHolder.iconView?.setImageResource(if (item.isAuspicious) R.drawable.huang_hourly_sun else R.drawable.huang_hourly_moon)

            // Only the selected cell gets the tinted background; every other cell is reset to
            // transparent, which also clears a tint left on a recycled row.
            viewHolder.rowView?.setBackgroundColor(
                    if (selectedPosition == position) Color.parseColor("#FAE2D2") else Color.TRANSPARENT)

            // Positions 3, 7 and 11, the last of each group of four, lose the right divider.
            viewHolder.rightDivider?.visibility = if ((position + 1) % 4 == 0) View.GONE else View.VISIBLE
            Logger.errorTagged("devtag", "(position + 1) % 4 = " + (position + 1) % 4
                    + "  rightDivider.visibility=" + (if (viewHolder.rightDivider?.visibility == View.VISIBLE) "VISIBLE" else "GONE"));

            // Positions 8 to 11 lose the left divider; all earlier ones keep it.
            viewHolder.leftDivider?.visibility = if (position >= 8) View.GONE else View.VISIBLE
        }

        return view!!
    }

    /**
     * Builds the 12 hour cells of the day: the day's 干支 picks one luck pattern, '吉' shows the sun
     * icon. On today the current hour is selected, else 子时.
     */
    fun updateData(cal: Calendar) {
        var dayIndex = LunarCalendar.toJulianDay(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH))
        // Clamping a negative day number to 0 keeps the modulo arithmetic below non-negative.
        if (dayIndex < 0) dayIndex = 0
        // Example: dayIndex 10 gives (14 % 10) * 6 + (16 % 12) / 2 = 24 + 2 = 26, then reduced
        // modulo the table size; the chosen string is read one character per period.
        val pattern = LunarTables.LUCK_PATTERNS[((dayIndex + 4) % 10 * 6 + (dayIndex + 6) % 12 / 2) % LunarTables.LUCK_PATTERNS.size]
        val list = ArrayList<HourlyItem>()
        for (j in 0 until 12) {
            val item = HourlyItem()
            item.index = j
            item.name = HOUR_NAMES[j]
            item.range = HOUR_RANGES[j]
            item.isAuspicious = pattern[j] == '吉'
            list.add(item)
        }
        items = list
        val now = Calendar.getInstance()
        // Maps the hour to a period: hour 23 gives 24 / 2 % 12 = 0 (子时), hour 0 gives 0, hour 13
        // gives 7 (未时, 13:00~14:59).
        selectedPosition = if (CalendarUtils.isSameDay(cal, now)) (now.get(Calendar.HOUR_OF_DAY) + 1) / 2 % 12 else 0
        notifyDataSetChanged()
    }

    class HourlyViewHolder {
        var nameView: TextView? = null
        var rangeView: TextView? = null
        var rowView: View? = null
        var iconView: ImageView? = null
        var leftDivider: View? = null
        var rightDivider: View? = null
    }

    companion object {
        val HOUR_NAMES = arrayOf("子时", "丑时", "寅时", "卯时", "辰时", "巳时", "午时", "未时", "申时", "酉时", "戌时", "亥时")
        /**
         * Index-aligned with HOUR_NAMES; the first period straddles midnight.
         */
        val HOUR_RANGES = arrayOf("23:00~00:59", "01:00~02:59", "03:00~04:59", "05:00~06:59", "07:00~08:59", "09:00~10:59", "11:00~12:59", "13:00~14:59", "15:00~16:59", "17:00~18:59", "19:00~20:59", "21:00~22:59")
    }
}
