/*
 * Adapts a list of operation schedules to grid cells, each showing a name and an icon loaded from
 * the schedule's URL. Cells are inflated once and then reused through a view holder stored in the
 * view's tag.
 */
package app.home.main.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import app.image.ImageLoader
import app.operation.model.OperationSchedule
import com.zalnevan.calendar.R

class OperatorToolsAdapter(private val context: Context) : BaseAdapter() {

    var tools: List<OperationSchedule>? = null

    override fun getItem(position: Int): OperationSchedule? {
        // A positive count implies tools is set, so the !! is reached only with a non-null list.
        return if (position >= 0 && position < count) tools!![position] else null
    }

    override fun getCount(): Int {
        return tools?.size ?: 0
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var viewHolder: ToolViewHolder?
        val item: View
        if (convertView != null) {
            // A reused cell keeps its holder in the tag, so the view lookups run only for freshly
            // inflated cells.
            viewHolder = convertView.tag as ToolViewHolder
            item = convertView

        } else {
            viewHolder = ToolViewHolder()
            item = View.inflate(context, R.layout.home_grid_item, null)
            viewHolder.icon = item.findViewById(R.id.home_grid_item_icon)
            viewHolder.title = item.findViewById(R.id.home_grid_item_title)
            item.tag = viewHolder
        }

        val tool = getItem(position)
        // Title and icon are overwritten on every bind, replacing whatever a recycled cell showed
        // before.
        if (tool != null) {
            viewHolder.title?.text = tool.name
            // load the tool icon from its url
            viewHolder.icon?.let { ImageLoader.loadImage(it, tool.iconUrl) }
        }

        return item
    }

    class ToolViewHolder {
        internal var icon: ImageView? = null
        internal var title: TextView? = null
    }
}
