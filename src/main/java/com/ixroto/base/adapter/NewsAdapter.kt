/*
 * Row adapter for a device's message list, with a selection mode. Taps go through the click
 * listener set in init. Outside edit mode a tap goes to onItemClick; inside it, the tap toggles
 * the message in selected, and selectionChanged then redraws and sends a copy of the selection to
 * editStateListener. setIsEditState, clear and deleteMessageList keep selected consistent with
 * data.
 */
package com.ixroto.base.adapter

import android.view.View
import android.widget.TextView
import com.iot.iot360.news.R
import com.ixroto.base.bean.MessageDetail
import com.ixroto.base.data.entity.DeviceInfo
import com.ixroto.news.helper.parseDateStr

/**
 * The messages tab's rows: a message's kind, its device and time, and a check mark while editing.
 * A tap opens the message, or while editing selects it.
 */
class NewsAdapter : QuickAdapter<MessageDetail>(R.layout.news_item_warn_dev) {

    interface OnItemClick {
        fun onItemClick(messageDetail: MessageDetail)
        fun clickAd(adType: Int)
    }

    interface EditStateListener {
        fun onSelect(selectList: MutableList<MessageDetail>)
    }

    var isEdit = false
        private set

    private val selected = mutableListOf<MessageDetail>()
    private var devName = ""
    private var onItemClick: OnItemClick? = null
    private var editStateListener: EditStateListener? = null

    init {
        setOnItemClickListener { _, _, position ->
            val message = data[position]
            if (!isEdit) {
                onItemClick?.onItemClick(message)
            } else {
                // remove returns false when the message was not selected, so each tap toggles it.
                // Equality is the data class's, compared field by field.
                if (!selected.remove(message)) selected.add(message)
                selectionChanged()
            }
        }
    }

    override fun convert(view: View, item: MessageDetail) {
        view.findViewById<TextView>(R.id.tv_check).apply {
            visibility = if (isEdit) View.VISIBLE else View.GONE
            isSelected = item in selected
        }
        view.findViewById<TextView>(R.id.tv_dev_name).text = item.tagName
        // Shows the device name stored by addData and the message time formatted as HH:mm:ss. An
        // empty time leaves just the name and a space, and a non-numeric time throws
        // NumberFormatException.
        view.findViewById<TextView>(R.id.tv_warn_time).text =
            "$devName ${if (item.time.isEmpty()) "" else parseDateStr(item.time.toLong(), "HH:mm:ss")}"
    }

    /** Appends a page of [device]'s messages. */
    fun addData(list: List<MessageDetail>?, device: DeviceInfo) {
        // Every row shows the name from the latest call. A null list still updates the name and
        // redraws.
        devName = device.devName
        list?.let { data.addAll(it) }
        notifyDataSetChanged()
    }

    fun clear() {
        data.clear()
        selected.clear()
        notifyDataSetChanged()
    }

    fun deleteMessageList(list: List<MessageDetail>) {
        data.removeAll(list)
        selected.removeAll(list)
        notifyDataSetChanged()
    }

    fun setIsEditState(edit: Boolean) {
        isEdit = edit
        // Switching modes drops the selection without notifying editStateListener.
        selected.clear()
        notifyDataSetChanged()
    }

    fun allSelect() {
        selected.clear()
        selected.addAll(data)
        selectionChanged()
    }

    private fun selectionChanged() {
        notifyDataSetChanged()
        editStateListener?.onSelect(selected.toMutableList())
    }

    fun setOnItemClick(listener: OnItemClick) {
        onItemClick = listener
    }

    fun setEditStateListener(listener: EditStateListener) {
        editStateListener = listener
    }
}
