/*
 * Click listener that opens the given operation ad, passing it the context of the owning almanac
 * card view rather than that of the clicked view.
 */
package calendar.home.widget;

import android.view.View;

import app.operation.model.OperationAd;

import com.zalnevan.calendar.home.main.widget.HuangLiCardView;

public final class AdvertiseClickListener implements View.OnClickListener {
    public final OperationAd advertise;
    public final HuangLiCardView owner;

    public AdvertiseClickListener(OperationAd operationAd, HuangLiCardView huangLiCardView) {
        this.advertise = operationAd;
        this.owner = huangLiCardView;
    }

    @Override
    public final void onClick(View view) {
        advertise.open(owner.getContext());
    }
}
