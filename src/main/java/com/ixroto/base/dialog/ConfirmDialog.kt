/*
 * Builds a two-button confirm dialog that callers get through create, set up with text, colour and
 * the two events, and then show. onCreate copies those settings onto the views when the dialog is
 * first shown, so setters called after that do not reach the views. Each button runs its event
 * first and then dismisses the dialog.
 */
package com.ixroto.base.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.widget.TextView
import com.iot.iot360.base.R

/**
 * A message with cancel (left) and confirm (right); either closes the dialog after its event.
 */
class ConfirmDialog private constructor(activity: Activity) : Dialog(activity) {
    private var contentStr = ""
    private var colorId = 0
    private var preInit: () -> Unit = {}
    private var tvContent: TextView? = null
    private var leftEvent: () -> Unit = {}
    private var rightEvent: () -> Unit = {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.base_confirm_dialog)
        tvContent = findViewById(R.id.tv_content)
        // preInit runs after the views are found but before the content is applied, so any text it
        // sets on tvContent is overwritten next, and so is any colour when colorId is set.
        preInit()
        tvContent?.text = contentStr
        // 0 means no colour was set, so the layout's own colour stays.
        if (colorId != 0) tvContent?.setTextColor(context.getColor(colorId))
        findViewById<TextView>(R.id.tv_left).setOnClickListener {
            leftEvent()
            dismiss()
        }
        findViewById<TextView>(R.id.tv_right).setOnClickListener {
            rightEvent()
            dismiss()
        }
    }

    fun setContentStr(content: String) {
        contentStr = content
    }

    /** Runs once the dialog's views exist, before its texts are set. */
    fun setPreInit(init: () -> Unit) {
        preInit = init
    }

    /** The content text's colour (resource). */
    fun setColorId(colorRes: Int) {
        colorId = colorRes
    }

    fun getTvContent(): TextView? = tvContent

    fun setLeftEvent(event: () -> Unit) {
        leftEvent = event
    }

    fun setRightEvent(event: () -> Unit) {
        rightEvent = event
    }

    companion object {
        fun create(activity: Activity) = ConfirmDialog(activity)
    }
}
