/*
 * Shows a hospital on a map and plans a route to it from the device's position. initView reads the
 * hospital name and coordinates from the intent, wires the buttons, and shows a "locating" dialog.
 * setMapView gives the base class its MapView, and locationFinishResult receives each location
 * fix. The first fix that arrives while the hospital coordinates are known starts a route search,
 * and the steps it returns fill a RouteNodeWindow. The "详情" button hands directions to the Baidu
 * Map app, or to its web page if the app is not installed, using the last stored position.
 */
package com.ixtevex.beauty.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.MapView;
import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.framework.BaseMapActivity;
import com.ixtevex.beauty.framework.BaseMapActivity.OnRouteSearchResultListener;
import com.ixtevex.beauty.util.CommonUtils;
import com.ixtevex.beauty.view.RouteNodeWindow;

import java.net.URISyntaxException;
import java.util.List;

/**
 * 类描述 (基本信息类的描述)
 * 医院地图页面
 */
public class HospitalMapActivity extends BaseMapActivity implements OnClickListener, OnRouteSearchResultListener {
    /**
     * 上一个节点
     */
    Button btnLast;
    /**
     * 下一个节点
     */
    Button btnNext;
    /**
     * 路线节点集合
     */
    Button btnRoute;

    /**
     * 定位的经度
     */
    double longitude;
    /**
     * 定位的纬度
     */
    double latitude;
    /**
     * 当前位置的经度
     */
    double myLongitude = -1;
    /**
     * 当前位置的纬度
     */
    double myLatitude = -1;
    /**
     * 医院名字
     */
    String hospitalName;

    /**
     * 是否是第一次信息反馈
     */
    boolean isFirst = true;
    /**
     * 查找路线点集合的view的window
     */
    RouteNodeWindow mRouteNodeWindow;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_hospital_map);

        //获取传递过来的经纬度，并检查
        hospitalName = getIntent().getStringExtra("hospitalName");
        // -1 marks a missing coordinate; the route search and setBaiDuClientIntent both test for
        // it.
        longitude = getIntent().getDoubleExtra("longitude", -1);
        latitude = getIntent().getDoubleExtra("latitude", -1);

        showBackBtn(true);
        showTitle(hospitalName != null ? hospitalName :"查看地图");
        showRightBtn("详情");
        btnLast = (Button)findViewById(R.id.btn_hospital_map_last);
        btnNext = (Button)findViewById(R.id.btn_hospital_map_next);
        btnRoute = (Button)findViewById(R.id.btn_hospital_map_route);
        btnLast.setOnClickListener(this);
        btnNext.setOnClickListener(this);
        btnRight.setOnClickListener(this);
        btnRoute.setOnClickListener(this);

        // The route-result listener is registered before location starts, so the first route
        // search has somewhere to report back.
        setOnRouteSearchResultListener(this);
        //开启显示定位
        showDialog(true);
    }

    /**
     * 方法描述：显示或隐藏dialog
     *
     * @param isShow
     */
    private void showDialog(boolean isShow) {
        // The dialog comes from the base class; if it is null, no dialog is shown or dismissed.
        if (dialog != null) {
            if (isShow && !dialog.isShowing()) {
                dialog.setDialogTitle("正在定位...");
                dialog.show();
            } else {
                dialog.dismiss();
            }
        }
    }

    @Override
    protected MapView setMapView() {
        return (MapView) findViewById(R.id.mv_hospital_map);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_hospital_map_last: //上一个路线节点
                lastRouteNode();
                break;
            case R.id.btn_hospital_map_route: //显示路线节点集合
                // The window exists only after a non-empty route result, so until then this button
                // does nothing.
                if (mRouteNodeWindow != null) {
                    mRouteNodeWindow.showWindow(v);
                }
                break;
            case R.id.btn_hospital_map_next: //下一个路线节点
                nextRouteNode();
                break;
            case R.id.btn_right: //详情
                setBaiDuClientIntent();
                break;
        }
    }

    /**
     * 设置百度地图客户端跳转(调用百度地图应用客户端)
     */
    private void setBaiDuClientIntent(){
        // The hospital name, the hospital coordinates and the device coordinates must all be
        // known; otherwise the tap does nothing.
        if (hospitalName != null && !"".equals(hospitalName)
                && longitude != -1 && latitude != -1
                && myLongitude != -1 && myLatitude != -1) {
            // If the Baidu Map app is installed, directions open in it through a bdapp intent URI;
            // otherwise they open on the web directions page.
            if (CommonUtils.isAppInstalled(this, "com.baidu.BaiduMap")) {
                try {
                    // The origin is the device's "latitude,longitude" labelled as the current
                    // location, the destination is the hospital name, and the mode is driving.
                    String intentUri = "intent://map/direction?origin=latlng:"
                            + myLatitude + "," + myLongitude + "|name:当前位置&destination="
                            + hospitalName + "&mode=driving"
                            + "&region=&referer=ET|Beauty#Intent;scheme=bdapp;package="
                            + "com.baidu.BaiduMap;end";
                    // Intent.getIntent turns the intent: URI into an Intent; a parse error is only
                    // logged and nothing opens.
                    Intent intent_baidu_map = Intent.getIntent(intentUri);
                    startActivity(intent_baidu_map);
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
            } else {
                // With HTML output, ACTION_VIEW opens the directions in a browser.
                String mapUri = "http://api.map.baidu.com/direction?origin=latlng:"
                        + myLatitude + "," + myLongitude + "|name:当前位置=&destination="
                        + hospitalName + "&mode=driving"
                        + "&region=&output=html";
                Uri uri = Uri.parse(mapUri);
                Intent viewIntent = new Intent(android.content.Intent.ACTION_VIEW, uri);
                startActivity(viewIntent);

            }
        }
    }

    @Override
    protected void locationFinishResult(BDLocation location) {
        // The locating dialog is dismissed on every fix.
        showDialog(false);
        // The latest fix is stored for the "详情" button.
        if (location != null) {
            myLatitude = location.getLatitude();
            myLongitude = location.getLongitude();
        }
        //开启获取路线规划
        if (isFirst && latitude != -1 && longitude != -1) {
            // isFirst makes sure only one route search runs, no matter how many fixes arrive.
            startRouteSearch(location.getLatitude(), location.getLongitude(), latitude, longitude);
            isFirst = false;
        }
    }

    @Override
    public void onRouteSearchResult(List<String> resultList) {
        // A null or empty result leaves any earlier window unchanged.
        if (resultList != null && !resultList.isEmpty()) {
            mRouteNodeWindow = new RouteNodeWindow(this, resultList);
        }
    }
}
