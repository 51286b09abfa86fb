/*
 * Lets the user choose a location on an AMap map, with a range choice, and hands it back to the
 * caller. goActivity passes the starting range, coordinates and city as extras. onCreate builds
 * the views and either centres the map on those coordinates or starts a one-shot device location
 * fix. Each camera stop that is not caused by a nearby-list click starts a 1000 m POI search
 * around the map centre. Typing starts a keyword search, and onPoiSearched sends each result to
 * the list whose query object it matches. Submit posts the chosen address and range in a
 * MessageEvent on EventBus, then finishes the activity.
 */
package com.obnorel.ui.RedPacketFragment;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.obnorel.R;
import com.obnorel.adapter.SearchAddressAdapter;
import com.obnorel.adapter.SearchPoiAdapter;
import com.obnorel.base.BaseActivity;
import com.obnorel.bean.SearchAddressBean;
import com.obnorel.manager.AppManager;
import com.obnorel.manager.MessageEvent;
import com.google.gson.Gson;
import com.smart.library.prt.PullToRefreshBase;
import com.smart.library.prt.PullToRefreshListView;
import com.smart.library.util.IntentUtil;
import com.smart.library.util.PrtUtils;
import com.smart.library.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * The activity registers itself as the click, POI-search, map-loaded, location and camera
 * listener, so all asynchronous results come back to the methods below on this one instance.
 */
public class SendRedMapActivity extends BaseActivity implements View.OnClickListener, PoiSearch.OnPoiSearchListener,
        AMap.OnMapLoadedListener, AMapLocationListener, AMap.OnCameraChangeListener {

    /**
     * Zero-based page index of the keyword search; onTextChanged sets it back to 0 and each
     * pull-up adds one, so onPoiSearched can tell a fresh search from a further page.
     */
    private int searchPage = 0;
    private TextView tvSubmit;
    private LinearLayout llBack;
    private PullToRefreshListView lvPoi;
    private PullToRefreshListView pullToRefreshListView;
    /**
     * Static so that getKeyWords can read it without an instance; each initView replaces it with
     * the field of the newest activity.
     */
    private static EditText editSearch;
    private SearchAddressAdapter adapter;
    private List<PoiItem> searchList;
    private PoiResult poiResult;
    private PoiSearch poiSearch;
    /**
     * The two latest queries serve as routing keys: onPoiSearched compares a result's query with
     * them to choose between the keyword list and the nearby list.
     */
    private PoiSearch.Query query;
    private PoiSearch.Query queryPOI;
    /**
     * The address that is finally posted. List clicks, camera stops and the first nearby result
     * all overwrite its fields, so the last of these before submit wins.
     */
    private SearchAddressBean checkItem = new SearchAddressBean();
    protected InputMethodManager inputMethodManager;     //键盘管理器

    /**
     * Set just before a camera move made from the nearby list, so that the camera stop which
     * follows keeps the list and selection and does not start a new nearby search;
     * onCameraChangeFinish clears it again.
     */
    private boolean isItemClickAction;
    private boolean isLocationAction;
    private TextView tvOneKm, tvQq, tvQs;    //范围选择按钮
    private LinearLayout llGoCenter;//回到当前地址
    private MapView mapView;
    private AMap aMap;
    private Double lontitude;
    private Double latitude;
    /**
     * Range code, "1", "2" or "3", matching tvOneKm, tvQq and tvQs in that order; it starts as
     * "3", is replaced from the extras, and is copied into checkItem on submit.
     */
    private String fw = "3";//范围类型
    /**
     * Position used by the go-center button; it is set from the passed coordinates or from the
     * first successful location fix.
     */
    private LatLng nowLatlng;

    /**
     * Backing list of the nearby adapter; onCameraChangeFinish clears it before each nearby search
     * and onPoiSearched appends the results.
     */
    private List<PoiItem> resultData = new ArrayList<>();
    private SearchPoiAdapter searchPoiAdapter;
    private LatLonPoint searchLatlonPoint;
    private TextView tvPoiEmpty;//没数据了
    private Bundle savedInstanceState;
    private String currentCity = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_send_redpacket_map);
        this.savedInstanceState = savedInstanceState;
        initView();
    }

    /**
     * Keys here must match those read in setData, including the spelling "longtitude". A longitude
     * of 0.0 makes the screen locate the device instead of using the given point.
     */
    public static void goActivity(Context mContext, String fw, double longtitude, double latitude, String city) {
        Bundle bundle = new Bundle();
        bundle.putString("fw", fw);
        bundle.putString("city", city);
        bundle.putDouble("longtitude", longtitude);
        bundle.putDouble("latitude", latitude);
        IntentUtil.mStartActivityWithBundle(mContext, SendRedMapActivity.class, bundle);
    }

    /**
     * Views must be found before setData, because setData styles the range buttons and attaches
     * the adapters to the list views.
     */
    private void initView() {
        mapView = (MapView) findViewById(R.id.mv_send_redpacket_map);
        mapView.onCreate(savedInstanceState);    //*****必须写，否则地图会空白********

        // aMap is always null on the first call, so the map settings and listeners are attached
        // once for each instance.
        if (aMap == null) {
            aMap = mapView.getMap();
            setMap();
        }

        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        tvSubmit = (TextView) findViewById(R.id.tv_send_packet_map_submit);
        llBack = (LinearLayout) findViewById(R.id.ll_send_packet_map_back);

        lvPoi = (PullToRefreshListView) findViewById(R.id.lv_send_packet_map_poi);
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.lv_send_packet_map_search);
        pullToRefreshListView.setVisibility(View.GONE);
        editSearch = (EditText) findViewById(R.id.edit_send_packet_map_search);
        // The keyword list supports pull-up paging, which setFresh handles; the nearby list has no
        // paging, since one 100-item page is fetched.
        PrtUtils.setPullToRefreshListView(pullToRefreshListView, false, true);//上拉加载更多
        PrtUtils.setPullToRefreshListView(lvPoi, false, false);//不上拉加载更多

        tvOneKm = (TextView) findViewById(R.id.tv_send_packet_map_onekm);
        tvQq = (TextView) findViewById(R.id.tv_send_packet_map_qq);
        tvQs = (TextView) findViewById(R.id.tv_send_packet_map_qs);
        llGoCenter = (LinearLayout) findViewById(R.id.ll_send_packet_go_center);
        tvPoiEmpty = (TextView) findViewById(R.id.tv_send_packet_poi_empty);
        tvPoiEmpty.setVisibility(View.GONE);
        setFresh();

        setData();

        setEditListener();
        llBack.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);

        tvOneKm.setOnClickListener(this);
        tvQq.setOnClickListener(this);
        tvQs.setOnClickListener(this);
        llGoCenter.setOnClickListener(this);

        lvPoi.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list positions are one higher than adapter indices (position 1 is item 0).
                // Clicking the row that is already selected does nothing.
                if (position - 1 != searchPoiAdapter.getSelectedPosition()) {
                    PoiItem poiItem = (PoiItem) searchPoiAdapter.getItem(position - 1);

                    // The flag has to be set before moveCamera, so that the camera stop it causes
                    // does not clear resultData and start another nearby search.
                    isItemClickAction = true;
                    aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(poiItem.getLatLonPoint().getLatitude(),
                            poiItem.getLatLonPoint().getLongitude())));
                    searchPoiAdapter.setSelectedPosition(position - 1);
                    searchPoiAdapter.notifyDataSetChanged();
                    //定位信息
                    checkItem.setLatutide(poiItem.getLatLonPoint().getLatitude());
                    checkItem.setLontitude(poiItem.getLatLonPoint().getLongitude());
                    checkItem.setProvince(poiItem.getProvinceName());
                    checkItem.setCity(poiItem.getCityName());
                    checkItem.setArea(poiItem.getBusinessArea());
                    checkItem.setAddressDetail(poiItem.getSnippet());
                    checkItem.setAddress(poiItem.getTitle());
                }
            }
        });
        //搜索列表选中

        pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Unlike the nearby list, this handler does not set isItemClickAction, so the
                // camera stop that follows runs a nearby search, and its first result can replace
                // the fields set below.
                PoiItem poiItem = (PoiItem) adapter.getItem(i - 1);
                aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(poiItem.getLatLonPoint().getLatitude(),
                        poiItem.getLatLonPoint().getLongitude())));
                // Clearing focus fires the focus listener, which hides this list again and
                // restores the back button and submit label.
                hideSoftKeyboard();
                editSearch.setText("");
                editSearch.clearFocus();
                searchList.clear();
                pullToRefreshListView.setVisibility(View.GONE);
                checkItem.setLatutide(poiItem.getLatLonPoint().getLatitude());
                checkItem.setLontitude(poiItem.getLatLonPoint().getLongitude());
                checkItem.setProvince(poiItem.getProvinceName());
                checkItem.setCity(poiItem.getCityName());
                checkItem.setArea(poiItem.getBusinessArea());
                checkItem.setAddressDetail(poiItem.getSnippet());
                checkItem.setAddress(poiItem.getTitle());
            }
        });
    }


    /**
     * getExtras() is used without a null check, so this screen needs the bundle that goActivity
     * builds.
     */
    private void setData() {
        fw = getIntent().getExtras().getString("fw");
        lontitude = getIntent().getExtras().getDouble("longtitude");
        latitude = getIntent().getExtras().getDouble("latitude");
        currentCity = getIntent().getExtras().getString("city", "");

        // A missing or zero longitude means no start point was given, so a location fix supplies
        // the centre; otherwise the camera goes straight to the given point at zoom 14.6.
        if (lontitude == null || lontitude == 0.0) {
            //定位
            initLocation();
            startLocation();
        } else {
            nowLatlng = new LatLng(latitude, lontitude);
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(nowLatlng, 14.6f));
            aMap.moveCamera(CameraUpdateFactory.changeLatLng(nowLatlng));
        }
        // Highlights the button for the incoming range code in the same way onClick does. A code
        // other than "1", "2" or "3" leaves all three buttons unstyled.
        if (fw.equals("1")) {
            tvOneKm.setBackgroundResource(R.drawable.shape_line_black_bg);
            tvOneKm.setTextColor(getResources().getColor(R.color.white));

            tvQq.setBackgroundResource(R.drawable.shape_nige_gray_bg);
            tvQq.setTextColor(getResources().getColor(R.color.grey_bg));

            tvQs.setBackgroundResource(R.drawable.shape_nige_gray_bg);
            tvQs.setTextColor(getResources().getColor(R.color.grey_bg));
        } else if (fw.equals("2")) {
            tvOneKm.setBackgroundResource(R.drawable.shape_nige_gray_bg);
            tvOneKm.setTextColor(getResources().getColor(R.color.grey_bg));

            tvQq.setBackgroundResource(R.drawable.shape_line_black_bg);
            tvQq.setTextColor(getResources().getColor(R.color.white));

            tvQs.setBackgroundResource(R.drawable.shape_nige_gray_bg);
            tvQs.setTextColor(getResources().getColor(R.color.grey_bg));
        } else if (fw.equals("3")) {
            tvOneKm.setBackgroundResource(R.drawable.shape_nige_gray_bg);
            tvOneKm.setTextColor(getResources().getColor(R.color.grey_bg));

            tvQq.setBackgroundResource(R.drawable.shape_nige_gray_bg);
            tvQq.setTextColor(getResources().getColor(R.color.grey_bg));

            tvQs.setBackgroundResource(R.drawable.shape_line_black_bg);
            tvQs.setTextColor(getResources().getColor(R.color.white));
        }
        // The keyword adapter shares searchList, so the clear and addAll calls elsewhere only need
        // notifyDataSetChanged to show up.
        searchPage = 0;
        searchList = new ArrayList<>();
        adapter = new SearchAddressAdapter(this, searchList);
        pullToRefreshListView.setAdapter(adapter);

        searchPoiAdapter = new SearchPoiAdapter(this);
        searchPoiAdapter.setData(resultData);
        lvPoi.setAdapter(searchPoiAdapter);
    }

    //设置地图
    private void setMap() {
        // The zoom buttons are turned off and the logo margin is moved, and the activity receives
        // camera and map-loaded events.
        UiSettings mUiSettings;//设置地图属性
        mUiSettings = aMap.getUiSettings();
        //设置缩放按钮
        mUiSettings.setZoomControlsEnabled(false);
        //设置logo
        mUiSettings.setLogoBottomMargin(-50);
        aMap.setOnCameraChangeListener(this);
        aMap.setOnMapLoadedListener(this);
    }

    /*
    * 在地图上查找对应的地址
    * */
    private void doSearchQuery(LatLonPoint centerpoint) {
        // The empty-state label is hidden again on each new search, and onPoiSearched shows it
        // only if the search returns nothing.
        tvPoiEmpty.setVisibility(View.GONE);
        int currentpage = 0;
        //keyWord表示搜索字符串，
        //第二个参数表示POI搜索类型，二者选填其一
        //cityCode表示POI搜索区域，可以是城市编码也可以是城市名称，也可以传空字符串，空字符串代表全国在全国范围内进行搜索
        queryPOI = new PoiSearch.Query("", "", "");
        // One page of up to 100 items around the point, because the nearby list has no pull-up
        // paging.
        queryPOI.setPageSize(100);// POI每页结果数
        queryPOI.setPageNum(currentpage);// 设置查第一页
        PoiSearch poiSearchPOI = new PoiSearch(this, queryPOI);
        poiSearchPOI.setOnPoiSearchListener(this);
        // The third argument asks the library to order results by distance from the centre, so
        // item 0, which onPoiSearched auto-selects, is the nearest POI.
        poiSearchPOI.setBound(new PoiSearch.SearchBound(centerpoint, 1000, true));
        // 设置搜索区域为以中心点为圆心，周围1000米范围的圆形区域
        poiSearchPOI.searchPOIAsyn();// 异步搜索
    }

    /**
     * Returns the live text of the static search field, which is the field of the most recently
     * created instance.
     */
    public static String getKeyWords() {
        return editSearch.getText().toString();
    }

    private void setFresh() {
        // Pull-down does nothing; pull-up asks for the next page of the current text, 20 items per
        // page, across the whole country.
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            /**
             * 下拉刷新
             */
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {

            }

            /**
             * 上拉加载
             */
            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // The page is raised before the search is sent, so onPoiSearched sees searchPage >
                // 0, appends to the list and ends the refresh spinner.
                searchPage += 1;
                query = new PoiSearch.Query(editSearch.getText().toString(), "", "");
                query.setPageSize(20);// 设置每页最多返回多少条poiitem
                query.setPageNum(searchPage);// 设置查询页码
                poiSearch = new PoiSearch(SendRedMapActivity.this, query);
                poiSearch.setOnPoiSearchListener(SendRedMapActivity.this);
                poiSearch.searchPOIAsyn();
            }
        });
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.ll_send_packet_map_back:
                AppManager.getAppManager().finishActivity();
                break;
            case R.id.tv_send_packet_map_submit:
                // The submit button has two jobs. While the search field has focus, the focus
                // listener gives it the cancel label and it only ends the search; otherwise it
                // posts the result.
                if (tvSubmit.getText().toString().equals(getResources().getString(R.string.cacal_btn))) {
                    hideSoftKeyboard();
                    editSearch.setText("");
                    editSearch.clearFocus();
                    searchList.clear();
                } else {
                    // The range is copied into checkItem only here, so the range buttons can
                    // change fw freely until submit.
                    MessageEvent messageEvent = new MessageEvent();
                    checkItem.setFw(fw);
                    messageEvent.setSearchAddressBean(checkItem);
                    EventBus.getDefault().post(messageEvent);
                    AppManager.getAppManager().finishActivity();
                }
                break;
            case R.id.tv_send_packet_map_onekm:
                tvOneKm.setBackgroundResource(R.drawable.shape_line_black_bg);
                tvOneKm.setTextColor(getResources().getColor(R.color.white));

                tvQq.setBackgroundResource(R.drawable.shape_nige_gray_bg);
                tvQq.setTextColor(getResources().getColor(R.color.grey_bg));

                tvQs.setBackgroundResource(R.drawable.shape_nige_gray_bg);
                tvQs.setTextColor(getResources().getColor(R.color.grey_bg));

                fw = "1";
                break;
            case R.id.tv_send_packet_map_qq:
                tvOneKm.setBackgroundResource(R.drawable.shape_nige_gray_bg);
                tvOneKm.setTextColor(getResources().getColor(R.color.grey_bg));

                tvQq.setBackgroundResource(R.drawable.shape_line_black_bg);
                tvQq.setTextColor(getResources().getColor(R.color.white));

                tvQs.setBackgroundResource(R.drawable.shape_nige_gray_bg);
                tvQs.setTextColor(getResources().getColor(R.color.grey_bg));
                fw = "2";
                break;
            case R.id.tv_send_packet_map_qs:
                tvOneKm.setBackgroundResource(R.drawable.shape_nige_gray_bg);
                tvOneKm.setTextColor(getResources().getColor(R.color.grey_bg));

                tvQq.setBackgroundResource(R.drawable.shape_nige_gray_bg);
                tvQq.setTextColor(getResources().getColor(R.color.grey_bg));

                tvQs.setBackgroundResource(R.drawable.shape_line_black_bg);
                tvQs.setTextColor(getResources().getColor(R.color.white));
                fw = "3";
                break;
            case R.id.ll_send_packet_go_center://回到当前地址
                // Moves back to the fixed start point; the camera stop that follows starts a fresh
                // nearby search.
                aMap.moveCamera(CameraUpdateFactory.changeLatLng(nowLatlng));
                break;
        }
    }

    /**
     * POI信息查询回调方法
     *
     * @param resut
     * @param rcode
     */
    @Override
    public void onPoiSearched(PoiResult resut, int rcode) {
        // The library uses 1000 as its success code; any other code is passed to ToastUtil to
        // show.
        if (rcode == 1000) {//返回成功
            if (resut != null && resut.getQuery() != null) {
                poiResult = resut;
                List<PoiItem> poiItems = poiResult.getPois();
                // A result that matches neither the latest keyword query nor the latest nearby
                // query is dropped. So results from a query that a newer one has replaced do not
                // reach either list.
                if (resut.getQuery().equals(query)) {
                    // Page 0 replaces the keyword list and later pages append to it; only page
                    // loads come from a pull-up, so only they end the refresh spinner.
                    if (searchPage == 0) {
                        searchList.clear();
                    } else {
                        pullToRefreshListView.onRefreshComplete();
                    }
                    // An empty result from the nationwide query is retried once in currentCity
                    // with 10 items per page. When the city query is empty too, its city equals
                    // currentCity and the retries stop.
                    if (poiItems != null && poiItems.size() > 0) {
                        pullToRefreshListView.setVisibility(View.VISIBLE);
                        searchList.addAll(poiItems);
                        adapter.notifyDataSetChanged();
                    } else if (!query.getCity().equals(currentCity)) {
                        // 全国范围没有结果时，改在当前城市内搜索（城市内也没有则停止）
                        query = new PoiSearch.Query(editSearch.getText().toString(), "", currentCity);
                        query.setPageSize(10);// 设置每页最多返回多少条poiitem
                        query.setPageNum(searchPage);// 设置查询页码
                        poiSearch = new PoiSearch(this, query);
                        poiSearch.setOnPoiSearchListener(this);
                        poiSearch.searchPOIAsyn();
                    }

                } else if (resut.getQuery().equals(queryPOI)) {
                    // Items are added before the null and empty check, and resultData was cleared
                    // in onCameraChangeFinish, so the list holds just this search.
                    resultData.addAll(poiItems);
                    // The first, nearest result becomes the selected row and the default address.
                    // Unlike the list clicks, this also sets the province code.
                    if (poiItems != null && poiItems.size() != 0) {
                        searchPoiAdapter.setSelectedPosition(0);
                        searchPoiAdapter.notifyDataSetChanged();
                        PoiItem poiItem = poiItems.get(0);
                        checkItem.setLatutide(poiItem.getLatLonPoint().getLatitude());
                        checkItem.setLontitude(poiItem.getLatLonPoint().getLongitude());
                        checkItem.setProvince(poiItem.getProvinceName());
                        checkItem.setCity(poiItem.getCityName());
                        checkItem.setArea(poiItem.getBusinessArea());
                        checkItem.setAddressDetail(poiItem.getSnippet());
                        checkItem.setAddress(poiItem.getTitle());
                        checkItem.setProvinceCode(poiItem.getProvinceCode());
                        // Logs the full item as JSON with Gson.
                        Log.e("城市id", new Gson().toJson(poiItem));
                    } else {
                        searchPoiAdapter.notifyDataSetChanged();
                        tvPoiEmpty.setVisibility(View.VISIBLE);
                    }
                }
            }
        } else {
            // A failed search leaves both lists and checkItem unchanged.
            ToastUtil.showToast(this, rcode);
        }
    }

    /**
     * POI信息查询回调方法
     *
     * @param poiItem
     * @param rcode
     */
    @Override
    public void onPoiItemSearched(PoiItem poiItem, int rcode) {

    }

    /**
     * Moves in progress are ignored, and all work waits for onCameraChangeFinish.
     */
    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
    }

    /**
     * 对地图的状态进行监听
     *
     * @param cameraPosition
     */
    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // Each camera stop keeps the new centre coordinates. Where a nearby search starts, the
        // text fields are blanked, and the search fills them again from its first result.
        checkItem.setLontitude(cameraPosition.target.longitude);
        // The map target is the screen centre, where addMarkerInScreenCenter pins the marker, so
        // these coordinates are the point under the marker.
        checkItem.setLatutide(cameraPosition.target.latitude);
        // The empty branch is meant: a move caused by a list click or location must not start a
        // new search.
        if (isItemClickAction || isLocationAction) {
        } else {
            checkItem.setProvince("");
            checkItem.setAddress("");
            checkItem.setAddressDetail("");
            checkItem.setCity("");
            searchLatlonPoint = new LatLonPoint(cameraPosition.target.latitude, cameraPosition.target.longitude);
            resultData.clear();
            doSearchQuery(searchLatlonPoint);
        }
        // Each flag covers just one camera stop, so it is reset here whichever branch ran.
        if (isItemClickAction)
            isItemClickAction = false;
        if (isLocationAction)
            isLocationAction = false;
    }

    /**
     * 监听amap地图加载成功事件回调
     */
    @Override
    public void onMapLoaded() {
        // Runs when the map has loaded, because the projection needs a laid-out map to turn the
        // centre into screen pixels.
        addMarkerInScreenCenter();
    }

    /**
     * Places the marker at the screen pixel of the camera target and fixes it there by pixel, so
     * the map pans under a still marker, and the centre read in onCameraChangeFinish is the marked
     * point.
     */
    private void addMarkerInScreenCenter() {
//首先需要计算的就是标注点的经纬度，在这个时候，标注点应该是在地图的屏幕中心，下面获取屏幕中心点的经纬度坐标
        LatLng latLng = aMap.getCameraPosition().target;
//将经纬度转换成屏幕上的点
        Point screenPosition = aMap.getProjection().toScreenLocation(latLng);
//在屏幕中心添加一个Marker
        Marker locationMarker = aMap.addMarker(new MarkerOptions()
                .anchor(0.5f, 0.5f)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.iv_now_location)));
//设置Marker在屏幕上,不跟随地图移动
        locationMarker.setPositionByPixels(screenPosition.x, screenPosition.y);
    }

    /**
     * 隐藏键盘
     */
    protected void hideSoftKeyboard() {
        // Asks to hide the keyboard only when the window's soft input state is not already hidden
        // and some view has focus, since the window token comes from the focused view.
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null)
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Focus switches the screen into and out of search mode, and text changes start a new search
     * on each edit.
     */
    private void setEditListener() {
        editSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Gaining focus shows the keyword list, hides back and turns submit into cancel;
                // losing focus reverses all three, and onClick uses that label to tell the two
                // modes apart.
                if (hasFocus == true) {
                    pullToRefreshListView.setVisibility(View.VISIBLE);
                    tvSubmit.setText(getResources().getString(R.string.cacal_btn));
                    llBack.setVisibility(View.GONE);
                } else {
                    pullToRefreshListView.setVisibility(View.GONE);
                    llBack.setVisibility(View.VISIBLE);
                    tvSubmit.setText(getResources().getString(R.string.submit_btn));
                }
            }
        });
        editSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                // Each edit starts again at page 0, so the next result replaces the list instead
                // of adding to it.
                searchPage = 0;
                String newText = s.toString().trim();
                // Text that is empty after trim clears the list without a search; any other text
                // starts a nationwide search of 20 items per page, and an empty result brings in
                // the city fallback in onPoiSearched.
                if (newText.equals("")) {
                    searchList.clear();
                    adapter.notifyDataSetChanged();
                    return;
                } else {
                    query = new PoiSearch.Query(newText, "", "");
                    query.setPageSize(20);// 设置每页最多返回多少条poiitem
                    query.setPageNum(searchPage);// 设置查第一页
                    poiSearch = new PoiSearch(SendRedMapActivity.this, query);
                    poiSearch.setOnPoiSearchListener(SendRedMapActivity.this);
                    poiSearch.searchPOIAsyn();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }


    /**
     * 初始化定位
     */
    private void initLocation() {
        //初始化client
        mlocationClient = new AMapLocationClient(getApplicationContext());
        //设置定位监听
        mlocationClient.setLocationListener(this);
    }

    /**
     * Created only by initLocation, which runs just when no start coordinates were passed, so it
     * can be null for the whole life of the activity.
     */
    private AMapLocationClient mlocationClient;

    /**
     * 开始定位
     */
    private void startLocation() {
        // 设置定位参数
        mlocationClient.setLocationOption(getOption());
        // 启动定位
        mlocationClient.startLocation();
    }

    /**
     * 默认的定位参数
     */
    private AMapLocationClientOption getOption() {
        // High-accuracy mode with a 30000 ms network timeout, address data requested and cached
        // fixes turned off.
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//可选，设置定位模式，可选的模式有高精度、仅设备、仅网络。默认为高精度模式
        // One-shot mode stops the client after a single fix, so onLocationChanged runs once and
        // the camera is not pulled back to the device later.
        mOption.setOnceLocation(true);//可选，设置是否单次定位。默认是false
        //单位是毫秒，默认30000毫秒，建议超时时间不要低于8000毫秒。
        mOption.setHttpTimeOut(30000);//可选，设置网络请求超时时间。默认为30秒。在仅设备模式下无效
        mOption.setNeedAddress(true);//地址信息
        mOption.setLocationCacheEnable(false);//可选，设置是否使用缓存定位，默认为true
        mOption.setOnceLocation(true);
        return mOption;
    }

    /**
     * 销毁定位
     */
    private void destroyLocation() {
        // The client exists only if location was started; nulling it turns a second call into a
        // no-op.
        if (null != mlocationClient) {
            /**
             * 如果AMapLocationClient是在当前Activity实例化的，
             * 在Activity的onDestroy中一定要执行AMapLocationClient的onDestroy
             */
            mlocationClient.onDestroy();
            mlocationClient = null;
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // An error code of 0 means a good fix. Its city drives the city fallback in onPoiSearched,
        // and its point becomes the go-center target.
        if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
            // The camera move below causes a camera stop, which starts the first nearby search
            // around the device.
            currentCity = aMapLocation.getCity();
            nowLatlng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(nowLatlng, 14.6f));
            aMap.moveCamera(CameraUpdateFactory.changeLatLng(nowLatlng));
        } else {
            ToastUtil.showToast(this, "定位失败");
        }
    }

    /*
    * 生命周期
    * */
    @Override
    protected void onResume() {
        super.onResume();
        // MapView needs each lifecycle call passed on to it, as onCreate was passed on in
        // initView.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The map is destroyed first and then the location client, which destroyLocation skips if
        // no fix was started.
        mapView.onDestroy();
        destroyLocation();
    }


}
