package com.ixroto.base.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * A list adapter over [data] whose rows are [layoutRes], filled by [convert]; a tap on a row calls
 * the item click listener with the adapter, the row and its position.
 */
abstract class QuickAdapter<T>(private val layoutRes: Int) : RecyclerView.Adapter<QuickAdapter.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view)

    val data = mutableListOf<T>()

    private var onItemClick: ((QuickAdapter<T>, View, Int) -> Unit)? = null

    abstract fun convert(view: View, item: T)

    fun addData(list: Collection<T>) {
        data.addAll(list)
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(listener: (adapter: QuickAdapter<T>, view: View, position: Int) -> Unit) {
        onItemClick = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(layoutRes, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        convert(holder.itemView, data[position])
        holder.itemView.setOnClickListener { onItemClick?.invoke(this, it, holder.bindingAdapterPosition) }
    }

    override fun getItemCount() = data.size
}
