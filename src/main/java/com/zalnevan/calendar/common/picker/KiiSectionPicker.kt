/*
 * Wraps a platform NumberPicker and treats each wheel value as an index into a list of picker
 * items. Setting minValue, maxValue or displayedValues reconfigures the wheel through applyValues,
 * which keeps the current position inside the new range. The change listener, setValue and
 * getCurrentValue all map between wheel value and list index the same way.
 */
package com.zalnevan.calendar.common.picker

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.NumberPicker
import calendar.picker.PickerItem

/**
 * 滚轮选择器: a wheel of picker items, each row showing the item's label.
 */
class KiiSectionPicker<T : PickerItem> @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private val wheel = NumberPicker(context)
    private var items: List<T> = emptyList()
    private var valueChangedListener: OnValueChangedListener<T>? = null

    var minValue: Int = 0
        set(value) {
            field = value
            applyValues()
        }

    var maxValue: Int = 0
        set(value) {
            field = value
            applyValues()
        }

    var displayedValues: List<T>
        get() = items
        set(value) {
            items = ArrayList(value)
            applyValues()
        }

    init {
        // Keeps the wheel's inner text field from taking focus, so no keyboard opens.
        wheel.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
        // The wheel stops at its ends instead of wrapping from max back to min.
        wheel.wrapSelectorWheel = false
        wheel.setOnValueChangedListener { _, oldVal, newVal ->
            val oldItem = items.getOrNull(oldVal)
            val newItem = items.getOrNull(newVal)
            // A change is reported only when both positions map to items; outside the list no
            // callback fires.
            if (oldItem != null && newItem != null) {
                valueChangedListener?.onValueChanged(this, oldItem, newItem)
            }
        }
        addView(wheel, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }

    /**
     * The wheel only shows labels when there is one for every value of the range.
     */
    private fun applyValues() {
        val current = wheel.value
        // Labels are cleared before min and max change, so an old label array is never paired with
        // the new range.
        wheel.displayedValues = null
        wheel.minValue = minValue
        // A max below min collapses to a single row: min 3, max 1 gives a wheel holding only 3.
        wheel.maxValue = maxOf(minValue, maxValue)
        // Labels show only when the list covers the range and reaches index max: min 0, max 4
        // needs at least 5 items; with 4 items the wheel shows bare numbers.
        if (items.size >= maxValue - minValue + 1 && items.size > maxValue) {
            wheel.displayedValues = Array(items.size) { items[it].label }
        }
        // The old position is clamped into the new range, e.g. 7 becomes 4 for 0..4.
        wheel.value = current.coerceIn(wheel.minValue, wheel.maxValue)
    }

    fun setOnValueChangedListener(listener: OnValueChangedListener<T>?) {
        valueChangedListener = listener
    }

    /**
     * Moves the wheel to the row with this label; an unknown label leaves it where it is.
     */
    fun setValue(label: String) {
        // indexOfFirst gives -1 for an unknown label, which falls outside the range when minValue
        // is 0 or more.
        val index = items.indexOfFirst { it.label == label }
        if (index in wheel.minValue..wheel.maxValue) {
            wheel.value = index
        }
    }

    /**
     * Null when the wheel's value has no matching item in the list.
     */
    fun getCurrentValue(): T? = items.getOrNull(wheel.value)

    interface OnValueChangedListener<T : PickerItem> {
        fun onValueChanged(picker: KiiSectionPicker<T>, oldVal: T, newVal: T)
    }
}
