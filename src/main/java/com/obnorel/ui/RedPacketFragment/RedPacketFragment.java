/*
 * Shows a map of red packets around the user's position and lets the user claim, send and share
 * them. Each location fix, refresh tap or refresh event stores the position, posts it to the
 * packet endpoint and, on a "200" reply, clears the map and redraws the range circle, the
 * claimed-history markers, the unclaimed-packet markers and a marker for the user. Every marker
 * carries a type tag in its title and a list index in its z-index, which is how marker taps and
 * the history card pager find their list item again. Scrolling the card pager moves the highlight
 * between history markers, and tapping bare map hides the pager and restores the icon. The
 * fragment also forwards its lifecycle to the MapView, stays registered with EventBus while its
 * view exists, and reports its position for nearby search.
 */
package com.obnorel.ui.RedPacketFragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.nearby.NearbySearch;
import com.amap.api.services.nearby.UploadInfo;
import com.amap.api.services.nearby.UploadInfoCallback;
import com.obnorel.R;
import com.obnorel.adapter.CardPagerAdapter;
import com.obnorel.api.BaseAPI;
import com.obnorel.bean.ConfigBean;
import com.obnorel.bean.HbBean;
import com.obnorel.bean.MapBean;
import com.obnorel.bean.SearchAddressBean;
import com.obnorel.bean.UserBean;
import com.obnorel.db.DataStorage;
import com.obnorel.manager.MessageEvent;
import com.obnorel.okhttp.OkHttpClientManager;
import com.obnorel.ui.MeFragment.WebActivity;
import com.obnorel.ui.RedPacketFragment.RedPacketList.RedPacketListActivity;
import com.obnorel.util.DialogUtil;
import com.obnorel.util.ImageUtil;
import com.obnorel.util.LocationManager;
import com.obnorel.view.PopWindow;
import com.obnorel.view.ShadowTransformer;
import com.google.gson.Gson;
import com.smart.library.util.IntentUtil;
import com.smart.library.util.ToastUtil;
import com.smart.library.view.AlertDialog;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 地图Fragment页
 */

@SuppressLint("NewApi")
public class RedPacketFragment extends Fragment implements AMap.OnMarkerClickListener, View.OnClickListener,
        AMap.OnMyLocationChangeListener, AMap.OnMapClickListener, AMap.OnCameraChangeListener,
        ViewPager.OnPageChangeListener, PopWindow.ViewInterface {

    private View view;
    private MapView mapView;
    private AMap aMap;
    /**
     * Kept from onCreateView only so initView can hand it to mapView.onCreate.
     */
    private Bundle savedInstanceState;
    private LinearLayout llNotification;
    private LinearLayout llHb;
    private LinearLayout llBack;
    private LinearLayout llTitle;
    private LinearLayout llRefresh;
    private LinearLayout llShare;
    private LinearLayout llMore;
    private LinearLayout llTask;
    private TextView tvNum;
    private TextView tvNotification;
    private ImageView ivBack;
    private TextView tvMore;
    private TextView tvSengHb;
    private ImageView ivRefresh;
    private ImageView ivShare;
    private ImageView ivGoHb;
    private ImageView ivGoTask;
    private Marker marker;

    /**
     * Replaced on each successful fetch: getList holds the packets already claimed (history) and
     * noGetList holds the unclaimed ones, both in server order, which the z-index scheme depends
     * on.
     */
    private List<HbBean.HistoryData> getList = new ArrayList<>();
    private List<HbBean.HbData> noGetList = new ArrayList<>();

    private MapBean mapBean = new MapBean();
    /**
     * Data from the last successful fetch; onMarkerClick reads its claim status, notice text and
     * required send amount.
     */
    private  HbBean.Hb hbData = new HbBean.Hb();
    private UserBean.LoginData userBean = new UserBean.LoginData();
    private ConfigBean.ConfigData configData = new ConfigBean.ConfigData();

    private ViewPager mViewPager;
    private LayoutInflater inflater;
    private CardPagerAdapter mCardAdapter;
    private ShadowTransformer mCardShadowTransformer;

    /**
     * Both are -1 while no history marker is highlighted; clickIndex is a position in
     * aMap.getMapScreenMarkers() and clickPosition is the history index, which is also the
     * marker's z-index and the card's page.
     */
    private int clickIndex = -1; //上一个点击的位置
    private int clickPosition = -1;//上一个点击
    /**
     * Latest known position, used as the circle centre, the user's marker, the camera target and
     * the nearby upload point.
     */
    private LatLng nowLatlng;
    private PopWindow popupWindow;
    /**
     * Created in showSharePop; ShareWx uses it, so sharing only works after the popup was opened
     * through that method.
     */
    private IWXAPI api;
    /**
     * Page link, description and title of the message sent by ShareWx.
     */
    private String webUrl = "www.baidu";
    private String content = "sss";
    private String title = "共点";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.frg_redpacket_map, container, false);
        // Stored before initView because initView passes it to mapView.onCreate.
        this.savedInstanceState = savedInstanceState;
        initView();
        return view;
    }

    private void initView() {

        if (getActivity() != null) {
            // Closed again by getHb's response or error callback.
            DialogUtil.showRoundProcessDialog(getActivity(), "正在定位并刷新数据...");
        }
        mapView = (MapView) view.findViewById(R.id.map);
        // The MapView must get onCreate before getMap is used; the lifecycle overrides below
        // forward the remaining fragment events to it.
        mapView.onCreate(savedInstanceState);
        // setMap runs once per map view: a view made again for this fragment brings a new map. It
        // registers this fragment as the map's location, marker, click and camera listener.
        if (aMap != mapView.getMap()) {
            aMap = mapView.getMap();
            setMap();
        }
        // Paired with unregister in onDestroyView.
        EventBus.getDefault().register(this);
        llBack = (LinearLayout) view.findViewById(R.id.ll_title_back);
        llBack.setVisibility(View.INVISIBLE);
        llTitle = (LinearLayout) view.findViewById(R.id.ll_top_title);
        // The login data supplies the user id for nearby uploads; the config supplies the notice
        // banner's title and link.
        userBean = DataStorage.getLoginData(getActivity());
        configData = DataStorage.getConfig(getActivity());

        inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mViewPager = (ViewPager) view.findViewById(R.id.vp_info);
        llNotification = (LinearLayout) view.findViewById(R.id.ll_home_notification);
        tvNotification = (TextView) view.findViewById(R.id.tv_home_notification);
        tvSengHb = (TextView) view.findViewById(R.id.tv_go_send_hb);
        llHb = (LinearLayout) view.findViewById(R.id.ll_hb_list);
        llShare = (LinearLayout) view.findViewById(R.id.ll_map_share);
        llTask = (LinearLayout) view.findViewById(R.id.ll_map_task);
        llRefresh = (LinearLayout) view.findViewById(R.id.ll_map_refresh);
        ivShare = (ImageView) view.findViewById(R.id.iv_map_share);
        ivGoHb = (ImageView) view.findViewById(R.id.iv_hb_list);
        ivGoTask = (ImageView) view.findViewById(R.id.iv_map_task);
        ivRefresh = (ImageView) view.findViewById(R.id.iv_map_refresh);
        tvMore = (TextView) view.findViewById(R.id.tv_top_more);
        llMore = (LinearLayout) view.findViewById(R.id.ll_titlev_more);
        ivBack = (ImageView) view.findViewById(R.id.iv_top_back);
        ivBack.setVisibility(View.GONE);
        tvMore.setVisibility(View.VISIBLE);
        tvMore.setText(R.string.use_text);
        // The card pager stays hidden until a claimed-packet marker is tapped.
        mViewPager.setVisibility(View.GONE);
        // The stored config must hold an app notice, since its title is read here without a check.
        tvNotification.setText(configData.getApp_notice().getTitle());
        tvSengHb.setOnClickListener(this);
        llRefresh.setOnClickListener(this);
        llHb.setOnClickListener(this);
        llTask.setOnClickListener(this);
        // Some listeners are attached to views not shown, but every id they can report is handled
        // in onClick.
        llRefresh.setOnClickListener(this);
        llNotification.setOnClickListener(this);
        llMore.setOnClickListener(this);
        llShare.setOnClickListener(this);

    }

    private void setMap() {
        MyLocationStyle myLocationStyle;
        myLocationStyle = new MyLocationStyle();//初始化定位蓝点样式类
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.iv_now_location));
        // An alpha of 0 makes both the accuracy circle's stroke and fill fully transparent, so
        // only the location icon shows.
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 180));// 设置圆形的边框颜色
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 180));
        myLocationStyle.strokeWidth(0.1f);// 设置圆形的边框粗细
        myLocationStyle.myLocationType(1);// 定位蓝点展现模式
        myLocationStyle.showMyLocation(true);
        aMap.setMyLocationStyle(myLocationStyle);//设置定位蓝点的Style
        aMap.setMyLocationEnabled(true);// 设置为true表示启动显示定位蓝点，false表示隐藏定位蓝点并不进行定位，默认是false。
        UiSettings mUiSettings = aMap.getUiSettings();
        mUiSettings.setZoomControlsEnabled(false);
        mUiSettings.setLogoBottomMargin(-50);// 隐藏logo

        // 设置放大级别
        aMap.moveCamera(CameraUpdateFactory.zoomTo(14.6f));
        // 标记点击回调
        aMap.setOnMarkerClickListener(this);
        // All four map callbacks are routed to this fragment's overrides below.
        aMap.setOnMyLocationChangeListener(this);
        aMap.setOnMapClickListener(this);
        aMap.setOnCameraChangeListener(this);
    }

    /**
     * 位置监听接口
     */
    @Override
    public void onMyLocationChange(Location location) {
        if (location != null) {

            Log.e("", "纬度：" + location.getLatitude() + "经度：" + location.getLongitude());
            // The fix is written to mapBean first because getHb reads its request coordinates from
            // there.
            mapBean.setLatitude(location.getLatitude());
            mapBean.setLongitude(location.getLongitude());
            Gson gson = new Gson();
            // The position is saved as JSON under the key "mapBean" through DataStorage.
            DataStorage.setData(getActivity(), "mapBean", gson.toJson(mapBean));
            // Set before the upload and the fetch, since the upload callback and setData read
            // nowLatlng.
            nowLatlng = new LatLng(location.getLatitude(), location.getLongitude());
            nearSearchUplad();
            getHb();
        }
    }

    /**
     * 获得当前位置红包
     */
    public void getHb() {
        String url = BaseAPI.getHb();
        // The body carries lat and lng as decimal strings taken from mapBean, so callers update
        // mapBean before calling this.
        new OkHttpClientManager(getActivity()).postAsyn(url, new OkHttpClientManager.ResultCallback<HbBean>() {


            @Override
            public void onResponse(HbBean result) {
                if (RedPacketFragment.this.getActivity() != null) {
                    DialogUtil.closeRoundProcessDialog();
                } else {
                    // The fragment has left its activity: there is no screen to draw on.
                    return;
                }
                // Status is compared as a string; any other value shows the server's info text and
                // leaves the map as it was.
                if (result.getStatus().equals("200")) {
                    // Removes every marker and the old circle so the redraw below does not stack
                    // duplicates.
                    aMap.clear();
                    // The highlighted marker went with the clear, and the new history may be shorter.
                    clickIndex = -1;
                    clickPosition = -1;
                    hbData = result.getData();
                    // Both lists are replaced by the response's own lists, so indices used by
                    // markers and cards refer to the new data.
                    noGetList = hbData.getList();
                    getList = hbData.getHistory();
                    setData();
                } else {
                    ToastUtil.showToast(RedPacketFragment.this.getActivity(), result.getInfo());
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                // On a network error only the dialog closes; the map keeps its last drawn data.
                DialogUtil.closeRoundProcessDialog();
            }
        }, new OkHttpClientManager.Param("lat", mapBean.getLatitude() + ""), new OkHttpClientManager.Param("lng", mapBean.getLongitude() + ""));

    }

    /**
     * 绘制范围圈及各类标记
     */

    private void setData() {
        // The radius arrives as a string and is parsed as a whole number of metres, so a
        // non-integer value throws NumberFormatException; getActivity must be attached here for
        // the colours, which getHb checks first.
        aMap.addCircle(new CircleOptions().center(nowLatlng).radius(Integer.parseInt(hbData.getRadius())).strokeColor(getActivity().getResources().getColor(R.color.map_yqbk_color)).strokeWidth(4).fillColor(getActivity().getResources().getColor(R.color.map_yq_color)));
        // Adding order does not decide stacking: z-index does, so the user's marker (10000000)
        // sits above unclaimed packets (10000 and up) above history markers (0 and up).
        addHasGetMarkersToMap();
        addMarkersToMap();
        // Cards are built only when there is history, since only history markers open the pager.
        if (getList.size() != 0) {
            showInfo();
        }
        addLoactionMarkersToMap();
    }

    /**
     * 在地图上添加当前未领取马克
     */
    private void addMarkersToMap() {
        // Each unclaimed packet gets z-index i + 10000 and title "hb"; with three packets that is
        // 10000, 10001 and 10002, and onMarkerClick subtracts 10000 to get the list index back.
        int hbSize = noGetList.size();
        for (int i = 0; i < hbSize; i++) {


            final View view = View.inflate(getActivity(), R.layout.icon_marker, null);
            ImageView ivHb = (ImageView) view.findViewById(R.id.iv_marker_hb);
            // Packets whose is_official is "2" pick their icon by is_self; every other value gets
            // one shared icon.
            if (noGetList.get(i).getIs_official().equals("2")) {
                if (noGetList.get(i).getIs_self().equals("1")) {
                    ivHb.setBackgroundResource(R.drawable.iv_hb_self);
                } else {
                    ivHb.setBackgroundResource(R.drawable.iv_kchb);
                }
            } else {
                ivHb.setBackgroundResource(R.drawable.iv_gfhb);
            }

            // Coordinates are strings parsed to doubles; a non-numeric value throws
            // NumberFormatException.
            viewToBitmap(view, new LatLng(Double.parseDouble(noGetList.get(i).getLat()), Double.parseDouble(noGetList.get(i).getLng())), i + 10000, "hb");
        }
    }

    /**
     * 当前位置的所有人已领取马克
     */
    private void addHasGetMarkersToMap() {
        // Each history entry gets z-index i and title "get", so the third entry gets 2, matching
        // its card's page index in showInfo.
        int getSize = getList.size();
        for (int i = 0; i < getSize; i++) {
            View view;
            // This layout choice by is_self must stay the same as in setNoClickMarker, which
            // rebuilds the normal icon.
            if (getList.get(i).getIs_self().equals("1")) {
                view = View.inflate(getActivity(), R.layout.get_marker, null);
            } else {
                view = View.inflate(getActivity(), R.layout.get_self_marker, null);
            }
            viewToBitmap(view, new LatLng(Double.parseDouble(getList.get(i).getLat()), Double.parseDouble(getList.get(i).getLng())), i, "get");
        }
    }

    private void fwToBitmap() {
        // Places a label marker reading 1000米 at a fixed latitude offset from the stored position,
        // tagged "fw" at z-index -1; onMarkerClick has no branch for that tag.
        View view = View.inflate(getActivity(), R.layout.item_marker, null);
        TextView tvFw = (TextView) view.findViewById(R.id.tv_marker_fw);
        tvFw.setText("1000米");
        viewToBitmap(view, new LatLng(mapBean.getLatitude() - 0.0103, mapBean.getLongitude()), -1, "fw");


    }

    /**
     * 增加定位马克
     */
    private void addLoactionMarkersToMap() {
        View view = View.inflate(getActivity(), R.layout.item_my_loaction_mark, null);
        // The title "loaction" matches no branch in onMarkerClick, so a tap on the user's marker
        // is only consumed.
        viewToBitmap(view, nowLatlng, 10000000, "loaction");
    }


    /**
     * view转bitmap
     *
     * @param view
     * @param latlng
     * @param index
     */
    private void viewToBitmap(View view, LatLng latlng, int index, String title) {


        // The view is never attached to a window, so it is measured with UNSPECIFIED to take its
        // natural size, laid out at that size and drawn into its drawing cache, whose bitmap
        // becomes the marker icon.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        // The title is the marker's type tag and the z-index its list index; onMarkerClick and
        // setClickMarker read both back.
        MarkerOptions markerOption = new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromBitmap(view.getDrawingCache()))
                .position(latlng)
                .zIndex(index)
                .title(title);
        aMap.addMarker(markerOption);
    }

    private void showInfo() {
        // A new adapter is built on every refresh, with cards added in history order so page i
        // shows history entry i.
        mCardAdapter = new CardPagerAdapter(getActivity());
        for (int i = 0; i < getList.size(); i++) {
            mCardAdapter.addCardItem(new CardItem(getList.get(i)));
        }
        mCardShadowTransformer = new ShadowTransformer(mViewPager, mCardAdapter);
        mCardShadowTransformer.enableScaling(true);
        mViewPager.setAdapter(mCardAdapter);
        mViewPager.setPageTransformer(false, mCardShadowTransformer);
        // A limit equal to the list size keeps every card page alive rather than rebuilding them
        // while swiping.
        mViewPager.setOffscreenPageLimit(getList.size());
        // Page scrolling drives the marker highlight through onPageScrolled.
        mViewPager.setOnPageChangeListener(this);
    }

    /**
     * 点击地图标记
     *
     * @return
     */
    @Override
    public boolean onMarkerClick(final Marker marker) {

        if (marker.getTitle().equals("hb")) {
            // The claim status comes from the last fetch and applies to every unclaimed packet:
            // "1" opens the claim screen, "2" asks the user to send a packet first, "3" only shows
            // the notice, and any other value does nothing.
            if (hbData.getGet_rp_status().equals("1")) {
                // The z-index is a float; marker 10002 gives 10002 - 10000 = 2, the packet's index
                // in noGetList.
                HbBean.HbData hbDataInfo = noGetList.get((int) (marker.getZIndex() - 10000));
                // The list item itself is changed: its coordinates are replaced with the user's
                // current position before it is passed to the claim screen.
                hbDataInfo.setLat(mapBean.getLatitude() + "");
                hbDataInfo.setLng(mapBean.getLongitude() + "");
                GetRedPacketDialogActivity.goActivity(getContext(), hbDataInfo);
            } else if (hbData.getGet_rp_status().equals("2")) {
                AlertDialog dialogNeedSend = new AlertDialog(getActivity());
                dialogNeedSend.setTitle(hbData.getNeed_notice());
                dialogNeedSend.setGrayButtonListener("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                    }
                });
                dialogNeedSend.setGreenButtonListener("去发红包", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the send screen with the amount the server requires; the other two
                        // arguments are left empty.
                        SendRedPacketActivity.goActivity(getActivity(), "", hbData.getNeed_send_money(),"");
                    }
                });
                dialogNeedSend.show();

            } else if (hbData.getGet_rp_status().equals("3")) {
                ToastUtil.showToast(getActivity(), hbData.getNeed_notice());
            }
        } else if (marker.getTitle().equals("get")) {
            // A history marker's z-index equals its card's page, so the pager jumps straight to
            // that entry.
            mViewPager.setVisibility(View.VISIBLE);
            mViewPager.setCurrentItem((int) marker.getZIndex());
        }

        //要返回true该事件才不会继续往下传递，才能成功屏蔽原生的infowindow
        return true;
    }


    /**
     * 恢复没点击之前的图标
     */
    private void setNoClickMarker() {
        // Nothing to restore while no marker is highlighted.
        if (clickIndex != -1) {
            View view;
            if (getList.get(clickPosition).getIs_self().equals("1")) {
                view = View.inflate(getActivity(), R.layout.get_marker, null);
            } else {
                view = View.inflate(getActivity(), R.layout.get_self_marker, null);
            }
            // clickIndex was captured from the screen-marker list in setClickMarker, so this
            // assumes that list keeps the same order between the two calls.
            aMap.getMapScreenMarkers().get(clickIndex).setIcon(BitmapDescriptorFactory.fromBitmap(changeMarkBitmap(view)));
        }
    }

    /**
     * 设置点击后的马克
     *
     * @param onIndex
     */
    private void setClickMarker(int onIndex) {

        // Scans the on-screen markers for the one whose z-index equals the page index; only
        // history markers use indices 0 and up, since unclaimed ones start at 10000 and the user's
        // marker is at 10000000.
        View view = View.inflate(getActivity(), R.layout.click_get_marker, null);
        List<Marker> markerList = aMap.getMapScreenMarkers();
        int markerSize = markerList.size();
        for (int i = 0; i < markerSize; i++) {
            Marker marker = markerList.get(i);
            // Markers without a title are skipped; the first match ends the search.
            if (marker.getZIndex() == onIndex && marker.getTitle() != null) {
                aMap.getMapScreenMarkers().get(i).setIcon(BitmapDescriptorFactory.fromBitmap(changeMarkBitmap(view)));
                // Both indices are kept so setNoClickMarker can find the marker again and pick its
                // normal layout.
                clickIndex = i;
                clickPosition = onIndex;
                break;
            }
        }
    }


    /**
     * 改变地图标记图片
     *
     * @param view
     * @return
     */
    private Bitmap changeMarkBitmap(View view) {
        // Same measure, layout and cache steps as viewToBitmap, but the bitmap is returned for
        // setIcon on an existing marker.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        return view.getDrawingCache();
    }

    /**
     * 同步地图生命周期
     */
    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();

    }

    /**
     * 同步地图生命周期
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        // Releases the nearby-search instance whose automatic uploads nearSearchUplad started.
        NearbySearch.destroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Paired with register in initView, which runs with each onCreateView.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 同步地图生命周期
     */
    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();

    }

    /**
     * 同步地图生命周期
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.ll_home_notification:
                // An empty link does nothing; otherwise ACTION_VIEW lets the system pick an app to
                // open it.
                if (!configData.getApp_notice().getUrl().equals("")) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri content_url = Uri.parse(configData.getApp_notice().getUrl());
                    intent.setData(content_url);
                    startActivity(intent);
                }
                break;
            case R.id.ll_map_share:
                // The share tile opens the "share" web page; the WeChat popup is reached only
                // through showSharePop.
                WebActivity.goActivity(getActivity(), "share");
                break;
            case R.id.ll_hb_list:
                IntentUtil.mStartActivity(getActivity(), RedPacketListActivity.class);
                break;
            case R.id.ll_map_task:
                WebActivity.goActivity(getActivity(), "tasks");
                break;
            case R.id.ll_map_refresh:
                // Asks LocationManager for a position instead of waiting for the map's next fix,
                // then runs the same store-and-fetch steps as onMyLocationChange.
                new LocationManager(getActivity()).location(new LocationManager.MyLocationListener() {
                    @Override
                    public void onLocation(SearchAddressBean zone) {
                        mapBean.setLatitude(zone.getLatutide());
                        mapBean.setLongitude(zone.getLontitude());
                        Gson gson = new Gson();
                        DataStorage.setData(getActivity(), "mapBean", gson.toJson(mapBean));
                        nowLatlng = new LatLng(mapBean.getLatitude(), mapBean.getLongitude());
                        // Resets the zoom, then centres on the new position.
                        aMap.moveCamera(CameraUpdateFactory.zoomTo(14.6f));
                        aMap.moveCamera(CameraUpdateFactory.changeLatLng(nowLatlng));
                        if (getActivity() != null) {
                            // Closed by getHb's response or error callback.
                            DialogUtil.showRoundProcessDialog(getActivity(), "正在刷新...");
                        }
                        getHb();

                    }

                    @Override
                    public void onLocationFailure() {

                    }
                });
                break;
            case R.id.tv_go_send_hb:
                SendRedPacketActivity.goActivity(getActivity(),"","","");
                break;
            // These three ids belong to the share popup and are wired in getChildView.
            case R.id.ll_share_bg:
                popupWindow.dismiss();
                break;
            case R.id.ll_share_frend:
                ShareWx(false);
                popupWindow.dismiss();
                break;
            case R.id.ll_share_pyq:
                ShareWx(true);
                popupWindow.dismiss();
                break;
            case R.id.ll_titlev_more:
                WebActivity.goActivity(getActivity(),"usesta");
                break;
        }
    }

    /**
     * 地图点击
     */
    @Override
    public void onMapClick(LatLng latLng) {
        // A tap on bare map closes the card pager and puts back the normal icon of the highlighted
        // marker.
        if (mViewPager.getVisibility() == View.VISIBLE) {
            mViewPager.setVisibility(View.GONE);
            setNoClickMarker();
        }
    }

    /**
     * 地图放缩监听
     */
    @Override
    public void onCameraChange(CameraPosition cameraPosition) {


    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // Zooming out past 13.8 snaps back: a finish at 12.0 sets zoom 13.8 and recentres on
        // nowLatlng, while 14.0 is left alone; the follow-up change at 13.8 passes the check, so
        // it does not repeat.
        if (cameraPosition.zoom < 13.8) {
            aMap.moveCamera(CameraUpdateFactory.zoomTo(13.8f));
            aMap.moveCamera(CameraUpdateFactory.changeLatLng(nowLatlng));
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Called repeatedly while a swipe runs, with the index of the leftmost visible page; the
        // old highlight is restored before the marker for that page is highlighted.
        setNoClickMarker();
        setClickMarker(position);
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent eventBean) {

        // Only events with the refresh flag trigger a fetch; others are ignored.
        if (eventBean.isRefreshHb()) {
            if (getActivity() != null) {
                DialogUtil.showRoundProcessDialog(getActivity(),"正在刷新...");
            }
            getHb();
            // The flag is cleared on the received event object once the fetch has started.
            eventBean.setRefreshHb(false);
        }

    }


    public void showSharePop(View view) {
        // The WeChat API object is created and registered on every call, and ShareWx uses this
        // field.
        api = WXAPIFactory.createWXAPI(getActivity(), "WX_APP_ID_PLACEHOLDER", true);
        api.registerApp("WX_APP_ID_PLACEHOLDER");
        // A new popup is built only when none is showing, so repeated taps do not stack popups.
        if (popupWindow == null || !popupWindow.isShowing()) {
            popupWindow = new PopWindow.Builder(getActivity()).setView(R.layout.item_share)
                    .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT).setAnimationStyle(R.style.popwin_anim_style)
                    .setViewOnclickListener(RedPacketFragment.this).setBackGroundLevel(0.7f).setOutsideTouchable(true).create();
            popupWindow.showAsDropDown(view);
        }
    }

    @Override
    public void getChildView(View view, int layoutResId) {

        // PopWindow calls back with its inflated layout; the share buttons and background are
        // routed to onClick, which shares or dismisses.
        switch (layoutResId) {
            case R.layout.item_share:
                RelativeLayout rlBg = (RelativeLayout) view.findViewById(R.id.ll_share_bg);
                LinearLayout llShareFrend = (LinearLayout) view.findViewById(R.id.ll_share_frend);
                LinearLayout llSharePyq = (LinearLayout) view.findViewById(R.id.ll_share_pyq);
                llShareFrend.setOnClickListener(this);
                llSharePyq.setOnClickListener(this);
                rlBg.setOnClickListener(this);
                break;
        }
    }

    //    分享到微信
    private void ShareWx(boolean sence_type) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = webUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = content;
        Bitmap thumb = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.logo);
        // The app logo resource is decoded and turned into bytes for the message thumbnail.
        msg.thumbData = ImageUtil.bmpToByteArray(thumb);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        // true sends to the timeline scene, false to a chat session.
        req.scene = sence_type ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);

    }


    /**
     * 生成请求的唯一标识
     *
     * @param type
     * @return
     */
    private String buildTransaction(final String type) {
        // Appends the current time in milliseconds to the type, so "webpage" at time 12345 gives
        // "webpage12345"; a null type gives the time alone.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * 设置自动上报附近信息
     */
    private void nearSearchUplad() {
        // A single NearbySearch instance is used, and onDestroy releases it.
        NearbySearch mNearbySearch = NearbySearch.getInstance(getActivity());
        // The interval is 5 * 60 * 1000 = 300000 milliseconds, five minutes; the callback builds a
        // fresh UploadInfo each time and reads nowLatlng then, so each upload carries the latest
        // fix and the logged-in user's id.
        mNearbySearch.startUploadNearbyInfoAuto(new UploadInfoCallback() {
            @Override
            public UploadInfo OnUploadInfoCallback() {
                UploadInfo loadInfo = new UploadInfo();
                loadInfo.setCoordType(1);
                LatLonPoint latLonPoint = new LatLonPoint(nowLatlng.latitude, nowLatlng.longitude);
                loadInfo.setPoint(latLonPoint);
                loadInfo.setUserID(userBean.getUid());
                return loadInfo;
            }
        }, 5 * 60 * 1000);
    }
}
