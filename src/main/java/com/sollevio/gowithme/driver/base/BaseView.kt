/*
 * Callbacks a view implements to receive its presenter and loading states.
 */
package com.sollevio.gowithme.driver.base

interface BaseView<T> {
    fun setPresenter(presenter: T)

    fun startLoad()

    fun endLoad(data: Any)

    fun failedLoad()
}
