/*
 * Shows a home-screen card of operator tools: two fixed featured slots at the top and a grid of
 * more tools below, all filled from one schedule list by bindTools. bindTools splits the list by
 * category and stores the first two hot entries in fields that the slot click listeners read at
 * click time. It hands the common entries to the grid adapter. The whole card is hidden when a
 * preference switches it off or when both categories come out empty.
 */
package com.zalnevan.calendar.home.main.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.zalnevan.calendar.R
import app.image.ImageLoader
import app.ui.binding.GridCardBinding
import app.home.main.adapter.OperatorToolsAdapter
import calendar.home.widget.ToolsItemClickListener
import app.operation.filterByCategory
import app.operation.model.OperationSchedule
import app.settings.Prefs
import app.click.DebouncedClickListener

/**
 * 首页运营工具栏
 */
class OperatorToolsView : LinearLayout {
    private val binding: GridCardBinding

    @JvmField
    var toolsAdapter: OperatorToolsAdapter

    /**
     * Read by the top and bottom slot click listeners only when a click happens, so a null slot
     * makes its click do nothing.
     */
    private var firstHotTool: OperationSchedule? = null
    private var secondHotTool: OperationSchedule? = null

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        LayoutInflater.from(context).inflate(R.layout.home_grid_card, this)
        // Created after inflation because the binding reads the children that inflate has just
        // added to this view.
        binding = GridCardBinding.bind(this)

        orientation = VERTICAL

        binding.topContainer.setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(view: View) {
                firstHotTool?.open(context)
            }
        })
        binding.bottomContainer.setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(view: View) {
                secondHotTool?.open(context)
            }
        })

        toolsAdapter = OperatorToolsAdapter(context)
        binding.gridView.adapter = toolsAdapter
        binding.gridView.onItemClickListener = ToolsItemClickListener(this, context)
    }

    /**
     * Returns null instead of throwing when the list is null or the index is out of range, e.g.
     * index 1 on a one-item list.
     */
    private fun getToolAt(list: List<OperationSchedule?>?, index: Int): OperationSchedule? {
        if (list != null && index >= 0 && index < list.size) {
            return list[index]
        }
        return null
    }

    private fun bindToolItem(
        tool: OperationSchedule?, icon: ImageView?,
        title: TextView?, desc: TextView?,
    ) {
        // INVISIBLE rather than GONE keeps the empty slot's space, so the card layout does not
        // shift.
        if (tool == null) {
            icon?.setVisibility(View.INVISIBLE)
            title?.setVisibility(View.INVISIBLE)
            desc?.setVisibility(View.INVISIBLE)
        } else {
            icon?.setVisibility(View.VISIBLE)
            title?.setVisibility(View.VISIBLE)
            desc?.setVisibility(View.VISIBLE)
            icon?.let {
                ImageLoader.loadImage(
                    it,
                    tool.iconUrl
                )
            }
            title?.setText(tool.name)
            desc?.setText(tool.desc)
        }
    }

    fun bindTools(toolList: List<OperationSchedule>?) {
        // A missing preference counts as enabled; when disabled, the early return leaves earlier
        // slot and grid content in place while the card is hidden.
        if (!Prefs.accessor.getBoolean("enable_card_tools_key", true)) {
            // 配置禁用不展示小工具入口
            visibility = View.GONE
            return
        }
        val hotTools = filterByCategory(toolList, "tools_hot")
        val commonTools = filterByCategory(toolList, "tools_common")
        // The card is hidden only when both lists are empty; e.g. no hot tools but some common
        // ones still shows the grid, with both top slots invisible.
        if (hotTools.isNullOrEmpty() && commonTools.isNullOrEmpty()) {
            // 全部为空不展示
            visibility = View.GONE
            return
        }
        visibility = View.VISIBLE

        // 顶部两个固定位
        val firstTool = getToolAt(hotTools, DEFAULT_INDEX)
        this.firstHotTool = firstTool
        bindToolItem(
            firstTool, binding.topIcon, binding.topName,
            binding.topDesc
        )
        // With a single hot tool this gets null, so the bottom slot's views are hidden and its
        // click is ignored.
        val secondTool = getToolAt(hotTools, DEFAULT_INDEX + 1)
        this.secondHotTool = secondTool
        bindToolItem(
            secondTool, binding.bottomIcon, binding.bottomName,
            binding.bottomDesc
        )

        // 下面排列的gridview

        toolsAdapter.tools = commonTools
        // The list is assigned directly, so the adapter has to be told to redraw the grid.
        toolsAdapter.notifyDataSetChanged()
    }

    companion object {
        const val DEFAULT_INDEX: Int = 0
    }
}
