package com.ixroto.base.view.popup

import android.content.Context
import android.view.View
import android.widget.TextView
import com.iot.iot360.base.R
import com.ixroto.base.utils.DayContainer
import com.kizitonwose.calendar.core.CalendarDay
import com.kizitonwose.calendar.core.CalendarMonth
import com.kizitonwose.calendar.core.DayPosition
import com.kizitonwose.calendar.core.daysOfWeek
import com.kizitonwose.calendar.view.CalendarView
import com.kizitonwose.calendar.view.MonthDayBinder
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
        calendarView.dayBinder = object : MonthDayBinder<DayContainer> {
            override fun create(view: View) = DayContainer(view)
            override fun bind(container: DayContainer, data: CalendarDay) = container.bind(
                data.date, data.position == DayPosition.MonthDate,
                if (monthChangeListener?.isPoint(data.date) == true) View.VISIBLE else View.INVISIBLE,
                data.date == selectDay
            ) { daySelectListener?.onDaySelect(data.date) }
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

    fun setOnMonthChangeListener(listener: OnMonthChangeListener) {
        monthChangeListener = listener
    }

    fun setOnDaySelectListener(listener: OnDaySelectListener) {
        daySelectListener = listener
    }
}
