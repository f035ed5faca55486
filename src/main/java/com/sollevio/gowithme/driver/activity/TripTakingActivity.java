/*
 * Runs one order from the driver's side on a map with turn-by-turn navigation: heading to the
 * pickup point, waiting, delivery, billing and completion. A five-page pager acts as the stage
 * machine. The pager opens on its last page and moves toward page 0 as the trip goes on, and each
 * page selection updates the panels, resets the route end points and posts the matching order
 * status to the server. The AMap navigation engine computes and follows the route and reports back
 * through the listener methods, while a separate route search draws a static route when navigation
 * is left. A handler polls the order fee every 15 seconds until billing starts, the activity is
 * destroyed or the order is cancelled, and entered extra fees are submitted in cents before the
 * fee breakdown is loaded from the server.
 */
package com.sollevio.gowithme.driver.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapException;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.AMapNaviViewListener;
import com.amap.api.navi.ParallelRoadListener;
import com.amap.api.navi.enums.AMapNaviParallelRoadStatus;
import com.amap.api.navi.enums.NaviType;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapNaviRouteNotifyData;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.model.RouteOverlayOptions;
import com.amap.api.navi.view.NextTurnTipView;
import com.amap.api.navi.view.RouteOverLay;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.sollevio.gowithme.driver.R;
import com.sollevio.gowithme.driver.base.BaseApplication;
import com.sollevio.gowithme.driver.base.RealCallback;
import com.sollevio.gowithme.driver.bean.eventbus.WorkStatusBean;
import com.sollevio.gowithme.driver.bean.request.CancleOrderBean;
import com.sollevio.gowithme.driver.bean.request.OrderStatusBean;
import com.sollevio.gowithme.driver.bean.request.SubmitBillBean;
import com.sollevio.gowithme.driver.bean.request.UpdateOrderStatusBean;
import com.sollevio.gowithme.driver.bean.response.NowBillBean;
import com.sollevio.gowithme.driver.view.MyViewPager;

import adapter.StepPagerAdapter;
import app.navi.ui.CountdownFragment;
import app.navi.ui.StatusFragment;
import navi.GeoUtils;
import navi.NaviHelper;
import navi.NaviMarkerOverlay;
import network.RetrofitManager;
import app.state.SessionConfig;
import util.AppInfoHelper;
import device.Navigator;
import util.RouteDrawer;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The activity is its own navigation, parallel-road, pager and route-search listener, so every
 * callback below runs on this instance; the navigation engine is a shared singleton, which is why
 * onDestroy removes these registrations.
 */
public class TripTakingActivity extends AppCompatActivity implements AMapNaviListener, AMapNaviViewListener, ParallelRoadListener, ViewPager.OnPageChangeListener, RouteSearch.OnRouteSearchListener {
    /**
     * Shared navigation helper; it is registered as a second listener on the engine, stopped on
     * pause and when navigation is exited, and destroyed with the activity.
     */
    protected NaviHelper naviHelper;
    /**
     * Start list for calculateDriveRoute; it holds one point, added in startDriveNavi and replaced
     * with the order's start point when pager pages 2 or 3 are selected.
     */
    protected final List<NaviLatLng> routePoints = new ArrayList<>();
    /**
     * End list paired with routePoints; it holds the pickup point at first and the order's end
     * point after pages 2 or 3 are selected.
     */
    protected final List<NaviLatLng> routePointsEnd = new ArrayList<>();
    protected List<NaviLatLng> waypoints;
    protected TextureMapView mapView;
    protected AMapNavi naviEngine;
    /**
     * Last coordinates recorded by onLocationChange; they stay 0 until the map has loaded and a
     * location arrives, and they feed the fee submission and route searches outside page 4.
     */
    private double longitude,latitude;
    private AMap aMap;
    private TextView remainDistanceText, remainTimeText, stepDistanceText, nextRoadNameText;
    private NextTurnTipView turnTipView;
    /**
     * Created once, on the first successful route calculation, and reused afterwards with each new
     * path.
     */
    RouteOverLay routeOverlay;
    /**
     * Defaults only; onCreate replaces these three points with the order's parsed coordinates when
     * the activity has an intent.
     */
    NaviLatLng targetPoint = new NaviLatLng(39.917337,116.397056);
    protected  NaviLatLng currentPoint = new NaviLatLng(30.291122,120.114807);
    NaviLatLng originPoint=new NaviLatLng(30.291122,120.114807);
    /**
     * Five pager pages: index 0 is a CountdownFragment and indexes 1 to 4 are StatusFragments
     * built by addStepFragment.
     */
    List<Fragment> fragments;

    /**
     * Last remaining-distance and remaining-time texts from onNaviInfoUpdate, kept so the exit
     * button can show them in its summary line.
     */
    String remainText, estimateText;
    private TextView startTimeText;
    private LinearLayout completeLayout;
    private TextView billAmountText;
    private TextView endAddrText;
    private ImageView dialButton;
    private ImageView hiddenImage;
    private RelativeLayout bottomPanel;
    private TextView cancelButton;
    private TextView actionButton;
    private TextView totalFareText,startFareText,startMileText,mileageFareLabel,mileageFareText,startMileInfoText,calcMileText,mileageFareValueText,timeFareLabel,timeFareText,calcTimeText,timeFareValueText;
    private LinearLayout mileageFareLayout,timeFareLayout;
    private TextView billDetailButton;
    private LinearLayout tollsLayout,parkingLayout,otherFeeLayout;
    private TextView tollsText,parkingText,otherFeeText;
    private LinearLayout pickupLayout, deliveryLayout;
    private LinearLayout naviPanelLayout;
    private ImageView naviExitButton;
    private TextView currentAddrText, targetAddrText, naviInfoText, arrivedHintText, startNaviButton;
    private LinearLayout naviTopLayout;
    private RelativeLayout topPanel;
    private MyViewPager pager;
    /**
     * Order from the "bean" extra; its coordinates arrive as strings and are parsed with
     * Double.parseDouble wherever they are used, so each must hold a parseable number.
     */
    private OrderStatusBean order;
    private RouteSearch routeSearch;
    /**
     * Last successful route search result, written only in onDriveRouteSearched.
     */
    private DriveRouteResult driveRoute;
    /**
     * Created in onMapLoaded and null until then; every use below checks for null first.
     */
    NaviMarkerOverlay markerOverlay;
    /**
     * Index of the last selected page; 4 matches the page the pager opens on. calculateRoute
     * treats 4 as the leg to the pickup point and any other value as the leg to the order's end,
     * and the exit button shows the end address only for 2.
     */
    int routeMode = 4;
    /**
     * Set in onCreate when the order already carries a status. The next selection of page 2 or 3
     * skips its route step and clears the flag; a selection of page 1 while it is set skips the
     * status request.
     */
    private Boolean skipSync = false;
    /**
     * Created during activity construction, so it posts to the main thread; it is used only for
     * the fee poll, whose callbacks are removed on page 1, on a successful cancel and in
     * onDestroy.
     */
    Handler handler = new Handler();
    private EditText highwayFeeInput,roadFeeInput,parkingFeeInput;
    /**
     * Extra fees in cents as decimal strings, filled by submitFees; each is null when its input
     * box was empty, which leaves the matching breakdown row's visibility unchanged.
     */
    private String roadFeeCents,highwayFeeCents,parkingFeeCents;
    /**
     * Reposts itself after each run, so once posted it refreshes the fare every 15000 ms until its
     * callbacks are removed; each run starts a new request without waiting for the previous one.
     */
    Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            refreshBillAmount(false);
            handler.postDelayed(this, 15000);
        }
    };

    /**
     * Fetches the running fee for the order. With giveBill true it writes the amount on the
     * billing panel; with false it shows it on the StatusFragment at pager index 2. Totals come in
     * cents as strings, so "1250" is shown as 12.5.
     */
    private void refreshBillAmount(boolean giveBill) {
        new RetrofitManager().getService().getOrderFee(order.getOrderNo()).enqueue(new RealCallback<NowBillBean>() {
            @Override
            public void onSuccess(NowBillBean bill, boolean empty) {
                // Status "9" shows a passenger-cancelled toast and finishes the activity; finish()
                // does not return from this method, so the price update below still runs for this
                // same response.
                if ("9".equals(bill.getOrderStatus())) {
                    Toast.makeText(BaseApplication.getAppContext(), "乘客已取消订单", Toast.LENGTH_LONG).show();
                    finish();
                }
                if(giveBill){
                    billAmountText.setText("" + Double.parseDouble(bill.getTotalAmount()) / 100.0);
                } else {
                    // Index 2 was built by addStepFragment, so the cast to StatusFragment holds.
                    StatusFragment fragment = (StatusFragment) fragments.get(2);
                    fragment.showPrice(Double.parseDouble(bill.getTotalAmount()) / 100.0);
                }

            }

            // Failures are ignored; while the poll is active, the next tick tries again.
            @Override
            public void onError(String errorMessage, int errorCode) {
            }
        });
    }
    /**
     * Fills the fare breakdown from the server. It runs after submitFees succeeds, so the
     * extra-fee strings read below are the ones just submitted.
     */
    private void loadBillDetails() {
        new RetrofitManager().getService().getOrderFee(order.getOrderNo()).enqueue(new RealCallback<NowBillBean>() {
            @Override
            public void onSuccess(NowBillBean bill, boolean empty) {
                totalFareText.setText("" + Double.parseDouble(bill.getTotalAmount()) / 100.0);
                // Money values are cents divided by 100.00, so "1234" reads 12.34. Distances are
                // meters divided by 1000 with integer division, so a start mileage of "3500" reads
                // 3 km.
                startFareText.setText((Integer.parseInt(bill.getStartFare())/100.00)+"元");
                startMileText.setText("含"+Integer.parseInt(bill.getStartMile())/1000+"公里，"+bill.getStartMinute()+"分钟");
                // Compared as text, so only the exact string "0" hides the mileage rows; any other
                // value goes through the integer parses below.
                if("0".equals(bill.getMileageFare())){
                    mileageFareLayout.setVisibility(View.GONE);
                } else {
                    mileageFareLabel.setText("里程费（"+Integer.parseInt(bill.getTripMileage())/1000+"公里）");
                    mileageFareText.setText((Integer.parseInt(bill.getMileageFare())/100.00)+"元");
                    startMileInfoText.setText("起步里程"+Integer.parseInt(bill.getStartMile())/1000+"公里");
                    calcMileText.setText("计费里程"+Integer.parseInt(bill.getCalculateMile())/1000+"公里");
                    mileageFareValueText.setText((Integer.parseInt(bill.getMileageFare())/100.00)+"元");
                }
                String totalMinute=bill.getTotalMinute();
                // Same text comparison for time: only a total of "0" minutes hides the time rows,
                // whose minute values are formatted by AppInfoHelper.formatMinutes.
                if("0".equals(totalMinute)){
                    timeFareLayout.setVisibility(View.GONE);
                } else {
                    AppInfoHelper helper=new AppInfoHelper();
                    timeFareLabel .setText("时长费（"+helper.formatMinutes(totalMinute)+"）");
                    timeFareText.setText((Integer.parseInt(bill.getTimeFare())/100.00)+"元");
                    startTimeText.setText("起步时长"+helper.formatMinutes(bill.getStartMinute()));
                    calcTimeText.setText("计费时长"+helper.formatMinutes(bill.getCalculateMinute()));
                    timeFareValueText.setText((Integer.parseInt(bill.getTimeFare())/100.00)+"元");
                }
                // Each extra-fee row is made visible only when submitFees stored a value for it:
                // the road fee goes in the tolls row, the highway fee in the parking row and the
                // parking fee in the other-fee row.
                if (!TextUtils.isEmpty(roadFeeCents)) {
                    tollsLayout.setVisibility(View.VISIBLE);
                    tollsText.setText((Integer.parseInt(roadFeeCents) / 100.00) + "元");
                }
                if (!TextUtils.isEmpty(highwayFeeCents)) {
                    parkingLayout.setVisibility(View.VISIBLE);
                    parkingText.setText((Integer.parseInt(highwayFeeCents) / 100.00) + "元");
                }
                if (!TextUtils.isEmpty(parkingFeeCents)) {
                    otherFeeLayout.setVisibility(View.VISIBLE);
                    otherFeeText.setText((Integer.parseInt(parkingFeeCents) / 100.00) + "元");
                }
            }

            @Override
            public void onError(String errorMessage, int errorCode) {
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Everything below reads order, so the activity expects a "bean" extra holding an
        // OrderStatusBean with numeric coordinate strings.
        Intent intent = getIntent();
        if(intent != null) {
            order = (OrderStatusBean) intent.getSerializableExtra("bean");
            // The driver's current position serves as both the navigation origin and the marker
            // start, and the order's start point is the first target.
            currentPoint=new NaviLatLng(Double.parseDouble(order.getNowLat()),Double.parseDouble(order.getNowLon()));
            originPoint=new NaviLatLng(Double.parseDouble(order.getNowLat()),Double.parseDouble(order.getNowLon()));
            targetPoint=new NaviLatLng(Double.parseDouble(order.getStartLat()),Double.parseDouble(order.getStartLon()));
            // An order that already has a status is being resumed; see skipSync for what this
            // suppresses.
            if(order.getOrderStatus() != null){
                skipSync = true;
            }
        }
        // Route search is used only by calculateRoute; if construction throws, routeSearch stays
        // null.
        try {
            routeSearch = new RouteSearch(this);
            routeSearch.setRouteSearchListener(this);
        } catch (com.amap.api.services.core.AMapException e) {
            e.printStackTrace();
        }

        // Window features have to be requested before setContentView, so these two calls stay
        // above it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_trip_driving);

        // 初始化 naviHelper
        naviHelper = NaviHelper.getInstance(getApplicationContext());
        naviHelper.init();

        // 初始化 mapView
        mapView = findViewById(R.id.mapView);
        // The map view gets the activity's lifecycle calls starting here, with the saved state;
        // resume, pause and destroy are forwarded further down.
        mapView.onCreate(savedInstanceState);

        // 初始化所有UI控件引用
        remainDistanceText = findViewById(R.id.leftTopTitle);
        remainTimeText = findViewById(R.id.leftTopRemain);
        stepDistanceText = findViewById(R.id.tv_cur_step_distance);
        nextRoadNameText = findViewById(R.id.nextRoadName);
        turnTipView = findViewById(R.id.next_turn_tip);
        pager = findViewById(R.id.countdownPager);
        naviTopLayout = findViewById(R.id.naviTopLayout);
        completeLayout = findViewById(R.id.completeLayout);
        topPanel = findViewById(R.id.topPanel);
        billAmountText = findViewById(R.id.billAmount);
        highwayFeeInput=findViewById(R.id.et_highway_fee);
        roadFeeInput=findViewById(R.id.et_road_fee);
        parkingFeeInput=findViewById(R.id.et_parking_fee);

        currentAddrText = findViewById(R.id.currentAddr);
        endAddrText = findViewById(R.id.endAddr);
        dialButton = findViewById(R.id.dialButton);
        bottomPanel = findViewById(R.id.bottomPanel);
        cancelButton = findViewById(R.id.cancelButton);
        hiddenImage=findViewById(R.id.hidden_image);
        actionButton = findViewById(R.id.actionButton);
        hiddenImage.setVisibility(View.GONE);
        totalFareText=findViewById(R.id.totalFare);
        startFareText=findViewById(R.id.startFare);
        startMileText=findViewById(R.id.startMile);
        mileageFareLabel=findViewById(R.id.mileageFareLabel);
        mileageFareText=findViewById(R.id.mileageFare);
        startMileInfoText=findViewById(R.id.tv_start_mileage);
        calcMileText=findViewById(R.id.tv_calc_mileage);
        mileageFareValueText=findViewById(R.id.tv_mileage_fare);
        timeFareLabel=findViewById(R.id.timeFareLabel);
        timeFareText=findViewById(R.id.timeFare);
        startTimeText=findViewById(R.id.tv_start_time);
        calcTimeText=findViewById(R.id.tv_calc_time);
        timeFareValueText=findViewById(R.id.tv_time_fare);
        mileageFareLayout = findViewById(R.id.mileageFareLayout);
        timeFareLayout = findViewById(R.id.timeFareLayout);
        billDetailButton=findViewById(R.id.billDetailBtn);
        tollsLayout=findViewById(R.id.tollsLayout);
        parkingLayout=findViewById(R.id.parkingLayout);
        otherFeeLayout=findViewById(R.id.otherFeeLayout);
        tollsText=findViewById(R.id.tv_tolls);
        parkingText=findViewById(R.id.tv_parking);
        otherFeeText=findViewById(R.id.tv_other_fee);

        pickupLayout = findViewById(R.id.pickupLayout);
        deliveryLayout = findViewById(R.id.deliveryLayout);
        naviPanelLayout = findViewById(R.id.naviPanelLayout);
        naviExitButton = findViewById(R.id.naviExitButton);
        targetAddrText = findViewById(R.id.targetAddr);
        naviInfoText = findViewById(R.id.naviInfoText);
        arrivedHintText = findViewById(R.id.arrivedHintText);
        startNaviButton = findViewById(R.id.startNaviButton);

        // 获取aMap
        if (aMap == null) {
            aMap = mapView.getMap();

        }
        TextView passengerPhone=findViewById(R.id.pass_phone);
        // Shows the characters at indexes 7 to 10 of the passenger's phone, which for an 11-digit
        // number are its last four digits; the string must be at least 11 characters long.
        passengerPhone.setText(order.getPassengerPhone().substring(7,11));

        // Opens the bill detail screen with the order number as its only extra.
        billDetailButton.setOnClickListener(new View.OnClickListener() { //给订单绑定点击显示监听，显示详情订单信息
            @Override
            public void onClick(View v) { //跳转到订单详情
                HashMap<String, String> dataMap = new HashMap<String, String>();
                dataMap.put("orderNo", order.getOrderNo());
                new Navigator().startActivityWithExtras(TripTakingActivity.this, BillDetailActivity.class, dataMap);

            }
        });

        dialButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only opens the dialer with the number filled in; the driver still
                // places the call.
                Uri call = Uri.parse("tel:" + order.getPassengerPhone());
                startActivity(new Intent(Intent.ACTION_DIAL).setData(call));
            }
        });

        currentAddrText.setText(order.getStartAddr());
        endAddrText.setText(order.getEndAddr());

        // The loop builds five pages. i = 0 adds a CountdownFragment and i = 1 to 4 go through
        // addStepFragment, so each list index equals its i.
        fragments = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            if(i!=1&&i!=2&&i!=3&&i!=4){
                CountdownFragment fragment = new CountdownFragment();
                fragments.add(fragment);
            } else {
                addStepFragment(i);
            }
        }
        StepPagerAdapter pagerAdapter = new StepPagerAdapter(getSupportFragmentManager(), fragments);
        pager.setAdapter(pagerAdapter);
        // The default is the last page (4). It is set before the listener is attached, so this
        // move posts no status update.
        pager.setCurrentItem(fragments.size()-1);
        pager.addOnPageChangeListener(this);
        // Maps a saved status to a page: "4" to 1, "3" to 2, "2" to 3 and "1" to 4, while "0" or
        // any other value falls through to page 0. The listener is already attached, so a move to
        // a different page runs onPageSelected.
        if(order.getOrderStatus()!=null){
            switch (order.getOrderStatus()){
                case "4":
                    pager.setCurrentItem(1);
                    break;
                case "3":
                    pager.setCurrentItem(2);
                    break;
                case "2":
                    pager.setCurrentItem(3);
                    break;
                case "1":
                    pager.setCurrentItem(4);
                    break;
                case "0":
                    //空闲中
                default:
                    pager.setCurrentItem(0);
                    break;
            }
        }

        mapView.getMap().getUiSettings().setZoomControlsEnabled(false);
        mapView.getMap().setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                // Once the map has loaded, centers the map's anchor point on the view and sets
                // zoom 16. markerOverlay exists only from here on, so marker updates that arrive
                // earlier are skipped.
                mapView.getMap().setPointToCenter(mapView.getWidth()/2,mapView.getHeight()/2);
                // 地图加载完成后调整缩放级别
                mapView.getMap().moveCamera(CameraUpdateFactory.zoomTo(16));
                markerOverlay = new NaviMarkerOverlay(TripTakingActivity.this,mapView);
            }
        });

        // Requests the route to the pickup point right away; onCalculateRouteSuccess then starts
        // GPS navigation.
        startDriveNavi();
        // First-stage label, checked after the status switch; the cancel button shown here is
        // hidden again when page 1 or 2 is selected.
        if(pager.getCurrentItem()==4){
            actionButton.setText("去接乘客");
            cancelButton.setVisibility(View.VISIBLE);
        }
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCancelDialog();
            }
        });
        // Switches the panel to navigation mode and recalculates with the current route lists;
        // navigation starts from the success callback.
        startNaviButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 切换到导航模式
                pickupLayout.setVisibility(View.GONE);
                deliveryLayout.setVisibility(View.VISIBLE);

                // The strategy falls back to 0 if strategyConvert throws; every
                // calculateDriveRoute call in this class follows the same pattern.
                int strategy = 0;
                try {
                    strategy = naviEngine.strategyConvert(true, false, false, false, false);
                } catch (Exception e) { e.printStackTrace();
                }
                naviEngine.calculateDriveRoute(routePoints, routePointsEnd, waypoints, strategy);
            }
        });

        // The first fee refresh runs on the next main-loop pass, and pollTask keeps rescheduling
        // itself after that.
        handler.post(pollTask); // 开始轮询
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending callback and message on this handler, which stops
        // pollTask.
        handler.removeCallbacksAndMessages(null); // 停止轮询
        // Stops guidance and unregisters this activity and the helper from the shared engine, so
        // the engine stops calling into this instance.
        if (naviEngine != null) {
            naviEngine.stopNavi();
            naviEngine.removeAMapNaviListener(this);
            naviEngine.removeAMapNaviListener(naviHelper);
            naviEngine.removeParallelRoadListener(this);
        }
        naviHelper.destroy();
        if (markerOverlay != null) {
            markerOverlay.destroy();
        }
        if(routeOverlay!=null){
            routeOverlay.removeFromMap();
            routeOverlay.destroy();
        }
        if(mapView!=null){
            // The map view is destroyed last, after the overlays drawn on it have been removed.
            mapView.onDestroy();
        }
    }

    // --- mapView 生命周期 ---
    @Override protected void onResume() { super.onResume(); mapView.onResume(); }
    /**
     * Pausing stops the helper, but resuming only resumes the map; the helper is not restarted
     * here.
     */
    @Override protected void onPause() { super.onPause(); mapView.onPause(); naviHelper.stop(); }

    /**
     * Registers listeners on the shared engine, seeds the route lists with the origin and the
     * pickup point, and requests a route. It is called once from onCreate; a second call would
     * append another point to each list.
     */
    private void startDriveNavi() {
        // 设置起终点
        try {
            naviEngine = AMapNavi.getInstance(getApplicationContext());

            naviEngine.addAMapNaviListener(this);
            naviEngine.addAMapNaviListener(naviHelper);
            // Parallel-road events arrive in notifyParallelRoad(AMapNaviParallelRoadStatus).
            naviEngine.addParallelRoadListener(this);
            // Voice prompts use the engine's built-in voice.
            naviEngine.setUseInnerVoice(true);
            routePoints.add(originPoint);
            routePointsEnd.add(targetPoint);
        } catch (AMapException e) {
            e.printStackTrace();
        }
        // 开始DriveNavi
        int strategy = 0;
        try {
            strategy = naviEngine.strategyConvert(true, false, false, false, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        naviEngine.calculateDriveRoute(routePoints,routePointsEnd, waypoints,strategy);
    }

    /**
     * Titles by page: 1 starts payment, 2 is arrival at the destination, 3 is passenger picked up
     * and 4 is arrival at the meeting point; an index outside 1 to 4 gets an empty title.
     */
    private void addStepFragment(int i) {
        StatusFragment fragment = null;
        String title = "";
        switch (i) {
            case 1:
                title = "发起收款";
                break;
            case 2:
                title = "到达目的地";
                break;
            case 3:
                title = "接到乘客";
                break;
            case 4:
                title = "到达约定地点";
                break;
        }
        fragment = new StatusFragment(title);
        fragments.add(fragment);
    }

    /**
     * A confirmation dialog that back and outside touches cannot dismiss; its button listeners are
     * set on the inflated views after show().
     */
    private void showCancelDialog() {
        AlertDialog.Builder normalDialog = new AlertDialog.Builder(TripTakingActivity.this);
        normalDialog.setCancelable(false);
        View dialogView = LayoutInflater.from(TripTakingActivity.this).inflate(R.layout.dialog_order_cancel, null);
        normalDialog.setView(dialogView);
        TextView negativeText=dialogView.findViewById(R.id.cancelButton);
        TextView positiveText=dialogView.findViewById(R.id.positiveButton);
        TextView message=dialogView.findViewById(R.id.message);
        message.setText("是否确定取消订单");

        final AlertDialog dialog=normalDialog.show();
        positiveText.setText("确定");
        negativeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        positiveText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A true response returns the driver to working status through EventBus, stops the
                // fee poll, clears the stored current order number and closes the screen; false or
                // an error leaves the trip screen open.
                dialog.dismiss();
                CancleOrderBean cancelBean=new CancleOrderBean();
                cancelBean.setOrderNo(order.getOrderNo());
                new RetrofitManager().getService().cancelOrder(cancelBean).enqueue(new RealCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean cancelled, boolean empty) {
                        if(cancelled){
                            WorkStatusBean data=new WorkStatusBean();
                            data.setWork(true);
                            EventBus.getDefault().post(data);
                            handler.removeCallbacksAndMessages(null); // 停止轮询
                            SessionConfig.SessionStore.setCurrentOrderNo("");
                            finish();
                        }
                    }

                    @Override
                    public void onError(String errorMessage, int errorCode) {
                    }
                });
            }
        });
    }

    /**
     * Converts the three extra fees from yuan input to cents, keeps them for loadBillDetails and
     * submits them with the last known position. For example, "12.5" in the road fee box sends
     * 1250.0 and stores "1250".
     */
    private void submitFees() {
        SubmitBillBean submitBillBean=new SubmitBillBean();
        submitBillBean.setOrderNo(order.getOrderNo());
        submitBillBean.setDriverPayRequestLon(longitude);
        submitBillBean.setDriverPayRequestLat(latitude);
        // An empty box sends 0; a non-empty box must hold decimal text that Double.parseDouble
        // accepts.
        submitBillBean.setRoadFare(TextUtils.isEmpty(roadFeeInput.getText()) ? 0L : Double.parseDouble(roadFeeInput.getText().toString())*100);
        submitBillBean.setHighSpeedFee(TextUtils.isEmpty(highwayFeeInput.getText()) ? 0L : Double.parseDouble(highwayFeeInput.getText().toString())*100);
        submitBillBean.setParkingFare(TextUtils.isEmpty(parkingFeeInput.getText()) ? 0L : Double.parseDouble(parkingFeeInput.getText().toString())*100);
        // Math.round keeps the stored cents whole even when the product carries a binary rounding
        // error: 0.29 * 100 gives 28.999999999999996, which becomes "29".
        roadFeeCents=TextUtils.isEmpty(roadFeeInput.getText()) ? null : Math.round(submitBillBean.getRoadFare())+"";
        highwayFeeCents=TextUtils.isEmpty(highwayFeeInput.getText()) ? null : Math.round(submitBillBean.getHighSpeedFee())+"";
        parkingFeeCents=TextUtils.isEmpty(parkingFeeInput.getText()) ? null : Math.round(submitBillBean.getParkingFare())+"";
        new RetrofitManager().getService().submitOtherFee(submitBillBean).enqueue(new RealCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean submitted, boolean empty) {
                // The details reload after any successful response, whether the server returned
                // true or false; on error the breakdown is not refreshed.
                loadBillDetails();
            }

            @Override
            public void onError(String errorMessage, int errorCode) {
            }
        });
    }


    /**
     * Values 1 and 2 of each flag select a toast and log line. For the elevated flag, 1 means on
     * the elevated road and 2 below it; for the parallel flag, 1 means the main road and 2 the
     * side road. Any other value shows nothing.
     */
    @Override
    public void notifyParallelRoad(AMapNaviParallelRoadStatus aMapNaviParallelRoadStatus) {
        if(aMapNaviParallelRoadStatus.getmElevatedRoadStatusFlag() == 1) {
            Toast.makeText(this, "当前在高架上", Toast.LENGTH_SHORT).show();
            Log.d("navtag", "当前在高架上");
        } else if(aMapNaviParallelRoadStatus.getmElevatedRoadStatusFlag() == 2){
            Toast.makeText(this, "当前在高架下", Toast.LENGTH_SHORT).show();
            Log.d("navtag", "当前在高架下");
        }
        if(aMapNaviParallelRoadStatus.getmParallelRoadStatusFlag() == 1) {
            Toast.makeText(this, "当前在主路", Toast.LENGTH_SHORT).show();
            Log.d("navtag", "当前在主路");
        } else if(aMapNaviParallelRoadStatus.getmParallelRoadStatusFlag() == 2){
            Toast.makeText(this, "当前在辅路", Toast.LENGTH_SHORT).show();
            Log.d("navtag", "当前在辅路");
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Every back key event, down and up, is consumed with a toast, so back never leaves this
        // screen; the trip ends only through the finish() calls elsewhere in this class.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // 禁止返回
            Toast.makeText(this, "接单过程中禁止返回", Toast.LENGTH_SHORT).show();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    // --- 必须实现的接口回调 (AMapNaviListener, AMapNaviViewListener等) ---

    @Override public void onInitNaviSuccess() {int strategy = 0;
        // Once the engine reports initialization, the route is requested again with the same lists
        // that startDriveNavi filled.
        try {
            strategy = naviEngine.strategyConvert(true, false, false, false, false);
        } catch (Exception e) {e.printStackTrace();}naviEngine.calculateDriveRoute(routePoints, routePointsEnd, waypoints,strategy);
    }
    @Override public void onStartNavi(int type) { Log.e("devuser","onStartNavi   "+type); }
    @Override public void onArrivedWayPoint(int wayId) {  }
    @Override public void onArriveDestination() {    Log.e("devuser","onArriveDestination   "); }
    /**
     * Moves the car marker with its bearing and records the coordinates; both steps are skipped
     * for a null location or before markerOverlay exists.
     */
    @Override public void onLocationChange(AMapNaviLocation location) {
        if (markerOverlay != null&&location!=null) {
            markerOverlay.updatePosition(mapView.getMap(), new LatLng(location.getCoord().getLatitude(), location.getCoord().getLongitude()), location.getBearing());
            longitude=location.getCoord().getLongitude();
            latitude=location.getCoord().getLatitude();
        }
    }
    /**
     * Builds the route overlay once, turns the car marker toward the first leg and starts GPS
     * navigation. Every success, including those triggered by the start button and by page 2,
     * restarts navigation this way.
     */
    @Override public void onCalculateRouteSuccess(AMapCalcRouteResult aMapCalcRouteResult) {
        AMapNaviPath naviPath = naviEngine.getNaviPath();
        if (naviPath != null) {
            if (routeOverlay == null) {
                Log.e("aaaaaaaa","1111111");
                routeOverlay = new RouteOverLay(mapView.getMap(), naviPath, this);

                // All five traffic states use the same texture, so the line looks the same
                // whatever the traffic.
                BitmapDescriptor smoothTexture = BitmapDescriptorFactory.fromResource(R.drawable.custtexture);
                BitmapDescriptor slowTexture = BitmapDescriptorFactory.fromResource(R.drawable.custtexture);
                BitmapDescriptor congestedTexture = BitmapDescriptorFactory.fromResource(R.drawable.custtexture);
                BitmapDescriptor severeCongestedTexture = BitmapDescriptorFactory.fromResource(R.drawable.custtexture);
                BitmapDescriptor unknownTexture = BitmapDescriptorFactory.fromResource(R.drawable.custtexture);

                RouteOverlayOptions options = new RouteOverlayOptions();
                options.setSmoothTraffic(smoothTexture.getBitmap());
                options.setUnknownTraffic(unknownTexture.getBitmap());
                options.setSlowTraffic(slowTexture.getBitmap());
                options.setJamTraffic(congestedTexture.getBitmap());
                options.setVeryJamTraffic(severeCongestedTexture.getBitmap());
                options.setLineWidth(25);
                routeOverlay.setRouteOverlayOptions(options);
            }
            // Each success swaps in the new path and adds the overlay to the map again.
            if (routeOverlay != null) {
                routeOverlay.setAMapNaviPath(naviPath);
                routeOverlay.addToMap();
            }
            List<NaviLatLng> pointList = naviPath.getCoordList();
            // The bearing runs from currentPoint to the path's second coordinate, so the path
            // needs at least two points; the marker then faces along the route's first leg.
            float bearing = GeoUtils.calculateBearing(currentPoint,pointList.get(1));
            if (currentPoint != null && markerOverlay != null) {
                markerOverlay.reset();
                markerOverlay.updatePosition(mapView.getMap(),new LatLng(currentPoint.getLatitude(), currentPoint.getLongitude()),bearing);
                if (naviPath.getEndPoint() != null) {
                    LatLng endLatLng = new LatLng(naviPath.getEndPoint().getLatitude(), naviPath.getEndPoint().getLongitude());
                    markerOverlay.setEndPoint(endLatLng);
                }
            }
        }
        // Called whether or not getNaviPath returned a path.
        naviEngine.startNavi(NaviType.GPS);
    }
    @Override public void onGetNavigationText(int type, String text) {}
    @Override public void onEndEmulatorNavi() {  Log.e("devuser","onEndEmulatorNavi   "); }
    @Override public void onGpsOpenStatus(boolean enabled) {}
    @Override public void onNaviSetting() { }
    @Override public void showCross(AMapNaviCross cross) { }
    @Override public void hideCross() { }
    @Override public void onPlayRing(int type) { }
    @Override public void onTrafficStatusUpdate() {    Log.e("devuser","onTrafficStatusUpdate   "); }
    /**
     * Only a toast is shown; no route is requested after a failed initialization.
     */
    @Override public void onInitNaviFailure() { Toast.makeText(this, "init navi Failed", Toast.LENGTH_SHORT).show(); }
    @Override public void onGetNavigationText(String text) {     Log.e("devuser","onGetNavigationText   "+text); }
    @Override public void onGpsSignalWeak(boolean isWeak) { }
    @Override public void onCalculateRouteFailure(int errorInfo) { }
    @Override public void onReCalculateRouteForYaw() { }
    @Override public void onReCalculateRouteForTrafficJam() { }
    @Override public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo aMapNaviTrafficFacilityInfo) { }
    @Override public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] aMapNaviTrafficFacilityInfo) { }
    @Override public void updateCameraInfo(AMapNaviCameraInfo[] aMapNaviCameraInfos) { }
    @Override public void onServiceAreaUpdate(AMapServiceAreaInfo[] amapServiceAreaInfo) { }
    @Override public void showModeCross(AMapModelCross aMapModelCross) { }
    @Override public void hideModeCross() { }
    @Override public void updateIntervalCameraInfo(AMapNaviCameraInfo start, AMapNaviCameraInfo end, int status) {}
    @Override public void showLaneInfo(AMapLaneInfo[] laneInfos, byte[] laneBackgroundInfo, byte[] laneRecommendedInfo) { }
    @Override public void showLaneInfo(AMapLaneInfo laneInfo) { }
    @Override public void hideLaneInfo() { }
    @Override public void notifyParallelRoad(int parallelRoadType) { }
    @Override public void updateAimlessModeStatistics(AimLessModeStat aimLessModeStat) { }
    @Override public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo aimLessModeCongestionInfo) { }
    @Override public void onNaviRouteNotify(AMapNaviRouteNotifyData aMapNaviRouteNotifyData) { }
    /**
     * Remaining distance is in meters and time in seconds: 12345 m reads "12.3km", and 125 s reads
     * 2 minutes after integer division.
     */
    @Override public void onNaviInfoUpdate(NaviInfo naviinfo) {
        if (naviinfo.getIconBitmap() != null) {
            turnTipView.setImageBitmap(naviinfo.getIconBitmap());
        } else {
            turnTipView.setIconType(naviinfo.getIconType());
        }

        remainText = "剩余" + String.format("%.1f", naviinfo.getPathRetainDistance() / 1000.0) + "km";
        estimateText = "预计" + naviinfo.getPathRetainTime() / 60 + "分钟";
        remainDistanceText.setText(remainText);
        remainTimeText.setText(estimateText);
        nextRoadNameText.setText(naviinfo.getNextRoadName());
        stepDistanceText.setText(GeoUtils.formatDistance(naviinfo.getCurStepRetainDistance()));

        // The exit listener is set again on every navigation update, each time replacing the
        // previous one, so it exists only after the first update.
        naviExitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 退出导航
                if (naviEngine != null) {
                    naviEngine.stopNavi();
                }
                naviHelper.stop();
                if (routeOverlay != null) {
                    routeOverlay.removeFromMap();
                }

                deliveryLayout.setVisibility(View.GONE);
                pickupLayout.setVisibility(View.VISIBLE);
                naviPanelLayout.setVisibility(View.VISIBLE);
                // routeMode 2 is the delivery stage, so the target line shows the order's end
                // address; all other stages show the start address.
                if(routeMode == 2){
                    targetAddrText.setText(order.getEndAddr());
                } else {
                    targetAddrText.setText(order.getStartAddr());
                }
                // Shows the last remaining distance and time, then draws a static route through
                // the route search instead of the navigation engine.
                naviInfoText.setText(remainText + "," + estimateText);

                // 重新计算并绘制路线
                calculateRoute(2, 0);
            }
        });
    }

    @Override public void onCalculateRouteSuccess(int[] ids) { }
    /**
     * Logs and shows the SDK error code and description; no retry is made.
     */
    @Override public void onCalculateRouteFailure(AMapCalcRouteResult aMapCalcRouteResult) {
        Log.e("dm","--------------------------------------------");
        Log.i("dm", "路线计算失败：错误码=" + aMapCalcRouteResult.getErrorCode() + ",Error Message= " + aMapCalcRouteResult.getErrorDescription());
        Log.i("dm","错误码详细链接见：http://lbs.amap.com/api/android-navi-sdk/guide/tools/errorcode/");
        Log.e("dm","--------------------------------------------");
        Toast.makeText(TripTakingActivity.this, "errorInfo：" + aMapCalcRouteResult.getErrorDetail() + ", Message：" + aMapCalcRouteResult.getErrorDescription(), Toast.LENGTH_LONG).show();

    }
    @Override public void onNaviMapMode(int mode) { }
    /**
     * Cancelling from the navigation view closes the trip screen.
     */
    @Override public void onNaviCancel() {
        finish();
    }
    @Override public void onNaviTurnClick() { }
    @Override public void onNextRoadClick() { }
    @Override public void onScanViewButtonClick() { }
    @Override public void onLockMap(boolean isLock) { }
    @Override public void onNaviViewLoaded() {
        Log.d("navtag", "导航页面加载成功");
        Log.d("navtag", "请不要使用AMapNaviView.getMap().setOnMapLoadedListener();会overwrite导航SDK内部画线逻辑");
    }
    @Override public boolean onNaviBackClick() { return false; }
    @Override public void onMapTypeChanged(int mapType) { }
    @Override public void onNaviViewShowMode(int showMode) { }

    /**
     * Draws a static route through the search service. routeMode 4 routes from the order's saved
     * position to its start, and any other mode from the last known location to its end. Start and
     * end markers are added on every call, the result arrives in onDriveRouteSearched, and only
     * strategyCode reaches the query.
     */
    public void calculateRoute(int i, int strategyCode) {
        LatLonPoint start;
        LatLonPoint end;
        if(routeMode==4){
            start= new LatLonPoint(Double.parseDouble(order.getNowLat()), Double.parseDouble(order.getNowLon()));
            end = new LatLonPoint(Double.parseDouble(order.getStartLat()), Double.parseDouble(order.getStartLon()));
        } else {
            start= new LatLonPoint(latitude, longitude);
            end = new LatLonPoint(Double.parseDouble(order.getEndLat()), Double.parseDouble(order.getEndLon()));
        }
        aMap.addMarker(new MarkerOptions()
                .position(new LatLng(start.getLatitude(), start.getLongitude()))
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.car)));
        aMap.addMarker(new MarkerOptions()
                .position(new LatLng(end.getLatitude(), end.getLongitude()))
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_end)));
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(start,end);
        // The query has no waypoints and no avoid areas, and its avoid-road string is empty.
        RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, strategyCode, null, null, "");// 第一个参数表示路径规划的起点和终点，第三个参数是途经点
        routeSearch.calculateDriveRouteAsyn(query);
    }
    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int rCode) { }

    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int rCode) {
        // 1000 is the search service's success code; other codes and empty results draw nothing.
        if (rCode == 1000) {
            if (result!= null && result.getPaths() != null) {
                if (result.getPaths().size()>0) {
                    driveRoute = result;
                    // Only the first returned path is drawn.
                    DrivePath drivePath = driveRoute.getPaths().get(0);
                    if(drivePath == null) {
                        return;
                    }
                    // The drawer gets the current routeMode and draws the route without node icons
                    // or traffic colors; the camera is then fitted to the route.
                    RouteDrawer routeDrawer = new RouteDrawer(this.getApplicationContext(),
                            aMap, drivePath,
                            driveRoute.getStartPos(),
                            driveRoute.getTargetPos(), null,routeMode);
                    routeDrawer.prepare();
                    routeDrawer.setNodeIconVisible(false);
                    routeDrawer.setColorfulLine(false);
                    routeDrawer.removeFromMap();
                    routeDrawer.addToMap();
                    routeDrawer.zoomToSpan();
                } else if (result != null && result.getPaths() == null) {
                }
            }
        }


    }
    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int rCode) { }
    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int rCode) { }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Central stage handler: records the page in routeMode, updates the panels and route lists for
     * that stage, and posts an UpdateOrderStatusBean. Stages run from page 4, going to pick up,
     * down to page 0, trip complete.
     */
    @Override
    public void onPageSelected(int position) {
        int lastMode = routeMode;
        Log.e("aaaaa",lastMode+"");
        routeMode=position;
        String orderStatus="";
        UpdateOrderStatusBean update=new UpdateOrderStatusBean();
        update.setOrderNo(order.getOrderNo());
        // Status code by page: 1 sends "4", 2 sends "3" and 3 sends "2"; pages 0 and 4 use "0",
        // which is never sent.
        switch (position) {
            case 0:
                // 行程完成
                Log.e("devuser------","$goOnOrder");
                orderStatus="0";
                actionButton.setText("行程完成");
                topPanel.setVisibility(View.GONE);
                naviTopLayout.setVisibility(View.GONE);
                completeLayout.setVisibility(View.VISIBLE);
                // Submitting the fees triggers loadBillDetails on success, which fills the
                // breakdown shown in completeLayout.
                submitFees();
                CountdownFragment fragment=(CountdownFragment)fragments.get(position);
                // Page 0 is the CountdownFragment, so this cast holds only for position 0.
                fragment.startCountdown(true);
                break;
            case 1:
                // 发起收款
                actionButton.setText("确认账单");
                orderStatus="4";
                Log.e("devuser-----","`1`");
                bottomPanel.setVisibility(View.GONE);
                topPanel.setVisibility(View.GONE);
                cancelButton.setVisibility(View.GONE);
                naviTopLayout.setVisibility(View.VISIBLE);
                // Trip end coordinates come from the order's end point, while the address comes
                // from the session's current address.
                update.setTripEndLat(order.getEndLat());
                update.setTripEndLon(order.getEndLon());
                update.setTripEndAddr(SessionConfig.SessionStore.getCurrentAddress());
                // Shows the final fare on the billing panel once, then stops the 15-second poll so
                // it no longer writes to the StatusFragment.
                refreshBillAmount(true);
                handler.removeCallbacks(pollTask);
                break;
            case 2:
                // 到达目的地
                actionButton.setText("去送乘客");
                orderStatus="3";
                Log.e("devuser-----","2");
                pickupLayout.setVisibility(View.GONE);
                deliveryLayout.setVisibility(View.VISIBLE);
                naviPanelLayout.setVisibility(View.GONE);
                arrivedHintText.setVisibility(View.GONE);
                cancelButton.setVisibility(View.GONE);
                update.setDriverArriveLat(order.getNowLat());
                update.setDriverArriveLon(order.getNowLon());
                update.setDriverArriveAddr(SessionConfig.SessionStore.getCurrentAddress());
                // Pages 2 and 3 both route from the order's start to its end, replacing the single
                // point in each list.
                targetPoint=new NaviLatLng(Double.parseDouble(order.getEndLat()),Double.parseDouble(order.getEndLon()));
                 currentPoint=new NaviLatLng(Double.parseDouble(order.getStartLat()),Double.parseDouble(order.getStartLon()));
                update.setTripStartLat(order.getStartLat());
                update.setTripStartLon(order.getStartLon());
                update.setTripStartAddr(SessionConfig.SessionStore.getCurrentAddress());
                routePoints.clear();
                routePointsEnd.clear();
                routePoints.add(currentPoint);
                routePointsEnd.add(targetPoint);
                // Worked case: a resumed order with status "3" lands on this page with skipSync
                // true, so no route is requested and the flag is cleared; the check after the
                // switch then sees false, so the status update is still sent.
                if(skipSync){
                    skipSync=false;
                } else {
                    int strategy = 0;
                    try {
                        strategy = naviEngine.strategyConvert(true, false, false, false, false);
                    } catch (Exception e) { e.printStackTrace();}
                    // The success callback draws the route and starts GPS navigation toward the
                    // order's end.
                    naviEngine.calculateDriveRoute(routePoints, routePointsEnd, waypoints, strategy);
                }
                break;
            case 3:
                // 等待客
                actionButton.setText("等待乘客上车");
                orderStatus="2";
                if(aMap!=null){
                    // clear() removes every marker and overlay from the map, including the route
                    // drawn for the pickup leg.
                    aMap.clear();
                }
                pickupLayout.setVisibility(View.VISIBLE);
                deliveryLayout.setVisibility(View.GONE);
                naviPanelLayout.setVisibility(View.GONE);
                arrivedHintText.setVisibility(View.VISIBLE);
                arrivedHintText.setText("已到达约定地点，请等候乘客上车");
                Log.e("devuser-----","3");
                update.setDriverArriveLat(order.getNowLat());
                update.setDriverArriveLon(order.getNowLon());
                update.setDriverArriveAddr(SessionConfig.SessionStore.getCurrentAddress());
                targetPoint=new NaviLatLng(Double.parseDouble(order.getEndLat()),Double.parseDouble(order.getEndLon()));
                currentPoint=new NaviLatLng(Double.parseDouble(order.getStartLat()),Double.parseDouble(order.getStartLon()));
                update.setTripStartLat(order.getStartLat());
                update.setTripStartLon(order.getStartLon());
                update.setTripStartAddr(SessionConfig.SessionStore.getCurrentAddress());
                routePoints.clear();
                routePointsEnd.clear();
                routePoints.add(currentPoint);
                routePointsEnd.add(targetPoint);
                if(skipSync){
                    skipSync=false;
                } else {
                    // Draws a static route; routeMode is now 3, so calculateRoute goes from the
                    // last known location to the order's end.
                    calculateRoute(2, 0);
                    cancelButton.setVisibility(View.VISIBLE);
                }
                break;
            case 4:
                // Page 4 only resets the button label; its status "0" returns before any request.
                Log.e("devuser-----","4");
                actionButton.setText("去接乘客");
                orderStatus="0";
                break;
        }
        update.setOrderStatus(orderStatus);
        // Status "0" from pages 0 and 4 ends here without a request, and so does a skipSync that
        // is still set, which can only happen for page 1 because pages 2 and 3 clear it; both
        // paths clear the flag.
        if("0".equals(orderStatus)||skipSync){
            skipSync=false;
            return;
        }
        new RetrofitManager().getService().updateOrderStatus(update).enqueue(new RealCallback<String>() {
            @Override
            public void onSuccess(String result, boolean empty) {
            }

            @Override
            public void onError(String errorMessage, int errorCode) {
                // On failure the pager moves to position + 1, which is the previous stage in the
                // 4-to-0 order; that selection runs this method again and posts its own status.
                // Page 4 never reaches this point because it returns early.
                pager.setCurrentItem(position + 1);
            }
        });


    }

}
