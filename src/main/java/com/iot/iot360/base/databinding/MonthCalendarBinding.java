/*
 * Holds direct references to the month picker's views: a cancel text, the month's title, a confirm
 * text and the calendar. A caller passes an inflated or included root to bind(). The constructor
 * looks each view up once by id, and getRoot() hands back that same root.
 */
package com.iot.iot360.base.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.iot.iot360.base.R;
import com.kizitonwose.calendar.view.CalendarView;

/**
 * View binding of month_calendar.xml, as Android's build would generate it.
 */
public final class MonthCalendarBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final TextView tvCancel;
    @NonNull
    public final TextView tvMonth;
    @NonNull
    public final TextView tvSure;
    @NonNull
    public final CalendarView calendarView;

    private MonthCalendarBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        tvCancel = rootView.findViewById(R.id.tv_cancel);
        tvMonth = rootView.findViewById(R.id.tv_month);
        tvSure = rootView.findViewById(R.id.tv_sure);
        calendarView = rootView.findViewById(R.id.calendar_view);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MonthCalendarBinding bind(@NonNull View view) {
        // The root must be a LinearLayout; a view of any other class throws ClassCastException
        // here.
        return new MonthCalendarBinding((LinearLayout) view);
    }
}
