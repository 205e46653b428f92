/*
 * A vertical almanac card. Its more and arrow labels switch the host to the almanac tab, and its
 * festival label opens the first festival's page in a web screen. bindYiji separately uses a
 * preference and a stored operations config to decide whether to show one image advert, and wires
 * its tap.
 */
package com.zalnevan.calendar.home.main.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import app.almanac.dao.festival.Festival
import app.calendar.tab.TabType
import app.click.DebouncedClickListener
import app.home.task.PageListener
import app.image.ImageLoader
import app.operation.OperationConfig
import app.settings.PaperDb
import app.settings.Prefs
import app.ui.binding.DayCardBinding
import calendar.font.Fonts
import calendar.home.widget.AdvertiseClickListener
import com.zalnevan.calendar.module.web.WebViewActivity

class HuangLiCardView : LinearLayout {
    companion object {
        private const val defaultPosition: Int = 0

        /**
         * Only a host whose context implements PageListener switches tabs, and any other context
         * ignores the tap.
         */
        private fun openHuangLi(view: HuangLiCardView) {
            val context = view.context
            if (context is PageListener) {
                context.switchTab(TabType.TAB_TYPE_HUANG)
            }
        }
    }

    val binding: DayCardBinding
    /**
     * The list is read at tap time, so callers may set it after construction, and a null or empty
     * list makes the festival tap do nothing.
     */
    var festivalItems: List<Festival>? = null

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        binding = DayCardBinding.inflate(LayoutInflater.from(context), this)
        orientation = VERTICAL

        binding.dateText.typeface = Fonts.huangDateFont

        binding.morePageText.setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(v: View) {
                openHuangLi(this@HuangLiCardView)
            }
        })
        binding.arrowText.setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(v: View) {
                openHuangLi(this@HuangLiCardView)
            }
        })
        binding.festivalText.setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(v: View) {
                val festival = if (festivalItems != null && festivalItems!!.isNotEmpty()) festivalItems!!.first() else null
                festival?.let { WebViewActivity.start(context, it.name, it.url) }
            }
        })
    }

    fun bindYiji() {
        // When the preference is off, the advert is hidden and the stored config is not read.
        val enable = app.settings.Prefs.getBoolean("enable_operator_huang_yiji_key", true)
        if (!enable) {
            binding.huangliLunarAdvertiseView.visibility = View.GONE
            return
        }
        val adsConfig = PaperDb.get<OperationConfig.OperationAds>("sp_operator_adver_data_key")
        // A missing config, or one without a version, has its key removed from Prefs, but a loaded
        // config is still filtered below.
        if (adsConfig == null || adsConfig.version.isNullOrEmpty()) {
            Prefs.remove("sp_operator_adver_data_key")
        }
        // Only yiji_tip operations are kept, and a null, empty or unmatched list becomes null.
        // Example: three operations with one yiji_tip entry leave a one-item list, and that item
        // is shown.
        val items = adsConfig?.operations?.let { ads ->
            if (ads.isNotEmpty()) {
                ads.filter { it.category == "yiji_tip" }.ifEmpty { null }
            } else {
                null
            }
        }
        if (items == null || items.isEmpty()) {
            binding.huangliLunarAdvertiseView.visibility = View.GONE
        } else {
            val item = items.first()
            binding.huangliLunarAdvertiseView.visibility = View.VISIBLE
            ImageLoader.loadImage(binding.huangliLunarAdvertiseView, item.iconUrl)
            // The listener receives the chosen operation and this card.
            binding.huangliLunarAdvertiseView.setOnClickListener(calendar.home.widget.AdvertiseClickListener(item, this))
        }
    }
}
