/*
 * Builds its view from an inflated layout wrapped in a ViewBinding lambda, adds the two tab
 * fragments once and shows one at a time. The tabs and the host talk only through the app's event
 * bus: buttons post NewsAction codes, and HostAction codes from the fragments swap the tab bar for
 * the delete bar and enable delete. The activity registers with the bus in onViewBind and
 * unregisters in onDestroy.
 */
package com.ixroto.main

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import com.google.common.eventbus.Subscribe
import com.iot.iot360.R
import com.ixroto.base.BaseActivity
import com.ixroto.base.app.App
import com.ixroto.base.event.Event
import com.ixroto.news.fragment.NewsFragment
import com.ixroto.news.fragment.NewsNewFragment

/**
 * The main tab screen (route /main/TabActivity), the launcher: hosts the tab fragments, switched by
 * hide and show. It is their host for multi-select: an edit entry, and while a tab edits, the
 * title bar's cancel and select all and a delete bar (enabled while something is selected).
 */
class TabActivity : BaseActivity<ViewBinding>() {

    private lateinit var root: View

    private val tabIds = listOf(R.id.tv_tab_news, R.id.tv_tab_messages)

    override fun getViewBind(): ViewBinding {
        root = layoutInflater.inflate(R.layout.main_tab_activity, null)
        return ViewBinding { root }
    }

    override fun onViewBind() {
        // After a recreation the fragments are restored already, so adding them again would make
        // duplicates.
        if (supportFragmentManager.fragments.isEmpty()) {
            supportFragmentManager.beginTransaction()
                .add(R.id.fl_tab_content, NewsFragment())
                .add(R.id.fl_tab_content, NewsNewFragment())
                .commitNow()
        }
        tabIds.forEachIndexed { index, id -> findViewById<View>(id).setOnClickListener { showTab(index) } }
        showTab(0)
        // Posts 0 to start multi-select. Delete posts 3, which asks the editing tab to delete its
        // selection.
        findViewById<View>(R.id.tv_edit).setOnClickListener { post(0) }
        findViewById<View>(R.id.tv_delete).setOnClickListener { post(3) }
        App.getApp().eventBus.register(this)
    }

    private fun showTab(index: Int) {
        val transaction = supportFragmentManager.beginTransaction()
        // Positions in fragments are matched to tabIds by index, news first and then messages, in
        // the order the fragments were added.
        supportFragmentManager.fragments.forEachIndexed { i, fragment: Fragment ->
            if (i == index) transaction.show(fragment) else transaction.hide(fragment)
        }
        transaction.commitNow()
        tabIds.forEachIndexed { i, id -> findViewById<View>(id).isSelected = i == index }
        // the messages tab has an edit entry of its own
        findViewById<View>(R.id.tv_edit).visibility = if (index == 0) View.VISIBLE else View.GONE
    }

    private fun post(action: Int) = App.getApp().eventBus.post(Event.NewsAction(action))

    @Subscribe
    fun onHostAction(event: Event.HostAction) {
        // 0 and 1 swap the tab bar for the delete bar and back. 11 and 12 only enable or disable
        // delete. Any other code is ignored.
        when (event.action) {
            0 -> editing(true)
            1 -> editing(false)
            11 -> findViewById<TextView>(R.id.tv_delete).isEnabled = true
            12 -> findViewById<TextView>(R.id.tv_delete).isEnabled = false
        }
    }

    private fun editing(edit: Boolean) {
        findViewById<View>(R.id.ll_tabs).visibility = if (edit) View.GONE else View.VISIBLE
        findViewById<View>(R.id.tv_delete).visibility = if (edit) View.VISIBLE else View.GONE
        // Leaving edit mode also disables delete, so the next edit starts disabled until a tab
        // reports a selection with 11.
        if (!edit) findViewById<View>(R.id.tv_delete).isEnabled = false
    }

    /**
     * The title bar's left text cancels editing (1), and the right one selects all (2).
     */
    override fun leftStrListen(): View.OnClickListener = View.OnClickListener { post(1) }

    override fun rightStrListen(): View.OnClickListener = View.OnClickListener { post(2) }

    override fun onDestroy() {
        App.getApp().eventBus.unregister(this)
        super.onDestroy()
    }
}
