/*
 * Shows a list of Protection entries as rows, colors each row's line strip by its value and
 * reports taps to a listener. addData replaces the backing list and redraws every row.
 * onBindViewHolder reads that list by position and passes the whole list to the listener on a tap.
 * The context is stored in onCreateViewHolder, so binding relies on a holder having been created
 * first.
 */
package com.belsato.cloudbirds.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.iot.iot360.setting.R

import ppcs.sdk.cmd.Protection

/**
 *  Protection 列表展示
 */
class ProtectionContentAdapter : RecyclerView.Adapter<ProtectionContentAdapter.ProtectionContentViewHolder>() {

    /**
     * Filled only through addData, which copies the caller's elements into this list.
     */
    private val protectionList: ArrayList<Protection> by lazy {
        ArrayList<Protection>()
    }
    /**
     * Set from the parent view in onCreateViewHolder and used for color lookups while binding.
     */
    private lateinit var context : Context

    /**
     * 回调接口
     */
    interface ClickListListener {
        fun onClickList(protectionList : List<Protection>)
    }

    /** 点击事件监听器 */
    var clickListListener : ClickListListener?= null

    inner class ProtectionContentViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        val lineContent : View by lazy {
            item.findViewById(R.id.line_content)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProtectionContentViewHolder {
        context = parent.context
         LayoutInflater.from(parent.context).inflate(R.layout.setting_item_protection_content, parent, false).also { view ->
            return ProtectionContentViewHolder(view)
        }

    }

    override fun getItemCount(): Int {

        return protectionList.size
    }

    override fun onBindViewHolder(holder: ProtectionContentViewHolder, position: Int) {

        // The value is converted to Int first, so only an exact 0x000f gets color_1bc7cf; every
        // other value gets color_d9d9d9.
        if (protectionList[position].value.toInt() == 0x000f){
            holder.lineContent.setBackgroundColor(context.getColor(com.iot.iot360.res.R.color.color_1bc7cf))
        }else{
            holder.lineContent.setBackgroundColor(context.getColor(com.iot.iot360.res.R.color.color_d9d9d9))
        }
        holder.itemView.setOnClickListener {
            // The listener gets the full list rather than the tapped position, and a tap does
            // nothing while no listener is set.
            clickListListener?.onClickList(protectionList)
        }
    }

    /**
     * The list is cleared before adding, so an empty input leaves the adapter with no rows.
     */
    fun addData(protectionList: List<Protection>){
        this.protectionList.clear()
        this.protectionList.addAll(protectionList)
        notifyDataSetChanged()
    }
}
