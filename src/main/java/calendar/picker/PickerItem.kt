/*
 * Pairs a wheel row's displayed label with the integer value it selects.
 */
package calendar.picker

open class PickerItem {

    @JvmField
    var label = ""
    @JvmField
    var value = 0

    constructor()

    constructor(label: String, value: Int) {
        this.label = label
        this.value = value
    }
}
