/*
 * A vertical grid of tool entries fed by operation schedules. bindTools filters the schedules to
 * one category and hands them to the adapter created in the constructor, while a shared item-click
 * listener handles taps.
 */
package com.zalnevan.calendar.home.main.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import app.home.main.adapter.OperatorToolsAdapter
import app.operation.model.OperationSchedule
import app.settings.Prefs
import app.ui.binding.GridBinding
import calendar.home.widget.ReckonToolItemClickListener

class OperatorReckonView : LinearLayout {
    companion object {
        private const val defaultPosition: Int = 0
    }

    private val binding: GridBinding
    /**
     * It is assigned in the constructor, so it is initialised before any bindTools call.
     */
    lateinit var mToolsAdapter: OperatorToolsAdapter

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        binding = GridBinding.inflate(LayoutInflater.from(context), this)
        orientation = VERTICAL

        mToolsAdapter = OperatorToolsAdapter(context)
        binding.gridView.setAdapter(mToolsAdapter)
        binding.gridView.setOnItemClickListener(calendar.home.widget.ReckonToolItemClickListener(this, context))
    }

    fun bindTools(tools: List<OperationSchedule>?) {
        // When the preference is off, the view is hidden and the adapter keeps its previous tools.
        val enable = app.settings.Prefs.getBoolean("enable_card_reckon_key", true)
        if (!enable) {
            visibility = View.GONE
            return
        }
        val toolsData = if (tools.isNullOrEmpty()) {
            null
        } else {
            // Only tools_cesuan entries stay, and no match, like a null or empty input, hides the
            // view. Example: five schedules with two matches show two cells.
            tools.filter { it.category == "tools_cesuan" }.ifEmpty { null }
        }
        if (toolsData.isNullOrEmpty()) {
            visibility = View.GONE
        } else {
            visibility = View.VISIBLE
            mToolsAdapter.tools = toolsData
            mToolsAdapter.notifyDataSetChanged()
        }
    }
}
