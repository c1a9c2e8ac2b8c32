/*
 * Gives the messages tab typed access to its views: the device picker, the search and tag rows,
 * the message list inside a refresh layout, the empty and no-device panels, the edit controls and
 * four included banners. bind() takes the inflated LinearLayout root, and the constructor resolves
 * each id once. The two order banners get their own bindings so their children can be reached. The
 * AI alarm and cloud ad includes are exposed only through their root views.
 */
package com.iot.iot360.news.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.iot.iot360.news.R;
import com.ixroto.base.view.LoadMoreRecycler;
import com.ixroto.base.view.RefreshLayout;

/**
 * View binding of news_new_fragment.xml, as Android's build would generate it.
 */
public final class NewsNewFragmentBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final View btnNowBind;
    /**
     * Typed only as ViewBinding, this field offers nothing but getRoot(), which returns the
     * included layout's root.
     */
    @NonNull
    public final ViewBinding iAiAlarmLayout;
    @NonNull
    public final NewsIncludeBottomCloudOrderBinding iBottomCloudOrderAdLayout;
    @NonNull
    public final ViewBinding iCloudAdLayout;
    @NonNull
    public final NewsIncludeCloudOrderBinding iCloudOrderAdLayout;
    @NonNull
    public final View ivEdit;
    @NonNull
    public final View ivGoToAiAlarmClose;
    @NonNull
    public final View ivQianXun;
    @NonNull
    public final View llGoToAiAlarmLayout;
    @NonNull
    public final View llMessageHeadLayout;
    @NonNull
    public final View llMessageLayout;
    @NonNull
    public final View llNoDeviceLayout;
    @NonNull
    public final View llNoMsg;
    @NonNull
    public final View llSearchLayout;
    @NonNull
    public final View llSelectDeviceLayout;
    @NonNull
    public final RefreshLayout rlRefreshLayout;
    @NonNull
    public final LoadMoreRecycler rvMessageList;
    @NonNull
    public final RecyclerView rvTagList;
    @NonNull
    public final View tvAllSelect;
    @NonNull
    public final View tvCancel;
    @NonNull
    public final TextView tvDate;
    @NonNull
    public final TextView tvEventCount;
    @NonNull
    public final View tvGoBuyAiAlarm;
    @NonNull
    public final View tvSearch;
    @NonNull
    public final TextView tvSelectDevice;
    @NonNull
    public final TextView tvWelcomePop;

    private NewsNewFragmentBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        btnNowBind = rootView.findViewById(R.id.btn_now_bind);
        // The found view is kept in a local so that the lambda below, which implements
        // ViewBinding's single getRoot() method, returns that same view on every call.
        View iAiAlarmLayoutView = rootView.findViewById(R.id.i_ai_alarm_layout);
        iAiAlarmLayout = () -> iAiAlarmLayoutView;
        // The included banner's root goes to its own binding, which looks up tv_order_hint,
        // btn_buy and iv_ordear_close inside it.
        iBottomCloudOrderAdLayout = NewsIncludeBottomCloudOrderBinding.bind(rootView.findViewById(R.id.i_bottom_cloud_order_ad_layout));
        View iCloudAdLayoutView = rootView.findViewById(R.id.i_cloud_ad_layout);
        iCloudAdLayout = () -> iCloudAdLayoutView;
        // Both order banners contain btn_buy, and each binding searches only below its own
        // include, so iCloudOrderAdLayout.btnBuy and iBottomCloudOrderAdLayout.btnBuy are
        // different views.
        iCloudOrderAdLayout = NewsIncludeCloudOrderBinding.bind(rootView.findViewById(R.id.i_cloud_order_ad_layout));
        ivEdit = rootView.findViewById(R.id.iv_edit);
        ivGoToAiAlarmClose = rootView.findViewById(R.id.iv_go_to_ai_alarm_close);
        ivQianXun = rootView.findViewById(R.id.iv_qian_xun);
        llGoToAiAlarmLayout = rootView.findViewById(R.id.ll_go_to_ai_alarm_layout);
        llMessageHeadLayout = rootView.findViewById(R.id.ll_message_head_layout);
        llMessageLayout = rootView.findViewById(R.id.ll_message_layout);
        llNoDeviceLayout = rootView.findViewById(R.id.ll_no_device_layout);
        llNoMsg = rootView.findViewById(R.id.ll_no_msg);
        llSearchLayout = rootView.findViewById(R.id.ll_search_layout);
        llSelectDeviceLayout = rootView.findViewById(R.id.ll_select_device_layout);
        rlRefreshLayout = rootView.findViewById(R.id.rl_refresh_layout);
        // Because the field is typed LoadMoreRecycler, the view with this id must be that class or
        // a subclass; any other class fails here with ClassCastException.
        rvMessageList = rootView.findViewById(R.id.rv_message_list);
        rvTagList = rootView.findViewById(R.id.rv_tag_list);
        tvAllSelect = rootView.findViewById(R.id.tv_all_select);
        tvCancel = rootView.findViewById(R.id.tv_cancel);
        tvDate = rootView.findViewById(R.id.tv_date);
        tvEventCount = rootView.findViewById(R.id.tv_event_count);
        tvGoBuyAiAlarm = rootView.findViewById(R.id.tv_go_buy_ai_alarm);
        tvSearch = rootView.findViewById(R.id.tv_search);
        tvSelectDevice = rootView.findViewById(R.id.tv_select_device);
        tvWelcomePop = rootView.findViewById(R.id.tv_welcome_pop);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static NewsNewFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        // The layout is inflated with no parent and not attached; the caller places the root.
        return bind(inflater.inflate(R.layout.news_new_fragment, null, false));
    }

    @NonNull
    public static NewsNewFragmentBinding bind(@NonNull View view) {
        return new NewsNewFragmentBinding((LinearLayout) view);
    }
}
