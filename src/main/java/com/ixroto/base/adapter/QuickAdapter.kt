package com.ixroto.base.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * A list adapter over [data] whose rows are [layoutRes], filled by [convert], with an optional
 * footer after the rows; a tap on a row calls the item click listener with the adapter, the row and
 * its position.
 */
abstract class QuickAdapter<T>(private val layoutRes: Int) : RecyclerView.Adapter<QuickAdapter.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view)

    val data = mutableListOf<T>()

    /** The list's context, once the adapter is set on a RecyclerView. */
    lateinit var context: Context

    private var onItemClick: ((QuickAdapter<T>, View, Int) -> Unit)? = null

    private var footer: View? = null

    abstract fun convert(view: View, item: T)

    open fun addData(list: Collection<T>) {
        data.addAll(list)
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(listener: (adapter: QuickAdapter<T>, view: View, position: Int) -> Unit) {
        onItemClick = listener
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        context = recyclerView.context
    }

    fun addFooterView(view: View) {
        footer = view
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int) = if (position == data.size) FOOTER else 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(
        if (viewType == FOOTER) footer!!.apply { layoutParams = RecyclerView.LayoutParams(-1, -2) }
        else LayoutInflater.from(parent.context).inflate(layoutRes, parent, false)
    )

    override fun onBindViewHolder(holder: Holder, position: Int) {
        if (position == data.size) return
        convert(holder.itemView, data[position])
        holder.itemView.setOnClickListener { onItemClick?.invoke(this, it, holder.bindingAdapterPosition) }
    }

    override fun getItemCount() = data.size + if (footer == null) 0 else 1

    private companion object {
        const val FOOTER = 1
    }
}
