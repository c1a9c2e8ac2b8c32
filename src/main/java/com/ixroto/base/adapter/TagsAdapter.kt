package com.ixroto.base.adapter

import android.view.View
import android.widget.TextView
import com.iot.iot360.news.R
import com.ixroto.base.bean.Tag

/**
 * The message tags as chips; a tap selects or unselects one and hands on the selected ones.
 * openStatus is 1 where the device has AI alarms on.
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
            data[position].select = !data[position].select
            notifyDataSetChanged()
            listener?.onSelectTags(data.filter { it.select }.toMutableList())
        }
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
