/*
 * Sets up a Baidu map screen: onCreate lets the subclass build its views, gets the MapView from
 * it, and starts a location client that repeats every 5000 ms and feeds each fix to
 * locationFinishResult. Location fixes update city, which the later keyword POI searches and
 * transit route searches are scoped to. Successful POI searches replace the map's overlays with
 * markers and pass a list of PoiSearchResultInfo to a listener. Transit searches draw the first
 * route, list its step instructions, and let nextRouteNode/lastRouteNode step through the route,
 * showing each step in a popup. Lifecycle calls are forwarded to the MapView, and onDestroy stops
 * location and releases both searchers.
 */
package com.ixtevex.beauty.framework;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.baidu.mapapi.overlayutil.TransitRouteOverlay;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.TransitRoutePlanOption;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.models.PoiSearchResultInfo;
import com.ixtevex.beauty.view.MyPoiOverlay;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseMapActivity extends BaseActivity {

    /**
     * Starts empty and is only replaced by a location fix that carries a city, so searches made
     * before such a fix are sent with the empty string.
     */
    String                       city          = "";

    MapView                      mMapView;
    BaiduMap                     mBaiduMap;

    LocationClient               mLocClient;
    PoiSearch                    mPoiSearch;
    RoutePlanSearch              mRoutePlanSearch;
    RouteLine                    mRouteLine;
    OverlayManager               mOverlayManager;

    /**
     * Index into mRouteLine's steps; -1 means no step has been shown yet, so the first
     * nextRouteNode shows step 0.
     */
    int                          nodeIndex     = -1;

    List<PoiSearchResultInfo>    poiSearchResultList;
    List<String>                 routeSearchResultList;

    OnPoiSearchResultListener    onPoiSearchResultListener;
    OnRouteSearchResultListener  onRouteSearchResultListener;

    /**
     * Runs in onCreate before setMapView, so the layout must be in place here for setMapView to
     * find the MapView.
     */
    protected abstract void initView( );

    protected abstract void locationFinishResult( BDLocation location );

    protected abstract MapView setMapView( );

    /**
     * 开启搜索
     */
    protected void startPoiSearch( String str ) {

        // Null or empty keywords are ignored; otherwise the first page, with up to 50 results, is
        // requested, and results arrive in MyOnGetPoiSearchResultListener.
        if( str != null && !"".equals(str) ) {
            mPoiSearch.searchInCity(new PoiCitySearchOption().city("" + city).keyword("" + str).pageCapacity(50).pageNum(1));
        }
    }

    /**
     * 设置路径查询
     */
    protected void startRouteSearch( double startLat, double startLng, double endLat, double endLng ) {

        // -1 in any coordinate is treated as unset and cancels the search; the result arrives in
        // onGetTransitRouteResult.
        if( startLat == -1 || startLng == -1 || endLat == -1 || endLng == -1 ) {
            return;
        }
        LatLng startLatLng = new LatLng(startLat, startLng);
        PlanNode startPlanNode = PlanNode.withLocation(startLatLng);

        LatLng endLatLng = new LatLng(endLat, endLng);
        PlanNode endPlanNode = PlanNode.withLocation(endLatLng);
        if( startPlanNode != null && endPlanNode != null ) {
            mRoutePlanSearch.transitSearch(new TransitRoutePlanOption().from(startPlanNode)
                .city("" + city)
                .to(endPlanNode));
        }
    }

    protected void nextRouteNode( ) {

        if( mRouteLine == null || mRouteLine.getAllStep() == null ) {
            return;
        }
        // Clamps at the last step, so calling again at the end shows the same step again.
        if( nodeIndex < mRouteLine.getAllStep().size() - 1 ) {
            nodeIndex++;
        }
        setRouteNode();
    }

    protected void lastRouteNode( ) {

        if( mRouteLine == null || mRouteLine.getAllStep() == null ) {
            return;
        }
        // Stepping back before any step has been shown does nothing; at index 0 the index stays 0
        // and step 0 is shown again.
        if( nodeIndex == -1 ) {
            return;
        }
        if( nodeIndex > 0 ) {
            nodeIndex--;
        }
        setRouteNode();
    }

    /**
     * 设置我的位置标注
     */
    protected void setMyLocationView( double latitude, double longitude ) {

        // Coordinates of 0 or -1 are skipped; otherwise the my-location marker is placed with no
        // heading (direction -1) and the map pans to it with animation.
        if( latitude != -1 && latitude != 0 && longitude != -1 && longitude != 0 ) {
            MyLocationData locData = new MyLocationData.Builder().direction(-1).latitude(latitude).longitude(longitude).build();
            mBaiduMap.setMyLocationData(locData);
            LatLng latLng = new LatLng(latitude, longitude);
            MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(latLng);
            mBaiduMap.animateMapStatus(u);
        }
    }

    /**
     * The order matters: initView must run before setMapView, and the map must exist before
     * initMap configures it.
     */
    @Override protected void onCreate( Bundle arg0 ) {

        super.onCreate(arg0);
        initView();

        mMapView = setMapView();
        mBaiduMap = mMapView.getMap();

        poiSearchResultList = new ArrayList<>();
        routeSearchResultList = new ArrayList<>();

        initMap();
    }

    private void initMap( ) {

        // Enables the my-location layer so that the MyLocationData later set by setMyLocationView
        // is drawn.
        mBaiduMap.setMyLocationEnabled(true);
        mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, null));
        // 定位初始化
        mLocClient = new LocationClient(this);
        MyLocationListenner listenner = new MyLocationListenner();
        mLocClient.registerLocationListener(listenner);

        // 定位设置
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true); // 打开gps
        option.setAddrType("all"); // 返回的定位结果包含地址信息
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setScanSpan(5000); // 设置发起定位请求的间隔时间为5000ms
        mLocClient.setLocOption(option);
        // Once started, the client calls MyLocationListenner repeatedly at the scan interval until
        // onDestroy stops it.
        mLocClient.start();

        // 地图点击事件处理
        mBaiduMap.setOnMapClickListener(new MyOnMapClickListener());

        // poi搜索事件
        mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(new MyOnGetPoiSearchResultListener());

        // 路线搜索事件
        mRoutePlanSearch = RoutePlanSearch.newInstance();
        mRoutePlanSearch.setOnGetRoutePlanResultListener(new MyOnGetRoutePlanResultListener());
    }

    class MyLocationListenner implements BDLocationListener {

        @Override public void onReceiveLocation( final BDLocation location ) {

            // map view 销毁后不在处理新接收的位置
            if( location == null || mMapView == null ) {
                return;
            }
            // A fix with a city overwrites city, which later POI and transit searches use.
            if( location.getCity() != null ) {
                city = location.getCity();
            }

            // Every usable fix is passed on, including fixes without a city; the subclass decides
            // whether to call setMyLocationView.
            locationFinishResult(location);
        }

        @Override public void onReceivePoi( BDLocation poiLocation ) {

        }
    }

    class MyOnGetPoiSearchResultListener implements OnGetPoiSearchResultListener {

        public void onGetPoiResult( PoiResult result ) {

            // Only a null result or RESULT_NOT_FOUND shows a toast; other error codes fall through
            // both checks and are ignored silently.
            if( result == null || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND ) {
                Toast.makeText(BaseMapActivity.this, "未找到结果", Toast.LENGTH_LONG).show();
                return;
            }
            if( result.error == SearchResult.ERRORNO.NO_ERROR ) {
                // Clearing the map also removes any transit route overlay drawn earlier.
                mBaiduMap.clear();
                MyPoiOverlay poiOverlay = new MyPoiOverlay(mBaiduMap);
                // The POI overlay now receives marker taps and replaces any route overlay that
                // handled them before.
                mBaiduMap.setOnMarkerClickListener(poiOverlay);
                poiOverlay.setData(result);
                poiOverlay.addToMap();

                if( poiSearchResultList != null && !poiSearchResultList.isEmpty() ) {
                    poiSearchResultList.clear();
                }

                List<PoiInfo> allPois = result.getAllPoi();

                // Each PoiInfo is copied into a PoiSearchResultInfo; the location coordinates are
                // read directly from each entry.
                for( PoiInfo poiInfo : allPois ) {

                    PoiSearchResultInfo poiResult = new PoiSearchResultInfo();
                    poiResult.setName(poiInfo.name);
                    poiResult.setCity(poiInfo.city);
                    poiResult.setAddress(poiInfo.address);
                    poiResult.setLatitude(poiInfo.location.latitude);
                    poiResult.setLongitude(poiInfo.location.longitude);
                    poiSearchResultList.add(poiResult);
                }

                if( onPoiSearchResultListener != null ) {
                    // The same list instance is handed over on every search and cleared on the
                    // next one, so a listener that keeps it will see its contents change.
                    onPoiSearchResultListener.onPoiSearchResult(poiSearchResultList);
                }
            }
        }

        @Override public void onGetPoiDetailResult( PoiDetailResult detailResult ) {

        }
    }

    class MyOnMapClickListener implements BaiduMap.OnMapClickListener {

        /**
         * 地图单击事件回调函数
         * 
         * @param point 点击的地理坐标
         */
        @Override public void onMapClick( LatLng point ) {

            // Any tap on the map closes an open route step popup.
            mBaiduMap.hideInfoWindow();
        }

        /**
         * 地图内 Poi 单击事件回调函数
         * 
         * @param poi 点击的 poi 信息
         */
        @Override public boolean onMapPoiClick( MapPoi poi ) {

            // Returning false leaves POI taps to the map's default handling.
            return false;
        }
    }

    /**
     * 设置路线节点
     */
    private void setRouteNode( ) {

        LatLng nodeLocation = null;
        String nodeTitle = null;
        // Callers must make sure nodeIndex is a valid step index; both navigation methods check
        // mRouteLine before calling.
        Object step = mRouteLine.getAllStep().get(nodeIndex);
        if( step instanceof DrivingRouteLine.DrivingStep ) {
            // Driving, walking and transit steps are separate types, so each is cast to read its
            // entrance location and instruction text; any other step type leaves both null.
            nodeLocation = ((DrivingRouteLine.DrivingStep) step).getEntrace().getLocation();
            nodeTitle = ((DrivingRouteLine.DrivingStep) step).getInstructions();
        } else if( step instanceof WalkingRouteLine.WalkingStep ) {
            nodeLocation = ((WalkingRouteLine.WalkingStep) step).getEntrace().getLocation();
            nodeTitle = ((WalkingRouteLine.WalkingStep) step).getInstructions();
        } else if( step instanceof TransitRouteLine.TransitStep ) {
            nodeLocation = ((TransitRouteLine.TransitStep) step).getEntrace().getLocation();
            nodeTitle = ((TransitRouteLine.TransitStep) step).getInstructions();
        }

        if( nodeLocation == null || nodeTitle == null ) {
            return;
        }
        // Jumps to the step's location without animation.
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(nodeLocation));
        TextView popupText = new TextView(this);
        popupText.setGravity(Gravity.CENTER);
        popupText.setBackgroundResource(R.drawable.popup);
        popupText.setTextColor(0xff000000);
        popupText.setText(nodeTitle.trim());
        // Shows the step's trimmed instruction in black text on the popup drawable, anchored at
        // the step location with no vertical offset.
        mBaiduMap.showInfoWindow(new InfoWindow(popupText, nodeLocation, 0));
    }

    class MyOnGetRoutePlanResultListener implements OnGetRoutePlanResultListener {

        @Override public void onGetWalkingRouteResult( WalkingRouteResult result ) {

        }

        @Override public void onGetTransitRouteResult( TransitRouteResult result ) {

            // Any result other than NO_ERROR is reported with a toast and stops here.
            if( result == null || result.error != SearchResult.ERRORNO.NO_ERROR ) {
                Toast.makeText(BaseMapActivity.this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
                return;
            }
            if( result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR ) {
                return;
            }
            if( result.error == SearchResult.ERRORNO.NO_ERROR ) {
                // Resets the step position so that the next nextRouteNode starts at the first step
                // of the new route.
                nodeIndex = -1;
                // Only the first route line is used, both for step navigation and for drawing.
                mRouteLine = result.getRouteLines().get(0);

                TransitRouteOverlay overlay = new TransitRouteOverlay(mBaiduMap);
                mBaiduMap.setOnMarkerClickListener(overlay);
                mOverlayManager = overlay;
                overlay.setData(result.getRouteLines().get(0));
                overlay.addToMap();
                // Zooms the map so the whole drawn route fits on screen.
                overlay.zoomToSpan();

                if( routeSearchResultList != null && !routeSearchResultList.isEmpty() ) {
                    routeSearchResultList.clear();
                }

                // Each transit step becomes one instruction string in routeSearchResultList, in
                // route order.
                for( TransitRouteLine.TransitStep mTransitStep : result.getRouteLines().get(0).getAllStep() ) {
                    routeSearchResultList.add(mTransitStep.getInstructions());
                }

                if( onRouteSearchResultListener != null ) {
                    onRouteSearchResultListener.onRouteSearchResult(routeSearchResultList);
                }
            }
        }

        @Override public void onGetDrivingRouteResult( DrivingRouteResult result ) {

        }

    }

    public interface OnPoiSearchResultListener {
        public void onPoiSearchResult( List<PoiSearchResultInfo> resultList );
    }

    public interface OnRouteSearchResultListener {
        public void onRouteSearchResult( List<String> resultList );
    }

    public void setOnPoiSearchResultListener( OnPoiSearchResultListener listener ) {
        this.onPoiSearchResultListener = listener;
    }

    public void setOnRouteSearchResultListener( OnRouteSearchResultListener listener ) {
        this.onRouteSearchResultListener = listener;
    }

    @Override protected void onPause( ) {

        // MapView must follow the activity lifecycle, so pause and resume are forwarded to it.
        mMapView.onPause();
        super.onPause();
    }

    @Override protected void onResume( ) {

        mMapView.onResume();
        super.onResume();
    }

    @Override protected void onDestroy( ) {

        // Stops location updates first so that no more fixes are delivered while the map is being
        // torn down.
        mLocClient.stop();
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        // A null map view makes onReceiveLocation return early for any late callback.
        mMapView = null;
        mPoiSearch.destroy();
        mRoutePlanSearch.destroy();
        super.onDestroy();
    }
}
