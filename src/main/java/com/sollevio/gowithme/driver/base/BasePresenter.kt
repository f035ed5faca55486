/*
 * Holds a view reference between bindView and unBindView; view is null otherwise.
 */
package com.sollevio.gowithme.driver.base

abstract class BasePresenter<V> {
    private var mView: V? = null

    fun bindView(view: V) {
        mView = view
    }

    val view: V?
        get() = mView

    fun unBindView() {
        mView = null
    }
}
