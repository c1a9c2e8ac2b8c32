/*
 * Wraps the included order banner that holds a message text and a buy button. bind() keeps the
 * given root, of any view class, and the constructor finds both children under it by id.
 */
package com.iot.iot360.news.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.iot.iot360.news.R;

/**
 * View binding of news_include_cloud_order.xml (the order banner), as Android's build would generate it.
 */
public final class NewsIncludeCloudOrderBinding implements ViewBinding {
    @NonNull
    private final View rootView;
    @NonNull
    public final TextView tvOrderMsg;
    @NonNull
    public final View btnBuy;

    private NewsIncludeCloudOrderBinding(@NonNull View rootView) {
        this.rootView = rootView;
        tvOrderMsg = rootView.findViewById(R.id.tv_order_msg);
        // Searching from this root rather than from the whole screen picks the buy button inside
        // this banner.
        btnBuy = rootView.findViewById(R.id.btn_buy);
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static NewsIncludeCloudOrderBinding bind(@NonNull View view) {
        return new NewsIncludeCloudOrderBinding(view);
    }
}
