/*
 * Wraps an included order banner that has a hint text, a buy button and a close control. bind()
 * accepts a root of any view class, so it works whatever container the included layout uses. The
 * constructor looks up the three children once by id.
 */
package com.iot.iot360.news.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.iot.iot360.news.R;

/**
 * View binding of news_include_bottom_cloud_order.xml (the bottom order banner), as Android's build
 * would generate it.
 */
public final class NewsIncludeBottomCloudOrderBinding implements ViewBinding {
    @NonNull
    private final View rootView;
    @NonNull
    public final TextView tvOrderHint;
    @NonNull
    public final View btnBuy;
    @NonNull
    public final View ivOrdearClose;

    private NewsIncludeBottomCloudOrderBinding(@NonNull View rootView) {
        this.rootView = rootView;
        // Lookups are scoped to this root, so btn_buy resolves inside this banner even when a
        // sibling include on the same screen has a btn_buy of its own.
        tvOrderHint = rootView.findViewById(R.id.tv_order_hint);
        btnBuy = rootView.findViewById(R.id.btn_buy);
        ivOrdearClose = rootView.findViewById(R.id.iv_ordear_close);
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static NewsIncludeBottomCloudOrderBinding bind(@NonNull View view) {
        return new NewsIncludeBottomCloudOrderBinding(view);
    }
}
