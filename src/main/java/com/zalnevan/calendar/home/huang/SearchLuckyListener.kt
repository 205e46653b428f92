/*
 * On click, only shows a short toast with a fixed label; the view is not used.
 */
package com.zalnevan.calendar.home.huang

import android.view.View
import modules.calendar.ui.widget.click.AbstractClickListener
import modules.common.app.toast.Toaster

class SearchLuckyListener : AbstractClickListener() {

    override fun onViewClicked(view: View?) {
        Toaster.show("查询吉日")
    }
}
