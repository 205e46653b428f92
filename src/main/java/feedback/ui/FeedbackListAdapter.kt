/*
 * RecyclerView adapter that shows comments, optionally preceded by a header view and followed by a
 * footer view supplied by the caller. getItemCount adds one slot for each header or footer that is
 * present. getItemViewType maps a position to header, footer or normal, and onCreateViewHolder
 * either wraps the given view or inflates a comment row. Binding removes the header offset before
 * indexing comments, then fills in the text, up to four images and an optional reply. All four
 * properties are plain vars, so callers must notify the adapter themselves after changing them.
 */
package feedback.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.image.ImageLoader
import com.zalnevan.feedback.R
import feedback.model.Comment

/**
 * 意见列表Adapter
 *
 */
class FeedbackListAdapter(val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Null entries are allowed; binding one skips every view update for that row.
     */
    var comments: List<Comment?>? = null

    var header: View? = null
    var footer: View? = null

    /**
     * Example: 5 comments with both header and footer give 7; with neither, 5; no comments and
     * only a footer, 1.
     */
    override fun getItemCount(): Int {
        var count = comments?.size ?: 0
        if (header != null) {
            count += 1
        }
        if (footer != null) {
            count += 1
        }
        return count
    }

    override fun getItemViewType(position: Int): Int {
        return when {
            // The header is tested first, so with a header and no comments or footer, position 0
            // is the header.
            position == 0 && header != null -> VIEW_TYPE_HEADER
            // The footer is always the last slot. With a header, 3 comments and a footer the count
            // is 5, so position 4 is the footer and positions 1 to 3 are normal rows.
            position == itemCount - 1 && footer != null -> VIEW_TYPE_FOOTER
            else -> VIEW_TYPE_NORMAL
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as ViewHolder
        // Header and footer holders also reach this method. The header yields no data. The
        // footer's index falls past the list (header, 3 comments, footer: position 4 maps to 3),
        // so it binds nothing either.
        val comment = if (header != null && position == 0) {
            null
        } else {
            // Removes the header offset; position 0 can only get here when there is no header, and
            // it maps to 0.
            val realPosition = if (position <= 0) {
                0
            } else if (header != null) {
                position - 1
            } else {
                position
            }
            // Any index outside the list gives null, covering the footer and a null or shrunk
            // list.
            if (realPosition in 0 until (comments?.size ?: 0)) {
                comments?.get(realPosition)
            } else {
                null
            }
        }
        comment?.let {
            viewHolder.content?.text = it.content
            viewHolder.time?.text = it.formattedCreatedTime
            val images = it.images
            if (images.isNullOrEmpty()) {
                viewHolder.imageContainer?.visibility = View.GONE
            } else {
                viewHolder.imageContainer?.visibility = View.VISIBLE
                // Loops over the image views found in the row, at most four. Slots with no image
                // become INVISIBLE so the layout keeps its space, and images beyond the number of
                // views are not shown.
                for (index in viewHolder.imageViews.indices) {
                    val image = images.getOrNull(index)
                    if (image == null) {
                        viewHolder.imageViews[index].visibility = View.INVISIBLE
                    } else {
                        viewHolder.imageViews[index].visibility = View.VISIBLE
                        it.images?.getOrNull(index)?.let { img ->
                            ImageLoader.loadImage(viewHolder.imageViews[index],
                                img.imageUrl, null, R.mipmap.feedback_picture_error)
                        }
                    }
                }
            }

            // Both branches set the visibility explicitly, so a recycled row never keeps a reply
            // block from an earlier comment.
            if (it.replyContent == null) {
                viewHolder.replyContainer?.visibility = View.GONE
            } else {
                viewHolder.replyContainer?.visibility = View.VISIBLE
                viewHolder.replyName?.text = it.replyContent?.replier
                viewHolder.replyTime?.text = it.replyContent?.formattedCreatedTime
                viewHolder.replyContent?.text = it.replyContent?.content
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            // The !! depends on getItemViewType returning these types only while the matching view
            // is set. The same View instance is wrapped for every holder created.
            VIEW_TYPE_HEADER -> ViewHolder(header!!)
            VIEW_TYPE_FOOTER -> ViewHolder(footer!!)
            else -> {
                val view = LayoutInflater.from(context).inflate(R.layout.feedback_content_list_item, parent, false)
                ViewHolder(view)
            }
        }
    }

    /**
     * Each lookup may return null, for example on header or footer views, so every field is
     * nullable and imageViews collects only the views that exist.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val content: TextView? = itemView.findViewById(R.id.feedback_list_item_comment_content)
        val imageContainer: View? = itemView.findViewById(R.id.feedback_list_item_image_container)
        val imageViews: MutableList<ImageView> = ArrayList()
        val time: TextView? = itemView.findViewById(R.id.feedback_list_item_comment_time)
        val replyContainer: View? = itemView.findViewById(R.id.feedback_list_item_reply_container)
        val replyName: TextView? = itemView.findViewById(R.id.feedback_list_item_reply_name)
        val replyTime: TextView? = itemView.findViewById(R.id.feedback_list_item_reply_time)
        val replyContent: TextView? = itemView.findViewById(R.id.feedback_list_item_reply_content)

        init {
            itemView.findViewById<ImageView>(R.id.feedback_list_item_image_view1)?.let { imageViews.add(it) }
            itemView.findViewById<ImageView>(R.id.feedback_list_item_image_view2)?.let { imageViews.add(it) }
            itemView.findViewById<ImageView>(R.id.feedback_list_item_image_view3)?.let { imageViews.add(it) }
            itemView.findViewById<ImageView>(R.id.feedback_list_item_image_view4)?.let { imageViews.add(it) }
        }
    }
}

/**
 * View type codes shared by getItemViewType and onCreateViewHolder.
 */
private const val VIEW_TYPE_NORMAL = 0
private const val VIEW_TYPE_HEADER = 1
private const val VIEW_TYPE_FOOTER = 2
