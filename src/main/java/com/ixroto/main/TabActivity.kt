package com.ixroto.main

import androidx.viewbinding.ViewBinding
import com.iot.iot360.R
import com.ixroto.base.BaseActivity

/**
 * The main tab screen (route /main/TabActivity), the launcher: hosts the tab fragments.
 */
class TabActivity : BaseActivity<ViewBinding>() {

    override fun getViewBind(): ViewBinding {
        val root = layoutInflater.inflate(R.layout.main_tab_activity, null)
        return ViewBinding { root }
    }
}
