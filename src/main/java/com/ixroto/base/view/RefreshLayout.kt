/*
 * Wraps SwipeRefreshLayout with a listener interface and named methods that stop the spinner and
 * turn pulling on or off.
 */
package com.ixroto.base.view

import android.content.Context
import android.util.AttributeSet
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

/** Pull to refresh around a list. */
class RefreshLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    SwipeRefreshLayout(context, attrs) {

    interface IRefreshListener {
        fun onRefresh()
    }

    fun setRefreshListener(listener: IRefreshListener) = setOnRefreshListener { listener.onRefresh() }

    fun stopRefreshing() {
        // After a pull, the spinner keeps running until this is called.
        isRefreshing = false
    }

    fun setCanRefreshable(can: Boolean) {
        isEnabled = can
    }
}
