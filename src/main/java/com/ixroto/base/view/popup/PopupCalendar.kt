/*
 * Shows a month calendar in a popup that spans from twelve months back to next month. The cells
 * read the dot state from the month listener and the marked day from selectDay on every bind. A
 * tap goes to the day listener. Each month scroll updates the title and tells the month listener,
 * and new dot data shows only after notifyCalendarChanged.
 */
package com.ixroto.base.view.popup

import android.content.Context
import android.widget.TextView
import com.iot.iot360.base.R
import com.ixroto.base.utils.bindDays
import com.kizitonwose.calendar.core.CalendarMonth
import com.kizitonwose.calendar.core.daysOfWeek
import com.kizitonwose.calendar.view.CalendarView
import razerdp.basepopup.BasePopupWindow
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.YearMonth

/** A month calendar popup, a year back to next month: days with messages show a dot, a tap picks a day. */
class PopupCalendar(context: Context) : BasePopupWindow(context) {

    interface OnMonthChangeListener {
        fun onMonthChange(month: CalendarMonth)
        fun isPoint(day: LocalDate): Boolean
    }

    interface OnDaySelectListener {
        fun onDaySelect(day: LocalDate)
    }

    private var selectDay = LocalDate.now()
    private var monthChangeListener: OnMonthChangeListener? = null
    private var daySelectListener: OnDaySelectListener? = null
    private val calendarView: CalendarView

    init {
        setContentView(R.layout.popup_calendar)
        calendarView = findViewById(R.id.calendar_view)
        // Until a month listener is set, no day shows a dot.
        calendarView.bindDays({ monthChangeListener?.isPoint(it) == true }, { selectDay }) {
            // A tap does not change selectDay, so the mark moves only through setSelectDay.
            daySelectListener?.onDaySelect(it)
        }
        calendarView.monthScrollListener = { month ->
            findViewById<TextView>(R.id.tv_month).text = month.yearMonth.toString()
            monthChangeListener?.onMonthChange(month)
        }
        calendarView.setup(YearMonth.now().minusMonths(12), YearMonth.now().plusMonths(1), daysOfWeek(DayOfWeek.SUNDAY).first())
    }

    fun setSelectDay(day: LocalDate) {
        selectDay = day
        calendarView.scrollToMonth(YearMonth.from(day))
    }

    /** Redraws the days, as when the days with messages have arrived. */
    fun notifyCalendarChanged() = calendarView.notifyCalendarChanged()

    fun setOnMonthChangeListener(listener: OnMonthChangeListener) {
        monthChangeListener = listener
    }

    fun setOnDaySelectListener(listener: OnDaySelectListener) {
        daySelectListener = listener
    }
}
