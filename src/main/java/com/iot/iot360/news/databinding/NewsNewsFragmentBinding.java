/*
 * Wraps a news tab laid out in a FrameLayout: a refresh layout around a list, plus an empty-state
 * view with a bottom part. bind() casts the root to FrameLayout, and the constructor resolves the
 * four views by id once. The resulting fields stay fixed for the binding's life.
 */
package com.iot.iot360.news.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.iot.iot360.news.R;
import com.ixroto.base.view.RefreshLayout;

/**
 * View binding of news_news_fragment.xml, as Android's build would generate it.
 */
public final class NewsNewsFragmentBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;
    @NonNull
    public final RefreshLayout rlRefreshLayout;
    @NonNull
    public final RecyclerView ryvList;
    @NonNull
    public final View rlEmpty;
    @NonNull
    public final View emptyBottom;

    private NewsNewsFragmentBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
        rlRefreshLayout = rootView.findViewById(R.id.rl_refresh_layout);
        ryvList = rootView.findViewById(R.id.ryv_list);
        rlEmpty = rootView.findViewById(R.id.rl_empty);
        emptyBottom = rootView.findViewById(R.id.empty_bottom);
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static NewsNewsFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.news_news_fragment, null, false));
    }

    @NonNull
    public static NewsNewsFragmentBinding bind(@NonNull View view) {
        // A root that is not a FrameLayout throws ClassCastException here.
        return new NewsNewsFragmentBinding((FrameLayout) view);
    }
}
