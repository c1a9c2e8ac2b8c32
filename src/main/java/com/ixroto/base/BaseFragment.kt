/*
 * Inflates a subclass's binding as the fragment's view, then calls onData and onViewBind once the
 * view exists. Event-bus registration follows visibility: it is attempted when the view is created
 * and on every hide or show, and undone when the view is destroyed. The registered flag makes
 * repeated calls harmless. The loading and error helpers forward to a BaseActivity host and do
 * nothing under any other host.
 */
package com.ixroto.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.WindowInsetsControllerCompat
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import com.ixroto.base.app.App

/**
 * A fragment showing its view binding's root inside a BaseActivity. One that answers
 * isRegisterEvent() is on the app's event bus while it lives and is shown, so that a hidden tab
 * does not act on its host's events.
 */
abstract class BaseFragment<VB : ViewBinding> : Fragment() {

    lateinit var binding: VB

    private var registered = false

    abstract fun getViewBind(): VB

    open fun onData(savedInstanceState: Bundle?) {}

    open fun onViewBind() {}

    open fun isRegisterEvent(): Boolean = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = getViewBind()
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onData(savedInstanceState)
        onViewBind()
        register(!isHidden)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        register(!hidden)
    }

    override fun onDestroyView() {
        register(false)
        super.onDestroyView()
    }

    private fun register(on: Boolean) {
        // Guava's EventBus rejects unregistering an object that is not registered, so the flag
        // skips repeated calls; for example, hiding and then destroying the view unregisters only
        // once.
        if (!isRegisterEvent() || on == registered) return
        if (on) App.getApp().eventBus.register(this) else App.getApp().eventBus.unregister(this)
        registered = on
    }

    fun setStatusBarColor(colorRes: Int, darkText: Boolean) {
        val window = requireActivity().window
        window.statusBarColor = requireContext().getColor(colorRes)
        // Passing darkText as true gives dark status bar icons, which suit a light colour.
        WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = darkText
    }

    fun showLoading() = (activity as? BaseActivity<*>)?.showLoading()

    fun hideLoading() = (activity as? BaseActivity<*>)?.hideLoading()

    fun showErrorMsg(msg: String) = (activity as? BaseActivity<*>)?.showErrorMsg(msg)
}
