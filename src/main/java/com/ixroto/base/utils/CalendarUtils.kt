package com.ixroto.base.utils

import android.view.View
import android.widget.TextView
import com.iot.iot360.base.R
import com.kizitonwose.calendar.core.CalendarDay
import com.kizitonwose.calendar.core.DayPosition
import com.kizitonwose.calendar.core.WeekDay
import com.kizitonwose.calendar.core.daysOfWeek
import com.kizitonwose.calendar.view.CalendarView
import com.kizitonwose.calendar.view.MonthDayBinder
import com.kizitonwose.calendar.view.ViewContainer
import com.kizitonwose.calendar.view.WeekCalendarView
import com.kizitonwose.calendar.view.WeekDayBinder
import java.time.DayOfWeek
import java.time.Instant
import java.time.LocalDate
import java.time.YearMonth
import java.time.ZoneId

/** What a calendar asks its screen: a day's dot (visibility), a picked day and the marked one. */
interface CalenderCallBack {
    fun isPoint(day: LocalDate): Int
    fun selectDate(date: LocalDate)
    fun selectFlag(): LocalDate
}

interface MonthScrollCallBack {
    /** The calendar shows the month of [day], its first day. */
    fun scrollEvent(day: LocalDate)
}

/** The months a calendar spans and its week days, Sunday first. */
class CalendarRange(val startMonth: YearMonth, val endMonth: YearMonth, val currentMonth: YearMonth, val daysOfWeek: List<DayOfWeek>)

/**
 * The range of a calendar showing [day]: from the month of [startTime] (epoch ms; 0 for a year
 * back) to this month. [calenderCallBack], if given, is told the day picked.
 */
fun initCalendar(day: LocalDate, startTime: Long, calenderCallBack: CalenderCallBack?, block: (CalendarRange) -> Unit) {
    val start = if (startTime > 0) YearMonth.from(Instant.ofEpochMilli(startTime).atZone(ZoneId.systemDefault()))
    else YearMonth.now().minusMonths(12)
    block(CalendarRange(minOf(start, YearMonth.from(day)), YearMonth.now(), YearMonth.from(day), daysOfWeek(DayOfWeek.SUNDAY)))
    calenderCallBack?.selectDate(day)
}

/** A day cell: the day's number, a dot for days with messages, the marked day highlighted. */
class DayContainer(view: View) : ViewContainer(view) {
    val tvDay: TextView = view.findViewById(R.id.tv_day)
    val vPoint: View = view.findViewById(R.id.v_point)

    fun bind(date: LocalDate, inMonth: Boolean, point: Int, marked: Boolean, onClick: () -> Unit) {
        tvDay.text = if (inMonth) date.dayOfMonth.toString() else ""
        tvDay.isSelected = marked && inMonth
        vPoint.visibility = if (inMonth) point else View.INVISIBLE
        view.setOnClickListener { if (inMonth) onClick() }
    }
}

/** A month calendar's day cells: a dot where [isPoint], the [selected] day marked, a tap hands on the day. */
fun CalendarView.bindDays(isPoint: (LocalDate) -> Boolean, selected: () -> LocalDate, onPick: (LocalDate) -> Unit) {
    dayBinder = object : MonthDayBinder<DayContainer> {
        override fun create(view: View) = DayContainer(view)
        override fun bind(container: DayContainer, data: CalendarDay) = container.bind(
            data.date, data.position == DayPosition.MonthDate,
            if (isPoint(data.date)) View.VISIBLE else View.INVISIBLE, data.date == selected()
        ) { onPick(data.date) }
    }
}

fun setupWeekCalendar(
    view: WeekCalendarView,
    startMonth: YearMonth,
    endMonth: YearMonth,
    currentMonth: YearMonth,
    daysOfWeek: List<DayOfWeek>,
    callBack: CalenderCallBack
) {
    view.dayBinder = object : WeekDayBinder<DayContainer> {
        override fun create(view: View) = DayContainer(view)
        override fun bind(container: DayContainer, data: WeekDay) = container.bind(
            data.date, true, callBack.isPoint(data.date), data.date == callBack.selectFlag()
        ) { callBack.selectDate(data.date) }
    }
    view.setup(startMonth.atDay(1), endMonth.atEndOfMonth(), daysOfWeek.first())
    view.scrollToWeek(currentMonth.atDay(1))
}
