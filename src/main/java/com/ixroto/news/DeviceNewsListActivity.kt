/*
 * Shows one device's warning messages for a single day, with a week strip and a hidden month
 * calendar for choosing the day, pull-to-refresh, load-more paging and a multi-select delete mode.
 * The intent supplies a device name, a device id and a yyyy-MM-dd date. onData parses that date
 * and attaches observers to WarnMsgViewModel, and onViewBind builds the list and calendars and
 * requests the first page. Choosing a day in either calendar goes through selectWeekDayDate and
 * then getMsgByDate, which stores the day in the view model and reloads. The isEdit LiveData
 * switches the layout into delete mode, and the adapter's select flags decide which messages the
 * delete dialog removes.
 */
package com.ixroto.news

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.core.view.children
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.iot.iot360.base.databinding.MonthCalendarBinding
import com.iot.iot360.news.databinding.NewsDeviceNewsListActivityBinding
import com.iot.iot360.res.R
import com.kizitonwose.calendar.view.WeekCalendarView
import com.ixroto.base.BaseActivity
import com.ixroto.base.extra.DatePattern
import com.ixroto.base.extra.addLoadMoreListener
import com.ixroto.base.extra.onDataChanged
import com.ixroto.base.extra.refresh
import com.ixroto.base.utils.CalenderCallBack
import com.ixroto.base.utils.MonthScrollCallBack
import com.ixroto.base.utils.initCalendar
import com.ixroto.base.utils.setupWeekCalendar
import com.ixroto.base.view.QnMonthCalender
import com.ixroto.base.view.RefreshLayout
import com.ixroto.news.adapter.SelectNewsAdapter
import com.ixroto.news.bean.WarnMsgInfo
import com.ixroto.news.helper.jumpAction
import com.ixroto.news.helper.parseDateStr
import com.ixroto.media.helper.parseMsgDate
import com.ixroto.news.viewmodel.WarnMsgViewModel
import java.time.LocalDate
import java.time.format.DateTimeFormatter

class DeviceNewsListActivity : BaseActivity<NewsDeviceNewsListActivityBinding>() {

    companion object {
        /**
         * Only the calendar day of the timestamp reaches the screen, because it is reduced to a
         * date string before launch.
         */
        fun startDeviceNewsListAct(activity: Activity, devName: String, did: String, time: Long) {
            val intent = Intent(activity, DeviceNewsListActivity::class.java)
            intent.putExtra("devName", devName)
            intent.putExtra("did", did)
            // The time is passed as a yyyy-MM-dd string because onData reads it back with
            // LocalDate.parse, which expects exactly that ISO form.
            intent.putExtra("date", parseDateStr(time, "yyyy-MM-dd"))
            activity.startActivity(intent)
        }
    }

    internal val warnMsgAdapter by lazy { SelectNewsAdapter() }
    val viewMode by lazy { ViewModelProvider(this)[WarnMsgViewModel::class.java] }
    private val devName: String by lazy { intent?.getStringExtra("devName") ?: "" }
    private val did: String by lazy { intent?.getStringExtra("did") ?: "" }

    /**
     * selectedDate is the day highlighted in the week strip and shown in tvDate1; warnMsgDate is
     * the day the month calendar opens on. Both are lateinit, so onData must assign them before
     * initCalender reads them, otherwise access throws UninitializedPropertyAccessException.
     */
    lateinit var selectedDate: LocalDate

    //消息日期
    private lateinit var warnMsgDate: LocalDate

    private val date: String by lazy { intent?.getStringExtra("date") ?: "" }

    private lateinit var qnMonthCalender: QnMonthCalender
    private val weekCalendarView: WeekCalendarView
        get() = binding.wcvWeekCalendar

    /**
     * Set while a load-more page is requested; it is cleared when loading ends, when data arrives
     * and on resume, so the next page can be requested.
     */
    private var isLoadMore = false

    override fun getViewBind(): NewsDeviceNewsListActivityBinding =
        NewsDeviceNewsListActivityBinding.inflate(layoutInflater)

    override fun onData(savedInstanceState: Bundle?) {
        setTitleStr(devName)
        selectedDate = LocalDate.parse(date)
        warnMsgDate = LocalDate.parse(date)
        // A false loading state also clears isLoadMore, so a request that ends without data still
        // allows the next load-more.
        viewMode.isLoading.observe(this) {
            if (it) {
                showLoading()
            } else {
                hideLoading()
                isLoadMore = false
            }
        }
        viewMode.mError.observe(this) {
            showErrorMsg(it)
        }
        // Entering edit mode hides the calendars and bottom tip, shows the delete bar and disables
        // pull-to-refresh; the full adapter refresh redraws rows in their new edit state.
        viewMode.isEdit.observe(this) {
            viewMode.setEditState(it)
            openEdit(it)
            binding.llWeek.visibility = if (it) View.GONE else View.VISIBLE
            binding.llDate.visibility = if (it) View.GONE else View.VISIBLE
            binding.tvBottomTip.visibility = if (it) View.GONE else View.VISIBLE
            binding.llDel.visibility = if (it) View.VISIBLE else View.GONE
            binding.rlRefreshLayout.setCanRefreshable(!it)
            warnMsgAdapter.notifyDataSetChanged()
        }
        // On page 1 the list is replaced, and on later pages it is extended. An empty first page
        // removes the current day's entry from mMsgWithSign, because that day has no messages
        // left.
        viewMode.mData.observe(this) { list ->
            binding.rlRefreshLayout.stopRefreshing()
            warnMsgAdapter.refresh(list, viewMode.page == 1)
            if ((list.isNullOrEmpty()) && viewMode.page == 1) {
                viewMode.mMsgWithSign.removeIf { it.msgDate == viewMode.mDate.value }
            }
            isLoadMore = false
            hideLoading()
        }
        // Seeds the view model with the day and device id taken from the intent.
        viewMode.mDate.value = date
        viewMode.mDid.value = did
    }

    override fun onViewBind() {

        binding.lmrList.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = warnMsgAdapter
            setHasFixedSize(true)
        }
        warnMsgAdapter.apply {
            // The click is resolved through the adapter's data list at the tapped position.
            setOnItemClickListener { _, _, position ->
                val data = data[position]
                if (data.isEdit) {
                    // In edit mode a tap only toggles the selection; the onDataChanged listener
                    // then recomputes whether delete is enabled.
                    this.data[position].select = !this.data[position].select
                    notifyDataSetChanged()
                } else {
                    jumpAction(data.msg)
                }
            }

            //选中计数监听
            onDataChanged {
                checkSelectCount()
            }
            val footView = LayoutInflater.from(context)
                .inflate(com.iot.iot360.news.R.layout.news_msg_list_foot, null)
            addFooterView(footView)
        }
        // The adapter is assigned again after the footer view has been added.
        binding.lmrList.adapter = warnMsgAdapter

        // The first lambda copies the view model's isLoadMore flag before requesting the next
        // page, and the second lambda reports that flag back to the listener as the in-progress
        // state.
        binding.lmrList.addLoadMoreListener({
            isLoadMore = viewMode.isLoadMore
            viewMode.loadMore()
        }) { isLoadMore }

        binding.rlRefreshLayout.setRefreshListener(object : RefreshLayout.IRefreshListener {
            override fun onRefresh() {
                viewMode.getMessage()
            }
        })
        binding.rlListEdit.setOnClickListener {
            viewMode.editMode(true)
        }
        binding.llDel.setOnClickListener {
            showDelDialog()
        }

        // The calendars are built first, because the marker callback redraws both calendar views,
        // including qnMonthCalender, which initCalender creates.
        initCalender()
        updateMsgWithSign()
        viewMode.getMessage()
    }

    private fun initCalender() {
        // The week array needs at least as many entries as llWeekContainer has TextView children;
        // a shorter array throws IndexOutOfBoundsException.
        val week = resources.getStringArray(R.array.week)
        binding.llWeekContainer.root.children.map { it as TextView }.forEachIndexed { index, tv ->
            tv.text = week[index]
        }
        binding.tvDate1.setOnClickListener {
            qnMonthCalender.selectDay(selectedDate)
        }
        initMonthCalendar()
        selectWeekDayDate(warnMsgDate)
    }

    private fun initMonthCalendar() {
        val binding = MonthCalendarBinding.bind(binding.monthCalender.root)
        // The month calendar starts hidden. Confirming a day moves the week strip to that day and
        // loads its messages, and the dots come from the view model's isPoint.
        qnMonthCalender = QnMonthCalender(binding, warnMsgDate).apply {
            setCallBack(object : QnMonthCalender.QnCalenderCallBack {
                override fun onSureClick(day: LocalDate) {
                    selectWeekDayDate(day)
                    getMsgByDate(day)
                }

                override fun isPoint(day: LocalDate): Boolean = viewMode.isPoint(day)

                override fun onCancel() {

                }

                override fun onSelectDay(day: LocalDate) {

                }

            })
            setScrollCallBack(object : MonthScrollCallBack {
                override fun scrollEvent(day: LocalDate) {

                }

            })
            viewBind()
            setMonthLayoutVisibility(View.GONE)
        }


    }


    private fun initWeekCalender(day: LocalDate) {
        // The week calendar is set up again for every selected day. Its dot callback maps isPoint
        // to VISIBLE or GONE, and selectFlag returns selectedDate so that day is drawn as
        // selected.
        initCalendar(day, 0L, calenderCallBack = null) {
            setupWeekCalendar(
                weekCalendarView, it.startMonth, it.endMonth, it.currentMonth, it.daysOfWeek,
                object : CalenderCallBack {
                    override fun isPoint(day: LocalDate): Int = if (viewMode.isPoint(day)) View.VISIBLE else View.GONE

                    override fun selectDate(date: LocalDate) {
                        selectWeekDayDate(date)
                        getMsgByDate(date)
                    }

                    override fun selectFlag(): LocalDate = selectedDate
                }
            )
            upDateWeekCalendarTvDate(selectedDate)
        }
    }

    /**
     * A null date is ignored. selectedDate is assigned before the rebuild, because the week
     * calendar's selectFlag callback reads it while redrawing.
     */
    internal fun selectWeekDayDate(date: LocalDate?) {
        date?.let {
            selectedDate = it
            initWeekCalender(it)
            weekCalendarView.notifyDateChanged(it)
            weekCalendarView.scrollToDate(it)
            upDateWeekCalendarTvDate(it)
        }
    }

    /**
     * Loads the message markers and redraws the week and month calendars.
     */
    private fun updateMsgWithSign(day: LocalDate? = null) {
        viewMode.getMsgWithSign(day) {
            weekCalendarView.notifyCalendarChanged()
            qnMonthCalender.monthCalendarView.notifyCalendarChanged()
        }
    }

    private fun upDateWeekCalendarTvDate(day: LocalDate) {
        // DatePattern is taken from the day itself, so the format of the date text can vary with
        // the day shown.
        binding.tvDate1.text = day.format(DateTimeFormatter.ofPattern(day.DatePattern()))
    }

    fun getMsgByDate(date: LocalDate) {
        binding.rlRefreshLayout.stopRefreshing()
        // The day is converted with parseMsgDate into the string form that mDate holds; the data
        // observer compares that string with each entry's msgDate.
        viewMode.mDate.value = date.parseMsgDate()
        viewMode.getMessage()
    }

    private fun showDelDialog() {
        val cnfString = getString(R.string.del_selected_msg)
        showConfirmDialog(cnfString, {
            val selectedList = warnMsgAdapter.data.filter { it.select }
            // Blank ids are dropped before joining. For example, ids "a", "" and "b" become "a,b".
            val ids = selectedList.map { it.msg.id }.filter { it.isNotEmpty() }.joinToString(",")
            // An empty selection joins to "" and is treated as a failure.
            if (ids.isNotEmpty()) viewMode.delWarnMessage(ids) {
                //删除当前页内数据
                selectedList.forEach {
                    warnMsgAdapter.data.remove(it)
                    viewMode.clearMsgById(it.msg.id)
                }

                viewMode.editMode(false)
            }
            else showErrorMsg(getString(R.string.del_msg_fail))
        })
    }

    /**
     * The left title button cancels edit mode, and the right one marks every loaded message as
     * selected.
     */
    override fun leftStrListen(): View.OnClickListener = View.OnClickListener {
        viewMode.editMode(false)
    }

    override fun rightStrListen(): View.OnClickListener = View.OnClickListener {
        warnMsgAdapter.data.forEach { it.select = true }
        warnMsgAdapter.notifyDataSetChanged()
    }

    override fun setLeftStr(): Int = R.string.cancel

    /**
     * The delete bar is enabled only while at least one loaded message is selected; the adapter's
     * onDataChanged listener calls this after each change.
     */
    private fun checkSelectCount() {
        isDelEnabled(warnMsgAdapter.data.any { it.select })
    }

    private fun isDelEnabled(enabled: Boolean) {
        binding.tvDel.isEnabled = enabled
        binding.ivDel.isEnabled = enabled
        binding.llDel.isClickable = enabled
    }

    /**
     * In edit mode, back only leaves edit mode; otherwise it closes the screen.
     */
    override fun onPhoneBackPressed() {
        if (viewMode.isEdit.value == true) viewMode.editMode(false)
        else finish()
    }

    /**
     * Clears any refresh animation and the load-more flag left over from before the screen was
     * paused.
     */
    override fun onResume() {
        super.onResume()
        binding.rlRefreshLayout.stopRefreshing()
        isLoadMore = false
    }
}
