/*
 * Wraps the AMap location client to take one high-accuracy fix and pass it to a caller's
 * MyLocationListener as a SearchAddressBean. location stores the listener. On its first call, or
 * after destory, it also builds, configures and starts the client, with this object as the AMap
 * listener. onLocationChanged copies the address, coordinates, city and province into the bean,
 * then calls onLocation when the error code is 0 and onLocationFailure otherwise. destory releases
 * the client, so the next location call builds a new one.
 */
package com.obnorel.util;

import android.content.Context;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.obnorel.bean.SearchAddressBean;

public class LocationManager implements AMapLocationListener {


	private Context mContext;
	private AMapLocationClient mlocationClient;
	private AMapLocationClientOption mLocationOption;
	private LocationManager.MyLocationListener mListener;

	public LocationManager(Context mContext) {
		this.mContext = mContext;
	}

	/**
	 * A call made while the client still exists only swaps the listener and does not request a new
	 * fix.
	 */
	public void location(MyLocationListener mListener) {
		this.mListener = mListener;
		if (mlocationClient == null) {
			mlocationClient = new AMapLocationClient(mContext);
			mLocationOption = new AMapLocationClientOption();
			//设置定位监听
			mlocationClient.setLocationListener(this);
			//设置为高精度定位模式
			mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
			//不允许模拟定位
			mLocationOption.setMockEnable(false);
			//设置是否单次定位
			mLocationOption.setOnceLocation(true);
			//设置两次定位间隔多长时间
			mLocationOption.setInterval(1000000000L);
			//给定位客户端对象设置定位参数
			mlocationClient.setLocationOption(mLocationOption);
			//启动定位
			mlocationClient.startLocation();
		}

	}

	public interface MyLocationListener {
		void onLocation(SearchAddressBean zone);
		void onLocationFailure();
	}

	public void destory() {
		if (mlocationClient != null) {
			mlocationClient.onDestroy();
			mlocationClient = null;
		}
	}

	@Override
	public void onLocationChanged(AMapLocation aMapLocation) {
		// Nothing is delivered if location has not set a listener.
		if (mListener != null) {
			SearchAddressBean zone = new SearchAddressBean();
			zone.setAddressDetail(aMapLocation.getAddress()); //详细地址
			zone.setLatutide(aMapLocation.getLatitude());
			zone.setLontitude(aMapLocation.getLongitude());
			zone.setCity(aMapLocation.getCity());
			zone.setProvince(aMapLocation.getProvince());
			Log.e("定位信息",aMapLocation.toString());
			if (aMapLocation != null) {
				if (aMapLocation.getErrorCode() == 0) {
					mListener.onLocation(zone);
				} else {
					mListener.onLocationFailure();
				}
			} else {
				mListener.onLocationFailure();
			}

		}
	}
}
