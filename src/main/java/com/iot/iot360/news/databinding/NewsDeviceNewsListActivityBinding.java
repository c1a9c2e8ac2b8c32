/*
 * Gives typed access to one device's message list screen: a date row, a list edit bar, a week
 * header above a week calendar, an included month picker, a refreshable list, a bottom tip and a
 * delete bar. bind() takes the inflated LinearLayout root, and the constructor resolves the views
 * by id in one pass. The two included layouts go to their own bindings, so their inner views are
 * reachable as, for example, monthCalender.tvMonth. inflate() creates the layout unattached and
 * leaves its placement to the caller.
 */
package com.iot.iot360.news.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.iot.iot360.base.databinding.MonthCalendarBinding;
import com.iot.iot360.news.R;
import com.ixroto.base.view.RefreshLayout;
import com.kizitonwose.calendar.view.WeekCalendarView;

/**
 * View binding of news_device_news_list_activity.xml, as Android's build would generate it.
 */
public final class NewsDeviceNewsListActivityBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final View llDate;
    @NonNull
    public final TextView tvDate1;
    @NonNull
    public final View rlListEdit;
    @NonNull
    public final View llWeek;
    @NonNull
    public final NewsWeekTitleBinding llWeekContainer;
    @NonNull
    public final WeekCalendarView wcvWeekCalendar;
    @NonNull
    public final MonthCalendarBinding monthCalender;
    @NonNull
    public final RefreshLayout rlRefreshLayout;
    @NonNull
    public final RecyclerView lmrList;
    @NonNull
    public final View tvBottomTip;
    @NonNull
    public final View llDel;
    @NonNull
    public final ImageView ivDel;
    @NonNull
    public final TextView tvDel;

    /**
     * Each lookup runs once, and the final fields keep these references for the binding's life, so
     * views swapped in later are not picked up.
     */
    private NewsDeviceNewsListActivityBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        llDate = rootView.findViewById(R.id.ll_date);
        tvDate1 = rootView.findViewById(R.id.tv_date1);
        rlListEdit = rootView.findViewById(R.id.rl_list_edit);
        llWeek = rootView.findViewById(R.id.ll_week);
        // The included root is wrapped in its own binding, so llWeekContainer.getRoot() is the
        // same view that a lookup of ll_week_container returns.
        llWeekContainer = NewsWeekTitleBinding.bind(rootView.findViewById(R.id.ll_week_container));
        wcvWeekCalendar = rootView.findViewById(R.id.wcv_week_calendar);
        monthCalender = MonthCalendarBinding.bind(rootView.findViewById(R.id.month_calender));
        rlRefreshLayout = rootView.findViewById(R.id.rl_refresh_layout);
        lmrList = rootView.findViewById(R.id.lmr_list);
        tvBottomTip = rootView.findViewById(R.id.tv_bottom_tip);
        llDel = rootView.findViewById(R.id.ll_del);
        ivDel = rootView.findViewById(R.id.iv_del);
        tvDel = rootView.findViewById(R.id.tv_del);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static NewsDeviceNewsListActivityBinding inflate(@NonNull LayoutInflater inflater) {
        // Passing a null parent with attachToRoot false returns the new root without attaching it
        // anywhere.
        return bind(inflater.inflate(R.layout.news_device_news_list_activity, null, false));
    }

    @NonNull
    public static NewsDeviceNewsListActivityBinding bind(@NonNull View view) {
        return new NewsDeviceNewsListActivityBinding((LinearLayout) view);
    }
}
