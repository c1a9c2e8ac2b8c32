/*
 * On start, the application stores itself for getApp(), initialises ARouter and registers the main
 * tab screen's route by hand. It tracks live activities through lifecycle callbacks so that
 * finishAll() can close them. The instance holds a single Guava EventBus, which BaseFragment
 * reaches through getApp().
 */
package com.ixroto.base.app

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.alibaba.android.arouter.facade.enums.RouteType
import com.alibaba.android.arouter.facade.model.RouteMeta
import com.alibaba.android.arouter.launcher.ARouter
import com.google.common.eventbus.EventBus
import com.ixroto.main.TabActivity

/**
 * The application: sets up the router with the main tab screen's route and the app's event bus,
 * and keeps the open activities so that finishAll() can close them.
 */
open class App : Application() {

    val eventBus = EventBus()

    private val activities = mutableListOf<Activity>()

    override fun onCreate() {
        super.onCreate()
        // This is set first in onCreate; calling getApp() any earlier throws
        // UninitializedPropertyAccessException.
        app = this
        ARouter.init(this)
        ARouter.getInstance().addRouteGroup { atlas ->
            atlas["/main/TabActivity"] = RouteMeta.build(
                RouteType.ACTIVITY, TabActivity::class.java, "/main/TabActivity", "main", null, -1, Int.MIN_VALUE
            )
        }
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                activities.add(activity)
            }

            override fun onActivityDestroyed(activity: Activity) {
                activities.remove(activity)
            }

            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        })
    }

    fun finishAll() {
        // Iterates over a copy, since each finish leads to onActivityDestroyed removing entries
        // from the same list.
        activities.toList().forEach { it.finish() }
    }

    companion object {
        private lateinit var app: App

        fun getApp(): App = app
    }
}
