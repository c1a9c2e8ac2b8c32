package com.ixroto.mine.adapter

import android.view.View
import android.widget.TextView
import com.iot.iot360.mine.R
import com.ixroto.base.adapter.QuickAdapter
import com.ixroto.mine.bean.LanguageItem

/**
 * A row a language: its name, and a mark on the selected one.
 */
class SelectLanguageAdapter : QuickAdapter<LanguageItem>(R.layout.mine_item_language) {
    override fun convert(view: View, item: LanguageItem) {
        view.findViewById<TextView>(R.id.tv_name).text = item.name
        view.findViewById<View>(R.id.tv_select).visibility = if (item.select) View.VISIBLE else View.INVISIBLE
    }
}
