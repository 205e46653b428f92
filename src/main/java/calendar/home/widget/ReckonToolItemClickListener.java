/*
 * Opens the tapped tool in the reckon grid: the Operation at the tapped position in the reckon
 * view's tools adapter is opened with the context given at construction.
 */
package calendar.home.widget;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import app.home.main.adapter.OperatorToolsAdapter;
import app.operation.model.Operation;

import com.zalnevan.calendar.home.main.widget.OperatorReckonView;

public final class ReckonToolItemClickListener implements AdapterView.OnItemClickListener {
    public final Context context;
    public final OperatorReckonView owner;

    public ReckonToolItemClickListener(OperatorReckonView operatorReckonView, Context context) {
        this.owner = operatorReckonView;
        this.context = context;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        OperatorToolsAdapter adapter = owner.mToolsAdapter;
        // The adapter is not null-checked, so it must be set before taps arrive; a null item, by
        // contrast, is skipped.
        Operation item = adapter.getItem(position);
        if (item != null) {
            item.open(context);
        }
    }
}
