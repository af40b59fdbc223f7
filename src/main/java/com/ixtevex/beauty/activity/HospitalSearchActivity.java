/*
 * Searches hospitals by keyword against a paged HTTP endpoint and shows the results in a list that
 * loads more from its footer. The search button resets paging and starts HospitalSearchThread, and
 * reaching the bottom of the list moves mPageIndex forward and starts another thread. Each thread
 * parses the JSON reply into mHospitalList and mHospitalTotal, then posts one of four message
 * codes to mHandler. On the main thread the handler dismisses the loading dialog and, depending on
 * mLoadMode, replaces or extends mAllHospitalList. Item clicks read mAllHospitalList to open
 * hospital details, so that list must stay in line with the rows shown.
 */
package com.ixtevex.beauty.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.adapter.HospitalCollectAdapter;
import com.ixtevex.beauty.constant.CommonConstants;
import com.ixtevex.beauty.handler.WeakHandler;
import com.ixtevex.beauty.models.HospitalCollect;
import com.ixtevex.beauty.net.HttpUtils;
import com.ixtevex.beauty.util.CommonUtils;
import com.ixtevex.beauty.util.LogUtils;
import com.ixtevex.beauty.util.MD5Utils;
import com.ixtevex.beauty.util.ToastUtils;
import com.ixtevex.beauty.view.LoadingDialog;
import com.ixtevex.beauty.view.MyListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 医院搜索
 */
public class HospitalSearchActivity extends Activity
        implements View.OnClickListener, MyListView.OnListLoadListener, CommonConstants {

    /**
     * Self-reference used as a Context inside the anonymous handler and listeners.
     */
    public HospitalSearchActivity mActivity;
    private EditText et_search_content;
    private TextView tv_hospital_count;
    private MyListView lv_hospital_list;
    private HospitalCollectAdapter mHospitalListAdapter;
    /**
     * Trimmed keyword from the last search press; later load-more pages reuse it even if the text
     * box has changed since.
     */
    private String mSearchKey;
    private String mUserId;
    /**
     * The page parsed by the most recent background thread; it is written off the main thread and
     * read by mHandler once the message arrives.
     */
    private List<HospitalCollect> mHospitalList;
    private int mHospitalTotal;
    /**
     * Holds every row shown so far; it starts empty, so onLoadMore does nothing before a first
     * successful search.
     */
    private List<HospitalCollect> mAllHospitalList = new ArrayList<>();
    private LoadingDialog mLoadingDialog;
    /**
     * One-based page number sent as page_index.
     */
    private int mPageIndex = 1;
    private int mPageSize = 10;
    /**
     * 1 means a fresh search that replaces the list and 2 means load-more that appends to it;
     * mHandler branches on this value.
     */
    private int mLoadMode = 1;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        mActivity = this;
        setContentView( R.layout.activity_hospital_search );
        ImageView iv_back = (ImageView) findViewById( R.id.iv_back );
        TextView tv_title = (TextView) findViewById( R.id.tv_title );
        et_search_content = (EditText) findViewById( R.id.et_search_content );
        Button btn_search = (Button) findViewById( R.id.btn_search );
        tv_hospital_count = (TextView) findViewById( R.id.tv_hospital_count );
        lv_hospital_list = (MyListView) findViewById( R.id.lv_hospital_list );
        Intent dataIntent = getIntent();
        mUserId = dataIntent.getStringExtra("user_id");
        tv_title.setText( R.string.search );
        // Only loading further pages from the footer is enabled, which matches the empty
        // onRefresh.
        lv_hospital_list.setPullRefreshEnable( false );
        lv_hospital_list.setPullLoadEnable( true );
        iv_back.setOnClickListener( this );
        btn_search.setOnClickListener( this );
        lv_hospital_list.setOnItemClickListener( mHospitalItemClickListener );
        lv_hospital_list.setOnListLoadListener( this );
    }

    @Override
    public void onClick( View v ) {
        switch ( v.getId() ) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_search:
                // trim() never returns null, so the empty-string test is what rejects blank or
                // whitespace-only input.
                mSearchKey = et_search_content.getText().toString().trim();
                if ( mSearchKey == null || "".equals( mSearchKey ) ) {
                    ToastUtils.showShort( mActivity, "请输入要搜索的医院" );
                } else {
                    HashMap<String, String> clickMap = new HashMap<>();
                    clickMap.put( "device_id", CommonUtils.getIMEICode( this ) );
                    clickMap.put( "user_id", mUserId );
                    // Records an analytics event with the device id and user id before the request
                    // is sent.
                    MobclickAgent.onEvent( this, "hospital_searcher", clickMap );
                    CommonUtils.hideKeyboard( mActivity, et_search_content );
                    mLoadingDialog = new LoadingDialog( mActivity, "正在加载...", true, false, true );
                    mLoadingDialog.show();
                    // A new search always restarts at page 1 with 10 rows in replace mode,
                    // dropping any earlier paging position.
                    mPageIndex = 1;
                    mPageSize = 10;
                    mLoadMode = 1;
                    new HospitalSearchThread().start();
                }
                break;
        }
    }


    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
        // Load-more runs only after a search has put rows in the list; after a search that found
        // nothing, mAllHospitalList is a new empty list and this is skipped.
        if ( mAllHospitalList != null && mAllHospitalList.size() > 0 ) {
            mPageIndex++;
            mPageSize = 10;
            mLoadMode = 2;
            new HospitalSearchThread().start();
        }
    }


    private class HospitalSearchThread extends Thread {
        @Override
        public void run() {
            // Keeps the first ten digits of the millisecond clock, which are whole seconds:
            // 1234567890123 becomes "1234567890".
            String timestamp = String.valueOf( System.currentTimeMillis() ).substring( 0, 10 );
            // The token is an MD5 over the seconds timestamp, a fixed key and the user id, and it
            // is sent together with that same timestamp.
            String accessToken = MD5Utils.getMD5( timestamp + "YOUR_ACCESS_KEY" + mUserId, 1 );
            Map<String, String> conditionParams = new HashMap<>();
            conditionParams.put( "uid", mUserId );
            conditionParams.put( "time_stamp", timestamp );
            conditionParams.put( "access_token", accessToken );
            conditionParams.put( "keyword", mSearchKey );
            conditionParams.put( "page_index", String.valueOf( mPageIndex ) );
            conditionParams.put( "page_size", String.valueOf( mPageSize ) );
            String response = HttpUtils.requestGet( "http://m.beauty-portal.example/index.php?app=gmuappaca&mod=HospitalApp&act=getSearchList&sjbb=1", conditionParams, "UTF-8" );
            LogUtils.getLog().d( "response:" + response );
            // A null reply and the literal "failed" are handled the same way as a server error and
            // reported with code 4096.
            if ( response == null || "failed".equals( response ) ) {
                mHandler.sendEmptyMessage( 4096 );
            } else {
                try {
                    JSONObject hospitalObject = new JSONObject( response );
                    int status = hospitalObject.optInt( "status" );
                    // Status 1 carries a list, status 2 is posted as 4099 (reported by the handler
                    // as no match or no more hospitals), and any other status is posted as 4096.
                    if ( status == 1 ) {
                        String imageUrlHead = hospitalObject.optString( "imgurl" );
                        mHospitalTotal = hospitalObject.optInt( "total" );
                        JSONArray dataArray = hospitalObject.optJSONArray( "list" );
                        if ( dataArray != null && dataArray.length() > 0 ) {
                            // A new list object is created for each page instead of reusing the
                            // one from the previous page.
                            mHospitalList = new ArrayList<>();
                            for ( int i = 0; i < dataArray.length(); i++ ) {
                                JSONObject dataObject = dataArray.optJSONObject( i );
                                String id = dataObject.optString( "id" );
                                String title = dataObject.optString( "title" );
                                String address = dataObject.optString( "address" );
                                String zizhi = dataObject.optString( "zizhi" );
                                String pictureUrl = dataObject.optString( "picture" );
                                int isVipFlag = dataObject.optInt( "vip" );
                                String star = dataObject.optString("star");
                                HospitalCollect hospital = new HospitalCollect();
                                hospital.id = id;
                                hospital.name = title;
                                hospital.address = address;
                                hospital.qualification = zizhi;
                                hospital.imageUrl = pictureUrl;
                                hospital.star = star;
                                // Picture paths are joined onto the reply's imgurl value: a head H
                                // and a picture p.jpg give Hp.jpg.
                                if ( hospital.imageUrl != null ) {
                                    hospital.imageUrl = imageUrlHead + hospital.imageUrl;
                                }
                                hospital.isVip = isVipFlag;
                                mHospitalList.add( hospital );
                            }
                            // 4097 is sent only when the page holds at least one entry; an empty
                            // or missing list is sent as 4098.
                            mHandler.sendEmptyMessage( 4097 );
                        } else {
                            mHandler.sendEmptyMessage( 4098 );
                        }
                    } else if ( status == 2 ) {
                        mHandler.sendEmptyMessage( 4099 );
                    } else {
                        mHandler.sendEmptyMessage( 4096 );
                    }
                } catch ( JSONException e ) {
                    // Malformed JSON ends the same way as a network failure, with code 4096.
                    LogUtils.getLog().e( "JSONException:" + e.getMessage() );
                    e.printStackTrace();
                    mHandler.sendEmptyMessage( 4096 );
                }
            }


        }
    }

    public WeakHandler mHandler = new WeakHandler( this ) {
        @Override
        public void handleMessage( Message msg ) {
            super.handleMessage( msg );
            switch ( msg.what ) {
                case 4096:
                    // The dialog is the one created by the last search press, so load-more replies
                    // dismiss it as well.
                    mLoadingDialog.dismiss();
                    if ( mLoadMode == 2 ) {
                        lv_hospital_list.stopLoadMore();
                        // Undoes the increment from onLoadMore so the next scroll to the bottom
                        // asks for the same page again; a failure on page 3 leaves mPageIndex at
                        // 2.
                        mPageIndex--;
                    }
                    ToastUtils.showShort( mActivity, R.string.load_failed );
                    break;
                case 4097:
                    mLoadingDialog.dismiss();
                    tv_hospital_count.setVisibility( View.VISIBLE );
                    // The count shows the server's total, not the number of rows loaded so far.
                    tv_hospital_count.setText( "整形医院共" + mHospitalTotal + "家" );
                    if ( mLoadMode == 1 ) {
                        // In replace mode mAllHospitalList becomes the same list object that is
                        // given to the new adapter, and later load-more pages are appended to that
                        // object before notifyDataSetChanged below.
                        mAllHospitalList = mHospitalList;
                        mHospitalListAdapter = new HospitalCollectAdapter( mActivity, mHospitalList );
                        lv_hospital_list.setAdapter( mHospitalListAdapter );
                    } else if ( mLoadMode == 2 ) {
                        lv_hospital_list.stopLoadMore();
                        // Appends the page's rows in server order after the existing ones.
                        for ( int i = 0; i < mHospitalList.size(); i++ ) {
                            mAllHospitalList.add( mHospitalList.get( i ) );
                        }
                        mHospitalListAdapter.notifyDataSetChanged();
                    }
                    break;
                // An empty page stops the footer spinner and shows no message; on a new search it
                // also clears the earlier results.
                case 4098:
                    mLoadingDialog.dismiss();
                    lv_hospital_list.stopLoadMore();
                    if ( mLoadMode == 1 ) {
                        tv_hospital_count.setVisibility( View.GONE );
                        mAllHospitalList = new ArrayList<>();
                        mHospitalListAdapter = new HospitalCollectAdapter( mActivity, mAllHospitalList );
                        lv_hospital_list.setAdapter( mHospitalListAdapter );
                    }
                    break;
                case 4099:
                    mLoadingDialog.dismiss();
                    // Status 2 on a later page means the list has ended; on a fresh search it
                    // means no hospital matched, and the earlier results stay on screen.
                    if ( mLoadMode == 2 ) {
                        lv_hospital_list.stopLoadMore();
                        ToastUtils.showShort( mActivity, "没有更多的医院啦" );
                    } else {
                        ToastUtils.showShort( mActivity, "没有找到符合条件的医院" );
                    }
                    break;
            }
        }
    };

    /** 医院列表点击事件 */
    private AdapterView.OnItemClickListener mHospitalItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick( AdapterView<?> parent, View view, int position, long id ) {
            // List positions run one ahead of mAllHospitalList indices, so the row at position 1
            // opens element 0.
            HospitalCollect hospital = mAllHospitalList.get( position - 1 );
            String hospitalId = hospital.id;
            Intent detailsIntent = new Intent( mActivity, HospitalDetailsActivity.class );
            // Opens the details screen with type "1" and the clicked hospital's id.
            detailsIntent.putExtra( "type", "1" );
            detailsIntent.putExtra( "hospital_id", hospitalId );
            startActivity( detailsIntent );
        }
    };
}
