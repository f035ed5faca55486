/*
 * Counts down a few seconds, then closes its activity and posts a WorkStatusBean on the EventBus.
 * isWork is true when the count runs out and false when the refuse button is tapped.
 * startCountdown posts the tick runnable, which re-posts itself every second until it reaches
 * zero.
 */
package app.navi.ui

import android.os.Handler
import android.view.View
import android.widget.TextView
import com.sollevio.gowithme.driver.R
import com.sollevio.gowithme.driver.base.BaseFragment
import com.sollevio.gowithme.driver.bean.eventbus.WorkStatusBean
import org.greenrobot.eventbus.EventBus

class CountdownFragment : BaseFragment() {
    override fun getLayoutRes(): Int = R.layout.fragment_countdown

    var countdownView: TextView? = null
    private var refuseButton: TextView? = null
    val handler = Handler()
    var remaining = 4

    /**
     * Starting from remaining = 4, the first run is posted at once and shows 3. The next runs show
     * 2 and 1, one second apart. The fourth run comes about three seconds after the start, reaches
     * 0 and posts the work event.
     */
    private val tick = object : Runnable {
        override fun run() {
            remaining--
            if (remaining == 0) {
                val bean = WorkStatusBean()
                bean.isWork = true
                EventBus.getDefault().post(bean)
                // Clearing the handler here drops anything else queued on it before the activity
                // closes.
                handler.removeCallbacksAndMessages(null)
                activity?.finish()
            } else {
                countdownView?.text = "${remaining}秒后继续听单"
                handler.postDelayed(this, 1000)
            }
        }
    }

    override fun initView(view: View?) {
        refuseButton = view?.findViewById(R.id.refuseButton)
        countdownView = view?.findViewById(R.id.countdownView)
    }

    fun startCountdown(reListeningOrder: Boolean) {
        remaining = 4
        handler.post(tick)
    }

    override fun preworkAfterInitView() {
        refuseButton?.setOnClickListener {
            val bean = WorkStatusBean()
            bean.isWork = false
            EventBus.getDefault().post(bean)
            // A tick that is still pending is dropped, so refuse is the only event posted.
            handler.removeCallbacksAndMessages(null)
            activity?.finish()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
