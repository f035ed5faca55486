/*
 * Runs the driver home screen: it tracks the phone's location, reports the driver going on or off
 * duty, polls for new orders and opens the trip screen. onStart requests permissions, and on grant
 * startLocation begins fixes. Each fix reaches onLocationFix, which uploads the position, looks up
 * a serving order on the first fix and reports any pending work click. A successful
 * uploadWorkStatus flips the tv_work label and the workKey preference, and starts or stops
 * reportTask polling. A polled order opens a countdown dialog whose countdownTask launches
 * TripTakingActivity. The tv_work label text doubles as the work state, and one handler carries
 * both runnables.
 */
package com.sollevio.gowithme.driver.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.cardview.widget.CardView

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.MapsInitializer
import com.sollevio.gowithme.driver.R
import com.sollevio.gowithme.driver.base.BaseActivity
import com.sollevio.gowithme.driver.base.BaseApplication
import com.sollevio.gowithme.driver.base.RealCallback
import com.sollevio.gowithme.driver.bean.EmptyBean
import com.sollevio.gowithme.driver.bean.eventbus.WorkStatusBean
import com.sollevio.gowithme.driver.bean.request.OrderStatusBean
import com.sollevio.gowithme.driver.bean.request.SendDriverLocationRequestBean
import com.sollevio.gowithme.driver.bean.request.WorkOrDownBean
import com.sollevio.gowithme.driver.bean.request.WorkTypeBean
import com.sollevio.gowithme.driver.bean.response.DriverInfoBean

import util.AppInfoHelper
import app.common.AppInitializer
import device.Navigator
import utils.SharedPrefs
import app.state.SessionConfig
import network.RetrofitManager

import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MainActivity : BaseActivity() {
    /**
     * Becomes true after the first fix and is never reset, so the serving-order lookup runs at
     * most once per activity instance, even if that request fails.
     */
    private var orderQueried = false
    /**
     * Set by a work click and cleared in onStart or once the click is reported; while permission
     * is still pending, the next location fix reports it.
     */
    private var workClicked = false
    /**
     * Latest fix values; until the first fix arrives, any work report sends 0.0 coordinates and an
     * empty address.
     */
    private var address: String = ""
    private var latitude = 0.0
    private var longitude = 0.0
    /**
     * Filled by getDriver in init and passed to DriverInfoActivity; it stays "" if the head is
     * tapped before that reply.
     */
    var carNo: String? = ""
    private val layoutResId: Int = R.layout.activity_main
    var driverName: String? = ""
    /**
     * Latest order from fetchNewOrder, handed to TripTakingActivity when the countdown reaches
     * zero.
     */
    var order: OrderStatusBean? = null
    private var dialog: AlertDialog? = null
    private var locationGranted = false
    /**
     * Read only when startLocation builds its options, so a change takes effect at the next
     * location start. onRestart sets it back to 15 s just before onStart restarts location.
     */
    private var interval: Long = 15*1000
    private var locationClient: AMapLocationClient? = null
    private fun startLocation() {
        val clientListener = AMapLocationListener { aMapLocation ->
            onLocationFix(
                aMapLocation
            )
        }
        // One client serves the activity; each start sets it up again with the current interval.
        val aMapLocationClient = locationClient ?: AMapLocationClient(applicationContext).also { locationClient = it }
        // The listener is replaced on each start, so the reused client never fires onLocationFix
        // more than once per fix.
        aMapLocationClient.setLocationListener(clientListener)
        val mLocationOption = AMapLocationClientOption()
        val option = AMapLocationClientOption()
        // 先按出行场景启动一次定位，再切换为高精度的连续定位
        option.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.Transport)
        aMapLocationClient.setLocationOption(option)
        // Stopping before starting makes the client pick up the option just set, even if it was
        // already running.
        aMapLocationClient.stopLocation()
        aMapLocationClient.startLocation()
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)
        mLocationOption.setInterval(interval)
        // Address output is requested so location.address is filled when onLocationFix copies it.
        mLocationOption.setNeedAddress(true)
        aMapLocationClient.setLocationOption(mLocationOption)
        aMapLocationClient.startLocation()
    }

    /**
     * Called for every fix: it records the position, uploads it as a one-point list, runs the
     * one-time serving-order lookup and then reports a pending work click with these coordinates.
     */
    private fun onLocationFix(location: AMapLocation) {
        longitude = location.longitude
        latitude = location.latitude
        address = location.address
        // Published in SessionConfig so other screens can read the last known address.
        SessionConfig.currentAddress = address
        val sendDriverLocationRequestBean = SendDriverLocationRequestBean()
        sendDriverLocationRequestBean.latitude = (location.latitude.toString())
        sendDriverLocationRequestBean.longitude = (location.longitude.toString())
        sendDriverLocationRequestBean.timestamp = (System.currentTimeMillis().toString())
        // Accuracy is truncated to whole units, for example 12.8 becomes 12.
        sendDriverLocationRequestBean.accuracy = (location.accuracy.toInt())
        sendDriverLocationRequestBean.speed = (location.speed.toString())
        sendDriverLocationRequestBean.direction = (location.bearing.toDouble())
        // Tags the point with the current order number, which the serving-order lookup or
        // fetchNewOrder sets.
        sendDriverLocationRequestBean.orderId = SessionConfig.currentOrderNo
        val points = ArrayList<SendDriverLocationRequestBean>() + sendDriverLocationRequestBean
        val retrofitManager = RetrofitManager()
        val driverService = retrofitManager.getService()
        // The upload result is ignored, so a failed upload is not retried or shown.
        driverService?.uploadLocation(points)?.enqueue(object : RealCallback<EmptyBean>() {
            override fun onSuccess(data: EmptyBean?, empty: Boolean) {
            }

            override fun onError(error: String, code: Int) {}
        })

        if (!orderQueried) {
            val retrofitManager = RetrofitManager()
            val service = retrofitManager.getService()
            service?.getServingOrderDetail()?.enqueue(object : RealCallback<OrderStatusBean>() {
                override fun onSuccess(
                    aBean: OrderStatusBean?,
                    empty: Boolean
                ) {
                    // An empty reply is ignored, so only a serving order from the server reopens
                    // the trip screen.
                    if (!empty) {
                        // A reply with callingNo is treated as a trip in progress. Its orderNo
                        // must be non-null, or the !! throws.
                        if (aBean?.callingNo != null) {
                            aBean?.nowLon =(longitude.toString())
                            aBean?.nowLat =(latitude.toString())
                            SessionConfig.currentOrderNo = aBean.orderNo!!
                            // Marking the driver as working means the next tv_work click reports
                            // DOWN.
                            findViewById<TextView>(R.id.tv_work).setText("收车")
                            // workKey holds 0 while working (label "收车") and 1 while off duty
                            // (label "立即出车").
                            SharedPrefs.put(SessionConfig.PrefKeys.workKey, 0)
                            BaseApplication.setData(aBean)
                            this@MainActivity.startActivity(
                                Intent(
                                    this@MainActivity,
                                    TripTakingActivity::class.java
                                ).putExtra("bean", aBean)
                            )
                        }
                    }
                }

                override fun onError(error: String, code: Int) {}
            })
        }
        orderQueried = true
        if (workClicked) {
            val workOrDownBean = WorkOrDownBean()
            workOrDownBean.lat =(latitude)
            workOrDownBean.lon =(longitude)
            workOrDownBean.addr =(address)
            // The label "立即出车" means off duty, so a click asks for WORK; any other label asks for
            // DOWN.
            workOrDownBean.reportType = (if (findViewById<TextView>(R.id.tv_work).text == "立即出车") WorkTypeBean.WORK else WorkTypeBean.DOWN)
            this.uploadWorkStatus(workOrDownBean)
            workClicked = false
        }
    }

    /**
     * Sends the work or off-duty report. Only on success does it change the UI: DOWN clears every
     * handler callback and shows "立即出车", and WORK resets the countdown, shows "收车" and starts
     * polling. On error the label stays as it was.
     */
    private fun uploadWorkStatus(workOrDownBean: WorkOrDownBean) {
        val retrofitManager = RetrofitManager()
        val driverService = retrofitManager.getService()
        driverService?.reportCar(workOrDownBean)?.enqueue(object : RealCallback<EmptyBean>() {
            override fun onSuccess(data: EmptyBean?, empty: Boolean) {
                if (workOrDownBean.reportType == WorkTypeBean.DOWN) {
                    // Passing null removes all pending work on the handler, which ends reportTask
                    // polling and any running countdown.
                    handler.removeCallbacksAndMessages(null)
                    findViewById<TextView>(R.id.tv_work).setText("立即出车")
                    SharedPrefs.put(SessionConfig.PrefKeys.workKey, 1)
                } else {
                    // Reset so the next order dialog counts down from the start.
                    countdown = 6
                    findViewById<TextView>(R.id.tv_work).setText("收车")
                    SharedPrefs.put(SessionConfig.PrefKeys.workKey, 0)
                    handler.post(reportTask)
                }
            }

            override fun onError(error: String, code: Int) {}
        })
    }

    /**
     * countdownTask decrements before it displays. Starting at 6, the dialog shows 5, 4, 3, 2, 1
     * and then 0, at which point it closes, so the trip opens about five seconds after the dialog
     * appears.
     */
    var countdown = 6
    /**
     * Created on the thread that builds the activity, so the posted runnables and the dialog show
     * run on that thread's looper.
     */
    val handler = Handler()
    /**
     * Polls for a new order every 15000 ms by reposting itself. It stops when queryOrderStatus
     * finds an order, when a DOWN report succeeds, or in onDestroy.
     */
    private val reportTask: Runnable = object : Runnable {
        override fun run() {
            queryOrderStatus()
            handler.postDelayed(this, 15000)
        }
    }
    var countdownView: TextView? = null
    /**
     * Ticks once per second while the order dialog is open; at zero it opens the trip screen with
     * order.
     */
    private val countdownTask: Runnable = object : Runnable {
        override fun run() {
            countdown--
            countdownView?.setText(countdown.toString() + "秒后开始行程")
            if (countdown == 0) {
                dialog?.dismiss()
                countdown = 6
                startActivity(
                    Intent(this@MainActivity, TripTakingActivity::class.java).putExtra(
                        "bean",
                        order
                    )
                )
                // Polling is not resumed here; onRestart posts reportTask again if the label still
                // reads "收车".
                handler.removeCallbacksAndMessages(null)
            } else {
                handler.postDelayed(this, 1000)
            }
        }
    }


    /**
     * Asks the server for a newly assigned order. A null reply returns early and polling
     * continues. A non-null reply stops polling and shows a countdown dialog with distance, start
     * and end.
     */
    private fun queryOrderStatus() {
        val retrofitManager = RetrofitManager()
        val driverService = retrofitManager.getService()
        driverService?.fetchNewOrder()?.enqueue(object : RealCallback<OrderStatusBean>() {
            override fun onSuccess(aBean: OrderStatusBean?, empty: Boolean) {
                if (aBean == null) {
                    return
                }
                aBean.nowLon = (longitude.toString())
                aBean.nowLat = (latitude.toString())
                order = aBean
                SessionConfig.currentOrderNo = aBean.orderNo!!
                // Polling pauses while the driver sees the offer, so a second dialog cannot stack
                // on the first.
                handler.removeCallbacks(reportTask)
                val builder = AlertDialog.Builder(this@MainActivity)
                // Not cancelable, so only countdownTask closes the dialog.
                builder.setCancelable(false)
                val inflate = LayoutInflater.from(this@MainActivity).inflate(R.layout.dialog_order_cutdown, null)
                builder.setView(inflate)
                countdownView = inflate.findViewById(R.id.time)
                val tvDistance = inflate.findViewById<TextView>(R.id.tv_distance)
                val tvStart = inflate.findViewById<TextView>(R.id.tv_start)
                val tvEnd = inflate.findViewById<TextView>(R.id.tv_end)
                // distance must parse as an integer. Above 1000 it shows whole kilometres by
                // integer division, so "2500" becomes "2km", while "800" and "1000" stay in
                // metres.
                tvDistance.text = (if (aBean.distance?.toInt()!! > 1000) (aBean.distance?.toInt()!! / 1000).toString() + "km" else aBean.distance + "m")
                tvStart.text = (aBean.startAddr)
                tvEnd.text = (aBean.endAddr)
                // Showing the dialog and starting the countdown are both queued on the handler, so
                // they run in order on its thread.
                handler.post {
                    dialog = builder.show()
                    handler.post(countdownTask)
                }
            }

            override fun onError(error: String, code: Int) {}
        })
    }


    /**
     * Loads the order count and income for the home card. sumFee is parsed as an integer and
     * divided by 100.0, so 12345 shows as 123.45.
     */
    private fun queryDriverStats() {
        val retrofitManager = RetrofitManager()
        val driverService = retrofitManager.getService()
        driverService?.getHomepage()?.enqueue(object : RealCallback<DriverInfoBean>() {
            override fun onSuccess(data: DriverInfoBean?, empty: Boolean) {
                findViewById<TextView>(R.id.all_order).text = data?.orderCount
                findViewById<TextView>(R.id.tv_money).text =
                    ((data?.sumFee)!!.toInt() / 100.0).toString()
            }

            override fun onError(error: String, code: Int) {
                // A 401 only redirects while a token is stored. Clearing the token first means a
                // later 401 does not open login again.
                if (code == 401 && !SharedPrefs.getString("token").isNullOrEmpty()) {
                    SharedPrefs.put("token", "")
                    Navigator().startActivityClearTask(this@MainActivity, LoginActivity::class.java)
                }
            }
        })
    }

    /**
     * Below API 30, back is handled only when this activity is the task root and is otherwise
     * ignored; on API 30 and up it always uses the default.
     */
    override fun onBackPressed() {
        if (Build.VERSION.SDK_INT < 30) {
            if (isTaskRoot) {
                super.onBackPressed()
            }
        } else {
            super.onBackPressed()
        }
    }

    private fun onHeadClick(view: View) {
        val hashMap = HashMap<String, String?>()
        hashMap.put("name", driverName)
        hashMap.put("networkCarNo", carNo)
        Navigator().startActivityWithExtras(this@MainActivity, DriverInfoActivity::class.java, hashMap)
    }


    /**
     * Unregisters the EventBus subscription made in init and stops location updates.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // Order polling and location updates end with the activity.
        handler.removeCallbacksAndMessages(null)
        locationClient?.stopLocation()
    }

    /**
     * Only events with isWork false act, and they always send a DOWN report; events with isWork
     * true are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGetMessage(event: WorkStatusBean) {
        if (!event.isWork) {
            val workOrDownBean = WorkOrDownBean()
            workOrDownBean.lat =(latitude)
            workOrDownBean.lon =(longitude)
            workOrDownBean.addr =(address)
            workOrDownBean.reportType =(if (event.isWork) WorkTypeBean.WORK else WorkTypeBean.DOWN)
            uploadWorkStatus(workOrDownBean)
        }
    }


    override fun onPause() {
        super.onPause()
        interval = 3000
    }
    /**
     * Refreshes the stats and resumes order polling if the driver is still working. onStart runs
     * next and restarts location with the 15 s interval set here.
     */
    override fun onRestart() {
        super.onRestart()
        queryDriverStats()
        interval = 15000
        if (findViewById<TextView>(R.id.tv_work).text == "收车") {
            handler.post(reportTask)
        }
    }

    /**
     * A click from before the activity stopped is dropped, so returning to the screen never
     * reports a work change by itself.
     */
    override fun onStart() {
        super.onStart()
        workClicked = false
        checkPermissionsAndStart()
    }

    private fun checkPermissionsAndStart() {
        // A direct report needs both granted permission and a click. Otherwise permissions are
        // requested. On grant, location starts, and a pending click is reported from the first fix
        // in onLocationFix.
        if (locationGranted && workClicked) {
            val workOrDownBean = WorkOrDownBean()
            workOrDownBean.lat = (latitude)
            workOrDownBean.lon = (longitude)
            workOrDownBean.addr = (address)
            workOrDownBean.reportType =
                (if (findViewById<TextView>(R.id.tv_work).text == "立即出车") WorkTypeBean.WORK else WorkTypeBean.DOWN)
            uploadWorkStatus(workOrDownBean)
            workClicked = false
        } else {
            // The explanation card stays visible while the permission request is open; both
            // callbacks hide it.
            val cardView = this.findViewById<CardView>(R.id.cardPermission)
            cardView.visibility = View.VISIBLE
            val title = this.findViewById<TextView>(R.id.tvPermissionTitle)
            title.setText("获取定位、存储、手机状态权限")
            val textView = this.findViewById<TextView>(R.id.tvPermissionTips)
            textView.setText("定位权限：请授予App定位权限用于获取当前位置信息，否则将无法使用出车功能\n\n存储权限：请授予App存储权限用于存储行程日志\n\n手机状态权限：请授予App读取状态权限，用于监听拨打电话时关闭导航播报")
            XXPermissions.with(this).permission(arrayOf(SessionConfig.permissions)).request(object : OnPermissionCallback {
                @SuppressLint("MissingPermission")
                override fun onGranted(permissions: List<String>, all: Boolean) {
                    Log.e(TAG, "isAll--$all")
                    val cardView = this@MainActivity.findViewById<CardView>(R.id.cardPermission)
                    cardView.visibility = View.GONE
                    locationGranted = true
                    startLocation()
                }

                // locationGranted stays false, so a later work click requests permissions again
                // instead of reporting.
                override fun onDenied(permissions: List<String>, never: Boolean) {
                    Log.e(TAG, "noPermission")
                    val cardView = this@MainActivity.findViewById<CardView>(R.id.cardPermission)
                    cardView.visibility = View.GONE
                    Toast.makeText(
                        this@MainActivity,
                        "定位权限未正常授予，出车功能不可用",
                        Toast.LENGTH_LONG
                    ).show()
                    locationGranted = false
                }
            })
        }
    }

    override fun getLayoutResId(): Int {
        return this.layoutResId
    }

    /**
     * Sets the header to the app version, registers for EventBus events and records map privacy
     * consent, then loads the stats and the driver's name and car number.
     */
    override fun init() {
        this.findViewById<TextView>(R.id.tv_head).setText(AppInfoHelper().getVersionName(
            this
        ))
        this.findViewById<ImageView>(R.id.iv_head).setImageResource(R.drawable.logo)
        EventBus.getDefault().register(this)
        // Consent is recorded here, before startLocation creates any AMapLocationClient.
        MapsInitializer.updatePrivacyShow(this, true, true)
        MapsInitializer.updatePrivacyAgree(this, true)
        this.queryDriverStats()
        val retrofitManager = RetrofitManager()
        val driverService = retrofitManager.getService()
        driverService?.getDriver()?.enqueue(object : RealCallback<DriverInfoBean>() {
            override fun onSuccess(data: DriverInfoBean?, empty: Boolean) {
                driverName = data?.name
                carNo = data?.carNo
            }

            override fun onError(error: String, code: Int) {}
        })
    }

    /**
     * Initializes the map SDK and wires every click handler on the home screen.
     */
    override fun preworkAfterInit() {
        AppInitializer.initMapSdk()
        this.findViewById<TextView>(R.id.tv_wallet)
            .setOnClickListener { onWalletClick(it) }
        this.findViewById<TextView>(R.id.tv_service)
            .setOnClickListener { onServiceClick(it) }
        this.findViewById<TextView>(R.id.tv_work)
            .setOnClickListener { onWorkClick(it) }
        this.findViewById<ImageView>(R.id.iv_head)
            .setOnClickListener { onHeadClick(it) }
        this.findViewById<TextView>(R.id.order_history)
            .setOnClickListener { onOrderHistoryClick(it) }
    }

    private fun onOrderHistoryClick(view: View) {
        Navigator().startActivity(this@MainActivity, OrderHistoryActivity::class.java)
    }

    private fun onWalletClick(view: View) {
        Navigator().startActivity(this@MainActivity, WalletActivity::class.java)
    }

    /**
     * Opens the dialer with the stored customer service number; a dial intent only fills the
     * number and places no call.
     */
    private fun onServiceClick(view: View) {
        val phone = SharedPrefs.getString("customerPhone")
        val intent = Intent("android.intent.action.DIAL")
        intent.setData(Uri.parse("tel:" + phone))
        startActivity(intent)
    }

    /**
     * If permission is already granted, the click is reported at once with the last fix. Otherwise
     * permissions are requested and the click waits for the next fix.
     */
    private fun onWorkClick(view: View) {
        workClicked = true
        checkPermissionsAndStart()
    }


}
