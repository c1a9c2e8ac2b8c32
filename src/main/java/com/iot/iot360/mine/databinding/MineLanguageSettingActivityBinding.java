/*
 * Wraps the language screen, whose root is a single list. inflate() builds the layout without a
 * parent and passes it to bind(). bind() stores the list both as the only field and as the root.
 */
package com.iot.iot360.mine.databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.iot.iot360.mine.R;

/**
 * View binding of mine_language_setting_activity.xml, as Android's build would generate it.
 */
public final class MineLanguageSettingActivityBinding implements ViewBinding {
    @NonNull
    public final RecyclerView languageList;

    private MineLanguageSettingActivityBinding(@NonNull RecyclerView languageList) {
        this.languageList = languageList;
    }

    @Override
    @NonNull
    public RecyclerView getRoot() {
        return languageList;
    }

    @NonNull
    public static MineLanguageSettingActivityBinding inflate(@NonNull LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.mine_language_setting_activity, null, false));
    }

    @NonNull
    public static MineLanguageSettingActivityBinding bind(@NonNull View view) {
        // View.findViewById also matches the view itself, so a root that is the list with id
        // language_list is found directly. A root with no such id or child gives null here.
        return new MineLanguageSettingActivityBinding((RecyclerView) view.findViewById(R.id.language_list));
    }
}
