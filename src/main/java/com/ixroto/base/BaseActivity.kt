/*
 * Puts a subclass's view binding into a shared frame that has a title bar and a loading indicator.
 * attachBaseContext first swaps in a context carrying the saved locale. onCreate then sets the
 * frame, takes the subclass's binding, shows the title if one is given, routes back presses to
 * onPhoneBackPressed, and calls onData and then onViewBind. The title-bar helpers and openEdit
 * share the lazily found texts, which exist only after setContentView.
 */
package com.ixroto.base

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.FragmentActivity
import androidx.viewbinding.ViewBinding
import com.iot.iot360.base.R
import com.ixroto.base.constant.Constant
import com.ixroto.base.data.sp.SharedPreferencesUtil
import com.ixroto.base.dialog.ConfirmDialog

/**
 * A screen with a title bar above its view binding's root. The saved language_code is applied as
 * the locale of each new screen.
 */
abstract class BaseActivity<VB : ViewBinding> : FragmentActivity() {

    lateinit var binding: VB

    /**
     * Each lazy lookup runs on first use and needs base_activity as content, so reading these
     * before onCreate's setContentView finds no view.
     */
    private val tvTitle: TextView by lazy { findViewById(R.id.tv_title) }
    private val tvRight: TextView by lazy { findViewById(R.id.tv_right) }
    private val tvLeft: TextView by lazy { findViewById(R.id.tv_left) }

    abstract fun getViewBind(): VB

    open fun onData(savedInstanceState: Bundle?) {}

    open fun onViewBind() {}

    /** The title's string resource; 0 for none. */
    open fun setTitle(): Int = 0

    /** The left text of the title bar in edit mode (string resource). */
    open fun setLeftStr(): Int = R.string.cancel

    /** Tapping the left text in edit mode. */
    open fun leftStrListen(): View.OnClickListener = View.OnClickListener { openEdit(false) }

    /** Tapping the right text ("select all") in edit mode. */
    open fun rightStrListen(): View.OnClickListener = View.OnClickListener { }

    /** The back key. */
    open fun onPhoneBackPressed() = finish()

    override fun attachBaseContext(newBase: Context) {
        // A saved code applies only if it equals a listed locale's country: US picks Locale.US, CN
        // picks Simplified Chinese, and anything else keeps the system locale.
        val code = SharedPreferencesUtil.getString("language_code")
        val locale = Constant.languages.firstOrNull { it.country == code }
        if (locale == null) {
            super.attachBaseContext(newBase)
            return
        }
        // The configuration is copied so the base context's own configuration stays unchanged; the
        // new context carries the locale into this activity's resources.
        val configuration = Configuration(newBase.resources.configuration)
        configuration.setLocale(locale)
        super.attachBaseContext(newBase.createConfigurationContext(configuration))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.base_activity)
        binding = getViewBind()
        // Index 0 puts the binding's root first in fl_content, so any other children of fl_content
        // draw above it.
        findViewById<android.view.ViewGroup>(R.id.fl_content).addView(binding.root, 0)
        if (setTitle() != 0) setTitleStr(getString(setTitle()))
        // The callback is enabled and owned by this activity, so every back press reaches
        // onPhoneBackPressed, which finishes the activity by default.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() = onPhoneBackPressed()
        })
        onData(savedInstanceState)
        onViewBind()
    }

    fun setTitleStr(title: String) {
        findViewById<View>(R.id.rl_title_bar).visibility = View.VISIBLE
        tvTitle.text = title
    }

    fun setRightTvText(text: String) {
        tvRight.text = text
    }

    fun setRightVisibility(visibility: Int) {
        tvRight.visibility = visibility
    }

    fun setRightOnClickListener(listener: View.OnClickListener) {
        tvRight.setOnClickListener(listener)
    }

    /** Edit mode of the title bar: the left text and "select all" on the right. */
    fun openEdit(open: Boolean) {
        val titleBar = findViewById<View>(R.id.rl_title_bar)
        // Closing edit mode hides the bar only when there is no title. An untitled screen shows
        // the bar just during edit mode, while a titled screen keeps it.
        if (open) titleBar.visibility = View.VISIBLE
        else if (tvTitle.text.isEmpty()) titleBar.visibility = View.GONE
        tvLeft.visibility = if (open) View.VISIBLE else View.GONE
        tvLeft.setText(setLeftStr())
        tvLeft.setOnClickListener(leftStrListen())
        // The right text always follows the left text's visibility and is reset to select all on
        // each call.
        tvRight.visibility = tvLeft.visibility
        tvRight.setText(R.string.select_all)
        tvRight.setOnClickListener(rightStrListen())
    }

    fun showLoading() {
        findViewById<View>(R.id.pb_loading).visibility = View.VISIBLE
    }

    fun hideLoading() {
        findViewById<View>(R.id.pb_loading).visibility = View.GONE
    }

    fun showErrorMsg(msg: String) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }

    fun showConfirmDialog(message: String, onConfirm: () -> Unit, onCancel: () -> Unit = {}) {
        ConfirmDialog.create(this).apply {
            setContentStr(message)
            setRightEvent(onConfirm)
            setLeftEvent(onCancel)
        }.show()
    }
}
