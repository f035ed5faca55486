/*
 * Inflates the layout from getLayoutRes, stores it in mRootView and passes it to initView before
 * preworkAfterInitView runs.
 */
package com.sollevio.gowithme.driver.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

abstract class BaseFragment : Fragment() {
    protected var TAG = this.javaClass.simpleName

    protected var mRootView: View? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val layoutRes = getLayoutRes()
        if (layoutRes == 0) {
            throw IllegalArgumentException("pls set layout res !!!")
        }

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mRootView = inflater.inflate(layoutRes, container, false)
        initView(mRootView!!)
        preworkAfterInitView()
        return mRootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    protected abstract fun getLayoutRes(): Int
    protected abstract fun initView(mRootView: View?)
    protected abstract fun preworkAfterInitView()
}
