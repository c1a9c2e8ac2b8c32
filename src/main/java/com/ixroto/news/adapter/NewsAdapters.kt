package com.ixroto.news.adapter

import android.view.View
import android.widget.TextView
import com.iot.iot360.news.R
import com.ixroto.base.adapter.QuickAdapter
import com.ixroto.news.bean.WarnDevInfo
import com.ixroto.news.bean.WarnMsgInfo
import com.ixroto.news.helper.parseDateStr

/** Shows a check mark while editing: filled when selected. */
private fun View.check(isEdit: Boolean, select: Boolean) = findViewById<TextView>(R.id.tv_check).let {
    it.visibility = if (isEdit) View.VISIBLE else View.GONE
    it.isSelected = select
}

/** Rows of devices with warnings: the device's name and its newest warning's time. */
class SelectNewsDeviceAdapter : QuickAdapter<WarnDevInfo>(R.layout.news_item_warn_dev) {
    override fun convert(view: View, item: WarnDevInfo) {
        view.check(item.isEdit, item.select)
        view.findViewById<TextView>(R.id.tv_dev_name).text = item.devName
        view.findViewById<TextView>(R.id.tv_warn_time).text =
            if (item.warnTime.isEmpty()) "" else parseDateStr(item.warnTime.toLong(), "yyyy-MM-dd HH:mm")
    }
}

/** Rows of one device's messages: the time and the kind of each. */
class SelectNewsAdapter : QuickAdapter<WarnMsgInfo>(R.layout.news_item_warn_dev) {
    override fun convert(view: View, item: WarnMsgInfo) {
        view.check(item.isEdit, item.select)
        view.findViewById<TextView>(R.id.tv_dev_name).text = item.msg.tagName
        view.findViewById<TextView>(R.id.tv_warn_time).text =
            if (item.msg.time.isEmpty()) "" else parseDateStr(item.msg.time.toLong(), "HH:mm:ss")
    }
}
