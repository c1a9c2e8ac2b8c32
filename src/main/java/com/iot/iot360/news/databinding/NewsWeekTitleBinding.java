package com.iot.iot360.news.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * View binding of news_week_title.xml (the week days' header), as Android's build would generate it.
 */
public final class NewsWeekTitleBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    private NewsWeekTitleBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static NewsWeekTitleBinding bind(@NonNull View view) {
        return new NewsWeekTitleBinding((LinearLayout) view);
    }
}
