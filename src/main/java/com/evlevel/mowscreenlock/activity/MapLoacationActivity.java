/*
 * Lets the user pick a place on a map and returns it to the caller. The activity is the map's
 * location source: enabling the my-location layer makes the map call activate, which starts
 * location updates. The first fix shows the user's position, records province plus city, centres
 * the camera and stops the updates. A tap on the map looks up the point's address on a new thread.
 * The main thread then stores the point and its address, moves the single marker and shows the
 * address in the title. Confirming returns address, district, longitude and latitude as string
 * extras with RESULT_OK.
 */
package com.evlevel.mowscreenlock.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.search.core.AMapException;
import com.amap.api.search.geocoder.Geocoder;
import com.welvatro.hm_FrameWork.dialog.HemaProgressDialog;
import com.evlevel.mowscreenlock.R;

import java.util.List;

import xtom.frame.util.XtomToastUtil;

public class MapLoacationActivity extends FragmentActivity implements LocationSource, AMapLocationListener, AMap.OnMapClickListener,AMap.OnMarkerClickListener,AMap.InfoWindowAdapter {
    private AMap aMap;
    private LatLng latlng;
    private OnLocationChangedListener mListener;
    private LocationManagerProxy mAMapLocationManager;
    private Geocoder coder;  
    private String data;//定位结果 
    private HemaProgressDialog progressDialog;
    private TextView titleText;
    private Button titleLeft;
    private Button titleRight;
    private Marker marker;
    private String district;
    /**
     * 地址解析结果
     */
    @SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {     
        // Created on the main thread, so the geocoding thread's result, the title and the toast
        // land there. The message is empty and the text is read from data.
        @Override   
        public void handleMessage(Message msg) {     
            XtomToastUtil.showLongToast(MapLoacationActivity.this, data); 
            titleText.setText(data);
        }     
    };
    
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maplocation);
        // findView must come first because setListener uses the title views and setUpMap uses
        // aMap. coder is created after setUpMap but before any tap can be handled, since taps are
        // delivered only after onCreate returns.
        findView();
        setListener();
		setUpMap();
		dw();
		coder = new Geocoder(MapLoacationActivity.this);  
		// The dialog is closed by the first onLocationChanged call, whether or not it carries a
		// fix.
		showProgressDialog("正在定位您的位置");
    }
	
	/**
	 * 按屏幕宽度选择地图缩放级别
	 * @param latlng
	 */
	private void showSize(LatLng latlng){
		// Width is in pixels. Every width of 480 or more gets zoom 18 and smaller screens get 17,
		// so a 720 px screen gets 18 and a 320 px screen gets 17.
		int width = getWindowManager().getDefaultDisplay().getWidth();  
		if(width >= 1080){
			aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latlng, (float) 18.0));
		}else if(width >= 720){
			aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latlng, (float) 18.0));
		}else if(width >= 480){
			aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latlng, (float) 18.0));
		}else{
			aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latlng, (float) 17.0));
		}
	}

	/**
	 * 初始化定位
	 */
	private void dw(){
		// The manager is created lazily because deactivate sets it to null, so a later activate
		// gets a fresh one.
		if (mAMapLocationManager == null) {
			mAMapLocationManager = LocationManagerProxy.getInstance(this);
		}
	}
	/**
	 * 设置一些amap的属性
	 */
	private void setUpMap() {
		MyLocationStyle myLocationStyle = new MyLocationStyle();
		aMap.setMyLocationStyle(myLocationStyle);

		aMap.setOnMapClickListener(this);
		aMap.setLocationSource(this);// 设置定位监听
		aMap.setOnMarkerClickListener(this);// 设置marker点击事件监听器接口
		aMap.setInfoWindowAdapter(this);// 设置自定义弹出框的接口
		// Enabling the location layer is what makes the map call activate, so the location source
		// must already be set above.
		aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位,false表示隐藏定位层并不可触发定位,默认是false
	}	
	@Override
	protected void onResume() {
		super.onResume();
		
	}
	@Override
	protected void onPause() {
		super.onPause();
		
	}
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
	protected void findView() {
		titleText = (TextView) findViewById(R.id.text_title);
		titleLeft = (Button) findViewById(R.id.btn_title_left);
		titleRight = (Button) findViewById(R.id.button_title_right);
		// aMap has to be assigned here, before setUpMap dereferences it.
		aMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
	}
	protected void setListener() {
		titleText.setText("地图定位");
		titleLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleRight.setText("确定");
		titleRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				right_finish();
			}
		});
	}
	
	/**
	 * 点击确定按钮
	 */
	private void right_finish(){
		// latlng is set only when a map tap's address arrives. The user's own location fix never
		// counts as a chosen point.
		if(latlng == null){
			XtomToastUtil.showLongToast(this, "请点击地图选择地点!");
		}
		else{
			Intent it = new Intent();
			it.putExtra("backdata", data);
			it.putExtra("district", district);
			// Coordinates are sent as strings made by String.valueOf, and district is still null
			// if no location fix has arrived.
			it.putExtra("lng", String.valueOf(latlng.longitude));
			it.putExtra("lat", String.valueOf(latlng.latitude));
			this.setResult(RESULT_OK, it);
			this.finish();
		}
	}

	/**
	 * 方法必须重写
	 */
	@Override
	public void onLocationChanged(Location location) {
		
	}

	/**
	 * The android.location callbacks are left empty; fixes arrive through the AMapLocation
	 * overload below.
	 */
	@Override
	public void onProviderDisabled(String provider) {
		
	}

	@Override
	public void onProviderEnabled(String provider) {
		
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		
	}

	@Override
	public void onLocationChanged(AMapLocation aLocation) {
		if (mListener != null && aLocation != null) {
			mListener.onLocationChanged(aLocation);// 显示系统小蓝点
			this.district = aLocation.getProvince() + aLocation.getCity();//获取市区信息，设置为全局变从，当该地址需要上传到服务器中使用
			// Stopping updates after the first fix means the blue dot and district are set once
			// per activation.
			deactivate();
		}
		if (aLocation != null) {
			// This local variable shadows the field and only feeds the camera.
			LatLng latlng = new LatLng(aLocation.getLatitude(), aLocation.getLongitude());
			showSize(latlng);
		}
		cancelProgressDialog();
	}

	@Override
	public void activate(OnLocationChangedListener listener) {
		mListener = listener;
		dw();	
		// Requests fixes from the "lbs" provider at most every 2000 ms or 10 m of movement,
		// delivered to onLocationChanged(AMapLocation).
		mAMapLocationManager.requestLocationData("lbs", 2000, 10, this);
	}

	@Override
	public void deactivate() {
		mListener = null;
		if (mAMapLocationManager != null) {
			mAMapLocationManager.removeUpdates(this);
		}
		mAMapLocationManager = null;
	}

	@Override
	public void onMapClick(LatLng latlng) {
		// Each tap starts a separate lookup thread; if lookups overlap, whichever result reaches
		// the main thread last wins.
		getAddress(latlng.latitude, latlng.longitude);  
	}

	public void getAddress(final double mlat,final double mLon){  
		Thread t = new Thread(new Runnable() {  
			@Override  
            public void run() {  
                try {   
                    List<Address> address = coder.getFromLocation(mlat, mLon,3,3,3,500).get(1);  
                    if(address!=null&&address.size()>0){   
                        // Only the first address in the returned list is used.
                        final Address addres = address.get(0);  
                        // The point, its address and the marker change together on the main
                        // thread, so a failed or unfinished lookup leaves the previous pair.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                latlng = new LatLng(mlat, mLon);
                                data = addres.getFeatureName();
                                // Only one marker is kept: the old one is removed before the new one is added.
                                if(marker == null){
                                	marker = aMap.addMarker(new MarkerOptions().position(latlng)
                    						.title(data)
                    							.icon(BitmapDescriptorFactory.defaultMarker(240.0F)));
                                }else{
                                	marker.remove();
                                	marker = aMap.addMarker(new MarkerOptions().position(latlng)
                    						.title(data)
                    							.icon(BitmapDescriptorFactory.defaultMarker(240.0F)));
                                }
                                // The empty message makes the handler toast the new address and
                                // put it in the title.
                                Message msg = new Message();   
                                if (handler != null) {
                                	handler.sendMessage(msg);     
                                }
                            }
                        });
                    }  
                } catch (AMapException e) {
					// A lookup error is only printed; no message reaches the user.
					e.printStackTrace();
				}   
            }  
        });  
        t.start(); 
	}

	@Override
	public boolean onMarkerClick(Marker arg0) {
		XtomToastUtil.showLongToast(this, arg0.getTitle());
		// Returning true consumes the click, so the marker's title is shown as a toast instead of
		// the map's own handling.
		return true;
	}

	@Override
	public View getInfoContents(Marker arg0) {
		// Returning null from both adapter methods leaves the info window to the map's default
		// rendering.
		return null;
	}

	@Override
	public View getInfoWindow(Marker arg0) {
		return null;
	}
	private void showProgressDialog(String text) {
		// One dialog is created and reused; because it is cancelable, the user can dismiss it
		// before a fix arrives.
		if (progressDialog == null) {
			progressDialog = new HemaProgressDialog(this);
		}
		progressDialog.setCancelable(true);
		progressDialog.setText(text);
		progressDialog.show();
	}
	 /**
     * 关闭等待框
     */
    public void cancelProgressDialog() {
        // Does nothing when no dialog was ever created.
        if (progressDialog != null) {
        	progressDialog.cancel();
        }
    }
}
