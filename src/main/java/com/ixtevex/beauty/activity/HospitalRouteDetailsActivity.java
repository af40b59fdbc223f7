/*
 * Shows a driving route page in a WebView and lets the user open the same hospital on a map
 * screen. onCreate reads the route URL, hospital name and coordinates from the launching Intent,
 * loads the URL and installs the two WebView clients. The chrome client then switches the refresh
 * button and the loading animation from page progress, so refresh only works once a page is nearly
 * loaded. The name and coordinates are kept in fields only to be forwarded to HospitalMapActivity.
 */
package com.ixtevex.beauty.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtevex.beauty.activity.R;

@SuppressWarnings("deprecation")
public class HospitalRouteDetailsActivity extends Activity implements View.OnClickListener {

    /**
     * Holds this activity so that inner and anonymous classes can pass it as a Context.
     */
    public HospitalRouteDetailsActivity mActivity;
    private ImageView iv_title_bar_refresh;
    private WebView web_route_details;
    private ImageView iv_loading;
    private String mHospitalName;
    /**
     * The coordinates default to -1 when the Intent lacks them, and they are forwarded to the map
     * screen unchanged.
     */
    private double mLongitude;
    private double mLatitude;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        mActivity = this;
        setContentView( R.layout.activity_hospital_route_details );
        ImageView iv_back = (ImageView) findViewById( R.id.iv_back );
        TextView tv_title = (TextView) findViewById( R.id.tv_title );
        iv_title_bar_refresh = (ImageView) findViewById( R.id.iv_title_bar_refresh );
        web_route_details = (WebView) findViewById( R.id.web_route_details );
        iv_loading = (ImageView) findViewById( R.id.iv_loading );
        final AnimationDrawable animationDrawable = (AnimationDrawable) iv_loading.getBackground();
        // Starting the frame animation is posted to the view's queue instead of being called
        // directly, so it runs after the view is attached and laid out.
        iv_loading.post( new Runnable() {
            @Override
            public void run() {
                animationDrawable.start();
            }
        });
        Button btn_look_map = (Button) findViewById( R.id.btn_look_map );
        Intent dataIntent = getIntent();
        String routeUrl = dataIntent.getStringExtra( "routeUrl" );
        mHospitalName = dataIntent.getStringExtra( "hospitalName" );
        mLongitude = dataIntent.getDoubleExtra( "longitude", -1 );
        mLatitude = dataIntent.getDoubleExtra( "latitude", -1 );
        tv_title.setText( R.string.drive_route );
        // Refresh is enabled at first and stays so until the first progress callback below 90
        // disables it.
        iv_title_bar_refresh.setVisibility( View.VISIBLE );
        web_route_details.loadUrl( routeUrl );
        iv_back.setOnClickListener( this );
        iv_title_bar_refresh.setOnClickListener( this );
        btn_look_map.setOnClickListener( this );
        web_route_details.setWebViewClient( new MyWebViewClient() );
        web_route_details.setWebChromeClient( new MyWebChromeClient() );
    }


    @Override
    public void onClick( View v ) {
        switch ( v.getId() ) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_title_bar_refresh:
                // Reloads the page the WebView shows now, which can differ from the starting
                // routeUrl after navigation inside the page.
                String currentUrl = web_route_details.getUrl();
                web_route_details.loadUrl( currentUrl );
                break;
            case R.id.btn_look_map:
                // Without a hospital name the map button does nothing.
                if ( mHospitalName != null ) {
                    Intent mapIntent = new Intent( mActivity, HospitalMapActivity.class );
                    mapIntent.putExtra( "hospitalName", mHospitalName );
                    mapIntent.putExtra( "longitude", mLongitude );
                    mapIntent.putExtra( "latitude", mLatitude );
                    startActivity( mapIntent );
                }
        }
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading( WebView view, String url ) {
            view.loadUrl( url );
            return true;
        }
    }

    class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged( WebView view, int newProgress ) {
            super.onProgressChanged( view, newProgress );
            // The threshold is 90: at progress 85 the spinner shows and refresh is disabled, while
            // at 90 or 100 the spinner is removed and refresh is enabled again.
            if ( newProgress >= 90 ) {
                iv_title_bar_refresh.setEnabled( true );
                iv_loading.setVisibility( View.GONE );
            } else {
                iv_title_bar_refresh.setEnabled( false );
                iv_loading.setVisibility( View.VISIBLE );
            }
        }

    }
}
