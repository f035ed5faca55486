package app.navi.ui

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.sollevio.gowithme.driver.R
import com.sollevio.gowithme.driver.base.BaseFragment

/**
 * The status text comes in through the constructor, is kept in the arguments so that a recreated
 * fragment has it too, and is applied after the views are bound. The price stays hidden until
 * showPrice is called.
 */
class StatusFragment() : BaseFragment() {
    constructor(status: String) : this() { arguments = Bundle().apply { putString("status", status) } }
    private val status get() = arguments?.getString("status")

    override fun getLayoutRes(): Int = R.layout.fragment_status

    private var statusView : TextView? = null
    private var priceView : TextView? = null

    override fun initView(view: View?) {
        statusView = view?.findViewById(R.id.statusView)
        priceView = view?.findViewById(R.id.priceView)
    }

    /**
     * Does nothing before initView has run, because priceView is still null. The price is shown
     * via Double's toString, e.g. 12.5 gives "¥12.5".
     */
    fun showPrice(price: Double) {
        priceView?.visibility = View.VISIBLE
        priceView?.text="¥"+price
    }

    override fun preworkAfterInitView() {
        statusView?.text = status
        priceView?.visibility = View.GONE
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
