/*
 * Gives every item the same left and right inset and a top gap, except the adapter's first item,
 * which has no top gap.
 */
package feedback.util

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * 设置RecyclerView之间的空间
 *
 */
class SpacingItemDecoration(private val horizontalSpacing: Int, private val topSpacing: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.right = horizontalSpacing
        outRect.left = horizontalSpacing
        // During removal animations this can be NO_POSITION (-1), and that value gets the full top
        // spacing.
        val position = parent.getChildAdapterPosition(view)
        outRect.top = if (position == 0) 0 else topSpacing
    }
}
