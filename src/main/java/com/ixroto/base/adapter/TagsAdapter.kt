package com.ixroto.base.adapter

import android.view.View
import android.widget.TextView
import com.iot.iot360.news.R
import com.ixroto.base.bean.Tag

/**
 * The message tags as chips; a tap selects or unselects one and hands on the selected ones. "All"
 * (etype 1) and the other tags exclude each other. openStatus is 1 where the device has AI alarms on.
 */
class TagsAdapter : QuickAdapter<Tag>(R.layout.news_item_tag) {

    interface OnSelectTagsListener {
        fun onSelectTags(tagList: MutableList<Tag>)
    }

    var openStatus = 0
        private set

    private var listener: OnSelectTagsListener? = null

    init {
        setOnItemClickListener { _, _, position ->
            val tag = data[position]
            tag.select = !tag.select
            if (tag.select) data.forEach { if ((it.etype == 1) != (tag.etype == 1)) it.select = false }
            notifyDataSetChanged()
            listener?.onSelectTags(data.filter { it.select }.toMutableList())
        }
    }

    /** Each load of a device's tags replaces the chips. */
    override fun addData(list: Collection<Tag>) {
        data.clear()
        super.addData(list)
    }

    override fun convert(view: View, item: Tag) {
        (view as TextView).text = item.tagShowName
        view.isSelected = item.select
    }

    fun setOpenStatus(status: Int, notify: Boolean) {
        openStatus = status
        if (notify) notifyDataSetChanged()
    }

    fun setOnSelectTagsListener(listener: OnSelectTagsListener) {
        this.listener = listener
    }
}
