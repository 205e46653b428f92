/*
 * Handles a tap on an hour in the almanac picker: it looks up the tapped hour item, asks the
 * fragment to update the hour's suitability for it, then moves the adapter's highlight to the
 * tapped row and redraws the list.
 */
package app.almanac.detail;

import android.view.View;
import android.widget.AdapterView;

import app.home.huang.adapter.HourlyAdapter;

public final class PickerItemClickListener implements AdapterView.OnItemClickListener {
    public final AlmanacFragment owner;

    public PickerItemClickListener(AlmanacFragment almanacFragment) {
        this.owner = almanacFragment;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        HourlyAdapter adapter = owner.hourAdapter;
        HourlyAdapter.HourlyItem item;
        // With no adapter set, the item stays null and the tap does nothing at all.
        if (adapter == null) {
            item = null;
        } else {
            item = adapter.getItem(position);
        }
        if (item != null) {
            // The item's index is doubled before it is passed, so an item with index 3 calls
            // updateHourSuit(6).
            owner.updateHourSuit(item.getIndex() * 2);
            // The adapter is read again after updateHourSuit, and the highlight moves only if one is
            // still set.
            HourlyAdapter currentAdapter = owner.hourAdapter;
            if (currentAdapter != null) {
                currentAdapter.selectedPosition = position;
                currentAdapter.notifyDataSetChanged();
            }
        }
    }
}
