/*
 * Converts dp to pixels, rounding to the nearest value: 10dp at density 2.75 gives 28.
 */
package com.ixroto.base.utils

import android.content.Context

object Screen {
    fun dip2px(context: Context, dp: Float): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()
}
