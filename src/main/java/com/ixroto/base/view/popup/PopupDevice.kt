/*
 * Lists devices in a popup with a check mark on each row. Callers wrap each device in a Menu that
 * carries its selected flag, pass the list to setMenuData, and learn of taps through
 * setOnItemListener, which gives the row's position and its Menu. The popup itself never changes
 * any Menu's flag.
 */
package com.ixroto.base.view.popup

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.iot.iot360.base.R
import com.ixroto.base.adapter.QuickAdapter
import com.ixroto.base.data.entity.DeviceInfo
import razerdp.basepopup.BasePopupWindow

/** The user's devices to pick one from; the shown one is marked. */
class PopupDevice(activity: Activity) : BasePopupWindow(activity) {

    class Menu(val dev: DeviceInfo) {
        private var selected = false

        fun setSelect(select: Boolean) {
            selected = select
        }

        fun isSelected() = selected
    }

    interface OnItemListener {
        fun onItem(index: Int, menu: Menu)
    }

    class MenuAdapter : QuickAdapter<Menu>(R.layout.news_item_warn_dev) {
        val menuList: MutableList<Menu>
            get() = data

        override fun convert(view: View, item: Menu) {
            view.findViewById<View>(R.id.tv_check).isSelected = item.isSelected()
            view.findViewById<TextView>(R.id.tv_dev_name).text = item.dev.devName
        }
    }

    val adapter = MenuAdapter()

    init {
        setContentView(R.layout.popup_device)
        findViewById<RecyclerView>(R.id.rv_device).let {
            it.layoutManager = LinearLayoutManager(activity)
            it.adapter = adapter
        }
    }

    fun setOnItemListener(listener: OnItemListener) {
        // The Menu is looked up by position in the adapter's current data when the tap happens.
        adapter.setOnItemClickListener { _, _, position -> listener.onItem(position, adapter.data[position]) }
    }

    fun setMenuData(list: List<Menu>) {
        // Clearing first makes the new list replace the old one instead of being appended to it.
        // The Menus are kept as given, so later changes to their flags show on the next bind.
        adapter.data.clear()
        adapter.addData(list)
    }

    /** Shows the no-device text, the bind entry and the shared-devices hint, each or not. */
    fun showEmptyDev(empty: Boolean, bind: Boolean, shared: Boolean) {
        findViewById<View>(R.id.tv_empty).visibility = if (empty) View.VISIBLE else View.GONE
        findViewById<View>(R.id.tv_bind).visibility = if (bind) View.VISIBLE else View.GONE
        findViewById<View>(R.id.tv_shared).visibility = if (shared) View.VISIBLE else View.GONE
    }
}
