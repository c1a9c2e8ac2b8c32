package com.ixroto.base.extra

import androidx.fragment.app.Fragment
import com.google.gson.Gson
import androidx.recyclerview.widget.RecyclerView
import com.ixroto.base.BaseActivity
import com.ixroto.base.adapter.QuickAdapter
import com.ixroto.base.app.App
import com.ixroto.base.event.Event
import java.time.LocalDate
import java.time.format.DateTimeFormatter

/** Tells the host activity of this fragment's edit state and selection (see Event.HostAction). */
fun Fragment.postAction(action: Int) = App.getApp().eventBus.post(Event.HostAction(action))

/** Puts the host's title bar into or out of edit mode. */
fun Fragment.openEdit(open: Boolean) {
    (activity as? BaseActivity<*>)?.openEdit(open)
}

/** Calls [onLoadMore] when the list is scrolled to its end, unless [isLoading] says a load runs. */
fun RecyclerView.addLoadMoreListener(onLoadMore: () -> Unit, isLoading: () -> Boolean) {
    addOnScrollListener(object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            if (dy > 0 && !recyclerView.canScrollVertically(1) && !isLoading()) onLoadMore()
        }
    })
}

/** Calls [action] whenever the adapter's data or selection changes. */
fun RecyclerView.Adapter<*>.onDataChanged(action: () -> Unit) {
    registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
        override fun onChanged() = action()
        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) = action()
    })
}

/** Shows [list]: the first page replaces the rows, a later one is appended. */
fun <T> QuickAdapter<T>.refresh(list: List<T>?, isFirstPage: Boolean) {
    if (isFirstPage) data.clear()
    list?.let { data.addAll(it) }
    notifyDataSetChanged()
}

/** The pattern a date label uses: the year is left out for this year's dates. */
fun LocalDate.DatePattern(): String = if (year == LocalDate.now().year) "MM-dd" else "yyyy-MM-dd"

/** The date as shown on a date label, yyyy-MM-dd. */
fun toYYYYMMDD(date: LocalDate): String = date.format(DateTimeFormatter.ISO_LOCAL_DATE)

/** The number in this text, 0 when it is none. */
fun String.safeToInt(): Int = toIntOrNull() ?: 0

fun toJson(any: Any?): String = Gson().toJson(any)
