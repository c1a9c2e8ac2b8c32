/*
 * Lets the user pick an app language from Constant.languageMap in a single-choice list and saves
 * the choice. onData loads the saved code, or else the default locale's country, and builds the
 * items. onViewBind then binds those items to the RecyclerView and shows a complete action in the
 * title bar. That action asks for confirmation on the selected item. Confirming stores its tag
 * under "language_code", finishes the open activities and routes to the tab screen; cancelling
 * resets the checks to the loaded code.
 */
package com.ixroto.mine

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.launcher.ARouter
import com.iot.iot360.mine.databinding.MineLanguageSettingActivityBinding
import com.iot.iot360.res.R
import com.ixroto.base.BaseActivity
import com.ixroto.base.app.App
import com.ixroto.base.constant.Constant
import com.ixroto.base.data.sp.SharedPreferencesUtil
import com.ixroto.mine.adapter.SelectLanguageAdapter
import com.ixroto.mine.bean.LanguageItem
import java.util.Locale

class LanguageSettingActivity : BaseActivity<MineLanguageSettingActivityBinding>() {
    private val adapter by lazy { SelectLanguageAdapter() }
    /**
     * Overwritten in onData by the stored code when one exists; both paths fall back to the
     * locale's country code.
     */
    private var languageCode = Locale.getDefault().country
    private var languageData: MutableList<LanguageItem> = mutableListOf()
    private val languages = Constant.languageMap
    private fun showRightStr() = with(getString(R.string.complete)) {
        setRightTvText(this)
        setRightVisibility(View.VISIBLE)
        setRightOnClickListener { openTipDialog() }
    }

    private fun showTip(tag: String) {
        showConfirmDialog(
            getString(R.string.does_restart_take_effect),
            { saveLanguage(tag) },
            {
                //点击取消后 恢复选中状态
                adapter.data.map {
                    // Rebuilds the selection from languageCode, which still holds the code loaded
                    // in onData because the dialog path never assigns the field (saveLanguage's
                    // parameter shadows it).
                    it.select = it.tag == languageCode
                    it
                }.also { adapter.notifyDataSetChanged() }
            })
    }

    override fun getViewBind(): MineLanguageSettingActivityBinding {
        return MineLanguageSettingActivityBinding.inflate(layoutInflater)
    }


    override fun onData(savedInstanceState: Bundle?) {
        languageCode = SharedPreferencesUtil.getString("language_code")
            .let { if (it.isNullOrEmpty()) Locale.getDefault().country else it }
        getLanguageData()
    }

    override fun onViewBind() {
        adapter.let { adapter ->
            binding.languageList.let { languageList ->
                languageList.layoutManager = LinearLayoutManager(languageList.context)
                languageList.adapter = adapter
                languageList.setHasFixedSize(true)
                // Keeps one item selected: every entry is cleared first, then the tapped one is
                // set, so tapping the already-selected row leaves it selected.
                adapter.setOnItemClickListener { _, _, position ->
                    (adapter.data.lastIndex).let { index ->
                        adapter.data[position].let { item ->
                            repeat(index + 1) {
                                adapter.data[it].select = false
                            }
                            item.select = true
                            adapter.notifyDataSetChanged()
                        }
                    }
                }
                // onData must run before this, since languageData is filled there; otherwise the
                // list would be empty.
                adapter.addData(languageData)

            }
        }
        showRightStr()
    }

    companion object {
        fun startLanguageSettingActivity(activity: Activity) {
            activity.startActivity(Intent(activity, LanguageSettingActivity::class.java))
        }
    }

    override fun setTitle() = R.string.setting_language
    private fun openTipDialog() {
        // If nothing is selected, for example when no map value matched the loaded code and no row
        // was tapped, the button does nothing; otherwise the first selected item's tag is used.
        adapter.data.filter { it.select }.also {
            if (it.isNotEmpty()) {
                showTip(it[0].tag)
            }
        }
    }

    private fun getLanguageData() {
        languageData = languages.map {
            // Preselects the entry whose map value equals languageCode; the map key and value are
            // passed as the first two constructor arguments.
            LanguageItem(it.key, it.value, it.value == languageCode)
        }.toMutableList()
    }

    private fun saveLanguage(languageCode: String) {
        SharedPreferencesUtil.putString("language_code", languageCode)

        // Finishes the open activities through the App before opening the "/main/TabActivity"
        // route, so the user continues from the tab screen.
        App.getApp().finishAll()
        ARouter.getInstance().build("/main/TabActivity").navigation()


    }
}
