/*
 * Opens the tapped tool in the home tools grid: the Operation at the tapped position in the tools
 * view's adapter is opened with the context passed at construction, not the tapped view's own
 * context.
 */
package calendar.home.widget;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import app.home.main.adapter.OperatorToolsAdapter;
import app.operation.model.Operation;

import com.zalnevan.calendar.home.main.widget.OperatorToolsView;

public final class ToolsItemClickListener implements AdapterView.OnItemClickListener {
    public final Context context;
    public final OperatorToolsView owner;

    public ToolsItemClickListener(OperatorToolsView operatorToolsView, Context context) {
        this.owner = operatorToolsView;
        this.context = context;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // Assumes the adapter is set: a null toolsAdapter throws here, while a null item is
        // skipped.
        OperatorToolsAdapter adapter = owner.toolsAdapter;
        // The position is passed straight to getItem; parent, view and id are not used.
        Operation item = adapter.getItem(position);
        if (item != null) {
            item.open(context);
        }
    }
}
