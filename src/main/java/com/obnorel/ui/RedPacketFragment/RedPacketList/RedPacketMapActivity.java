/*
 * Shows one red packet's location on a map and opens the detail screen when its marker is tapped.
 * goActivity puts the coordinates into the extras as strings. initView parses them into
 * hbLoaction, sets up the map and then places the marker. The MapView is created with the saved
 * state kept by onCreate, and it then follows the activity's resume, pause and destroy.
 */
package com.obnorel.ui.RedPacketFragment.RedPacketList;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.githang.statusbar.StatusBarCompat;
import com.obnorel.R;
import com.obnorel.base.BaseActivity;
import com.obnorel.bean.HbBean;
import com.obnorel.manager.AppManager;
import com.obnorel.ui.RedPacketFragment.RedPacketDetailActivity;
import com.smart.library.util.IntentUtil;

public class RedPacketMapActivity extends BaseActivity implements View.OnClickListener, AMap.OnMarkerClickListener {

    private MapView mapView;
    /**
     * Kept so that initView can pass it to mapView.onCreate.
     */
    private Bundle savedInstanceState;
    private AMap aMap;
    private LatLng hbLoaction;//红包的位置
    private LinearLayout llBack;
    private String lat;
    private String lng;
    private TextView tvTitle;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_redpacket_map);
        StatusBarCompat.setStatusBarColor(this,getResources().getColor(R.color.white),true);
        this.savedInstanceState = savedInstanceState;
        initView();
    }

    public static void goActivity(Context context, String lat, String lng) {
        Bundle bundle = new Bundle();
        bundle.putString("lat", lat);
        // The keys "lat" and "lng" must match the ones read in initView.
        bundle.putString("lng", lng);
        IntentUtil.mStartActivityWithBundle(context, RedPacketMapActivity.class, bundle);
    }


    private void initView() {
        lat = getIntent().getExtras().getString("lat");
        lng = getIntent().getExtras().getString("lng");
        // Both extras must hold numbers that Double.parseDouble accepts. A missing or malformed
        // value throws here, during onCreate.
        hbLoaction = new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));

        mapView = findViewById(R.id.mv_redpacket_map);
        mapView.onCreate(savedInstanceState);// 此方法必须调用
        // getMap is called only after mapView.onCreate. setMap runs before setMark, so the zoom is
        // set before the camera moves.
        if (aMap == null) {
            aMap = mapView.getMap();
            setMap();
        }
        llBack = findViewById(R.id.ll_title_back);
        tvTitle = findViewById(R.id.tv_top_center);
        tvTitle.setText(getString(R.string.redpacket_map_title));
        setMark();
        llBack.setOnClickListener(this);


    }


    private void setMap() {
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.showMyLocation(false);
        //设置UI控件
        UiSettings mUiSettings = aMap.getUiSettings();
        mUiSettings.setZoomControlsEnabled(false);
        mUiSettings.setLogoBottomMargin(-50);//隐藏logo

        // Zoom 17 is set first. setMark later changes only the camera target, so this zoom is
        // kept.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(17));//设置地图的默认缩放级别
        aMap.setOnMarkerClickListener(this); //添加监听
    }

    /**
     * 设置地图标记
     */
    private void setMark() { //设置地图标记位置
        aMap.moveCamera(CameraUpdateFactory.changeLatLng(hbLoaction));//移动地图到红包位置
        //绘制一个大头针
        MarkerOptions markerOption = new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.iv_now_location))
                .position(hbLoaction);
        // A single marker with the current-location icon is placed at the packet's coordinates.
        aMap.addMarker(markerOption);
    }


    @Override
    public boolean onMarkerClick(Marker marker) { //marker标记物 当前触发哪个对象
        // Every marker opens the detail screen with a new, empty HbData. Returning true marks the
        // click as handled by this listener.
        RedPacketDetailActivity.goActivity(this,new HbBean.HbData());
        return true;
    }

    /**
     * 同步地图生命周期
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Each MapView callback runs after the matching super call.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ll_title_back:
                AppManager.getAppManager().finishActivity(this);
                break;
        }
    }
}
