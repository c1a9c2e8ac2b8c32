/*
 * Shows warned devices in a pull-to-refresh list with a footer, and opens a device's message list
 * on tap, or, in edit mode, selects rows and deletes them. WarnDevViewModel drives the screen:
 * onData observes its tip, loading, edit-state and data LiveData, and refresh, paging and deletion
 * all go through it. Edit commands arrive as Event.NewsAction codes on the event bus, since
 * isRegisterEvent returns true. Selection state goes back out through postAction codes. The
 * isLoadMore flag is shared by the load-more listener and the observers that clear it.
 */
package com.ixroto.news.fragment

import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.common.eventbus.Subscribe
import com.iot.iot360.news.R
import com.iot.iot360.news.databinding.NewsNewsFragmentBinding
import com.ixroto.base.BaseFragment
import com.ixroto.base.dialog.ConfirmDialog
import com.ixroto.base.event.Event
import com.ixroto.base.extra.addLoadMoreListener
import com.ixroto.base.extra.onDataChanged
import com.ixroto.base.extra.openEdit
import com.ixroto.base.extra.postAction
import com.ixroto.base.extra.refresh
import com.ixroto.base.view.RefreshLayout
import com.ixroto.news.DeviceNewsListActivity
import com.ixroto.news.adapter.SelectNewsDeviceAdapter
import com.ixroto.news.viewmodel.WarnDevViewModel

class NewsFragment : BaseFragment<NewsNewsFragmentBinding>() {

    override fun getViewBind(): NewsNewsFragmentBinding {
        return NewsNewsFragmentBinding.inflate(layoutInflater)
    }

    private val warnDevAdapter: SelectNewsDeviceAdapter by lazy {
        SelectNewsDeviceAdapter()
    }

    /**
     * Set from viewMode.isLoadMore() just before loadMore and read back by the second lambda given
     * to addLoadMoreListener. It is cleared in onResume, when loading ends and when data arrives.
     */
    var isLoadMore = false

    override fun onResume() {
        super.onResume()
        // Returning to the fragment stops any refresh spinner and clears the paging flag, so the
        // list resumes idle.
        binding.rlRefreshLayout.stopRefreshing()
        isLoadMore = false
    }

    override fun onViewBind() {
        openEdit(false)
        setStatusBarColor(com.iot.iot360.res.R.color.color_ffffff, true)
        with(binding.ryvList) {
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            adapter = warnDevAdapter
            setHasFixedSize(true)
            with(warnDevAdapter) {
                setOnItemClickListener { adapter, view, position ->
                    if (data.get(position).isEdit) {
                        // Tapping in edit mode only toggles selection; the onDataChanged hook then
                        // reposts 11 or 12 so the host knows whether anything is selected.
                        data.get(position).select = !data.get(position).select
                        notifyDataSetChanged()
                    } else {
                        // Outside edit mode the row's name, did and warning time are passed on. A
                        // null or empty warnTime becomes 0 and "12345" becomes 12345L. Text that
                        // is not numeric makes toLong throw.
                        val devName = data.get(position).devName
                        val did = data.get(position).did
                        val warnTime = data.get(position).warnTime
                        DeviceNewsListActivity.startDeviceNewsListAct(
                            requireActivity(),
                            devName,
                            did,
                            if (warnTime.isNullOrEmpty()) 0 else warnTime.toLong()
                        )
                    }
                }
                // After the adapter reports a data change, the selection is recounted and the host
                // receives 11 or 12.
                onDataChanged {
                    checkSelectCount()
                }
                val footView = LayoutInflater
                    .from(context)
                    .inflate(R.layout.news_msg_list_foot, null)
                addFooterView(footView)
            }
            adapter = warnDevAdapter
            // The view model's own isLoadMore result is copied into the fragment flag before the
            // next page is requested.
            addLoadMoreListener({
                viewMode.apply {
                    this@NewsFragment.isLoadMore = isLoadMore()
                    loadMore()
                }
            }) { isLoadMore }
        }
        binding.rlRefreshLayout.setRefreshListener(object : RefreshLayout.IRefreshListener {
            override fun onRefresh() {
                viewMode.refresh()
            }
        })
        binding.rlEmpty.setOnClickListener {
            viewMode.refresh()
        }
    }

    /**
     * The whole data list is scanned on each call, so any single selected row is enough to post
     * 11.
     */
    private fun checkSelectCount() {
        // 11: at least one item selected, 12: nothing selected
        postAction(
            if (warnDevAdapter.data.filter { it.select }
                    .isNotEmpty()) 11
            else 12
        )
    }

    override fun isRegisterEvent(): Boolean {
        return true
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            setStatusBarColor(com.iot.iot360.res.R.color.color_ffffff, true)
        }
    }

    @Subscribe
    fun onMessageEvent(event: Event.NewsAction) {
        // 0: start multi-select, 1/13: leave edit mode, 2: select all, 3: delete selected
        when (event.action) {
            1 -> openNewsEdit(false)
            0 -> openNewsEdit(true)
            // "Select all" sets select on every row in data, then redraws the list.
            2 -> {
                warnDevAdapter.apply {
                    repeat(data.size) {
                        data[it].select = true
                    }
                    notifyDataSetChanged()
                }
            }
            13 -> openNewsEdit(false)
            3 -> delEvent()
        }
    }

    internal val viewMode: WarnDevViewModel by lazy {
        ViewModelProvider(this)[WarnDevViewModel::class.java]
    }

    override fun onData(savedInstanceState: Bundle?) {
        with(viewMode) {
            // An empty message is ignored, so only tips with text reach showErrorMsg.
            mTip.observe(this@NewsFragment) {
                if (it.msg.isNotEmpty()) {
                    showErrorMsg(it.msg)
                }
            }
            // The end of loading, successful or not, clears isLoadMore so paging can be requested
            // again.
            isLoading.observe(this@NewsFragment) {
                if (it) {
                    showLoading()
                } else {
                    hideLoading()
                    this@NewsFragment.isLoadMore = false
                }
            }
            // While editing, the bottom bar is shown and pull-to-refresh is disabled. The list is
            // redrawn so rows pick up the new edit state.
            isEdit.observe(this@NewsFragment) {
                editState(it)
                openEdit(it)
                binding.emptyBottom.visibility = if (it) View.VISIBLE else View.GONE
                binding.rlRefreshLayout.setCanRefreshable(!it)
                warnDevAdapter.notifyDataSetChanged()
            }
            mData.observe(this@NewsFragment) {
                // The empty view follows the view model's isClearWarnDev answer, not the size of
                // the list handed to the adapter.
                isClearWarnDev { empty ->
                    binding.rlEmpty.visibility = if (empty) View.VISIBLE else View.GONE
                }
                // isRefreshPage() tells the adapter's refresh whether this result is a first page.
                // The spinner and the paging flag are then reset.
                warnDevAdapter.refresh(it, isRefreshPage())
                binding.rlRefreshLayout.stopRefreshing()
                this@NewsFragment.isLoadMore = false
            }
            // The first load starts only after every observer above is attached.
            refresh()
        }
    }

    private fun openNewsEdit(open: Boolean) {
        if (open) {
            // Edit mode turns on only when the list has rows. With an empty list editMode(false)
            // is set and no 0 is posted.
            viewMode.editMode(warnDevAdapter.data.size > 0)
            if (warnDevAdapter.data.size > 0) {
                postAction(0)
            }
        } else {
            // Leaving edit mode always posts 1 first, then switches the view model out of edit
            // mode.
            postAction(1)
            viewMode.editMode(false)
        }
    }

    private fun delEvent() {
        val dialog = ConfirmDialog.create(requireActivity())
        dialog.setPreInit({
            dialog.setContentStr(getString(com.iot.iot360.res.R.string.del_selected_msg))
            dialog.setColorId(com.iot.iot360.res.R.color.color_333333)
            dialog.getTvContent()?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
            dialog.setRightEvent {
                // The selected rows are copied before openNewsEdit(false) runs, so the delete list
                // is fixed before leaving edit mode.
                val delDevList = warnDevAdapter.data.filter {
                    it.select
                }.toMutableList()
                openNewsEdit(false)
                viewMode.delWarnDev(delDevList) {
                    // Only after delWarnDev's callback runs is each deleted row removed from the
                    // adapter data, matched by equality, and cleared in the view model by its did.
                    repeat(delDevList.size) {
                        warnDevAdapter.data.remove(delDevList[it])
                        viewMode.clearDevById(delDevList[it].did)
                    }
                }
            }
        })
        dialog.show()
    }
}
