/*
 * Drives a month calendar panel held in a view binding. viewBind wires the day cells, the month
 * title and the cancel and sure buttons. The marked day lives in selected: the cells read it on
 * every bind, a tap or selectDay changes it, and sure hands it to the callback. Both buttons hide
 * the panel, and only sure passes a day on.
 */
package com.ixroto.base.view

import android.view.View
import com.iot.iot360.base.R
import com.iot.iot360.base.databinding.MonthCalendarBinding
import com.ixroto.base.utils.MonthScrollCallBack
import com.ixroto.base.utils.bindDays
import com.ixroto.base.utils.initCalendar
import com.kizitonwose.calendar.view.CalendarView
import java.time.LocalDate
import java.time.YearMonth

/**
 * A month calendar with cancel and sure: a tap marks a day, sure hands it on. Days with messages
 * show a dot.
 */
class QnMonthCalender(private val binding: MonthCalendarBinding, private var selected: LocalDate) {

    interface QnCalenderCallBack {
        fun onSureClick(day: LocalDate)
        fun isPoint(day: LocalDate): Boolean
        fun onCancel()
        fun onSelectDay(day: LocalDate)
    }

    private var callBack: QnCalenderCallBack? = null
    private var scrollCallBack: MonthScrollCallBack? = null

    val monthCalendarView: CalendarView
        get() = binding.calendarView

    fun setCallBack(callBack: QnCalenderCallBack) {
        this.callBack = callBack
    }

    fun setScrollCallBack(callBack: MonthScrollCallBack) {
        scrollCallBack = callBack
    }

    fun viewBind() {
        // A startTime of 0 starts the range a year before this month, or at the selected day's
        // month if that is earlier, and the range ends at this month.
        initCalendar(selected, 0L, null) { range ->
            monthCalendarView.bindDays({ callBack?.isPoint(it) == true }, { selected }) {
                selected = it
                callBack?.onSelectDay(it)
                // Redraws the cells so the old mark clears and the new one shows, since the cells
                // read selected only when they are bound.
                monthCalendarView.notifyCalendarChanged()
            }
            monthCalendarView.monthScrollListener = { month ->
                binding.tvMonth.text = month.yearMonth.toString()
                scrollCallBack?.scrollEvent(month.yearMonth.atDay(1))
            }
            monthCalendarView.setup(range.startMonth, range.endMonth, range.daysOfWeek.first())
            monthCalendarView.scrollToMonth(range.currentMonth)
        }
        binding.tvCancel.setOnClickListener {
            setMonthLayoutVisibility(View.GONE)
            callBack?.onCancel()
        }
        binding.tvSure.setOnClickListener {
            setMonthLayoutVisibility(View.GONE)
            callBack?.onSureClick(selected)
        }
    }

    fun setMonthLayoutVisibility(visibility: Int) {
        binding.root.visibility = visibility
    }

    /** Opens the calendar on [day], marked. */
    fun selectDay(day: LocalDate) {
        selected = day
        setMonthLayoutVisibility(View.VISIBLE)
        monthCalendarView.scrollToMonth(YearMonth.from(day))
        monthCalendarView.notifyCalendarChanged()
    }
}
