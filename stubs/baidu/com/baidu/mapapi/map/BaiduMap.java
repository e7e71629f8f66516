/*
 * Stand-in for the Baidu map SDK, which can't be had here. It draws nothing: it keeps what the app
 * hands it (overlays, own location data, map status, listeners, the info window shown). The
 * get... accessors and performMarkerClick (a tap on a marker) are for runs and tests.
 */
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public class BaiduMap {

	private final MapView mMapView;
	private final List<Overlay> mOverlays = new ArrayList<Overlay>();
	private boolean mMyLocationEnabled = false;
	private MyLocationData mLocationData = null;
	private MapStatus mMapStatus = new MapStatus.Builder().build();
	private InfoWindow mInfoWindow = null;
	private OnMarkerClickListener mMarkerClickListener = null;
	private OnMapClickListener mMapClickListener = null;
	private OnMapStatusChangeListener mMapStatusChangeListener = null;

	BaiduMap(MapView mapView)
	{
		mMapView = mapView;
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);

		boolean onMapPoiClick(MapPoi poi);
	}

	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	public void setMyLocationEnabled(boolean enabled)
	{
		mMyLocationEnabled = enabled;
	}

	public void setMyLocationData(MyLocationData data)
	{
		mLocationData = data;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener)
	{
		mMarkerClickListener = listener;
	}

	public void setOnMapClickListener(OnMapClickListener listener)
	{
		mMapClickListener = listener;
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener)
	{
		mMapStatusChangeListener = listener;
	}

	// 直接跳到新状态（无动画）；范围更新把中心移到范围中点，缩放不变
	public void animateMapStatus(MapStatusUpdate update)
	{
		// Only the stored status changes. The OnMapStatusChangeListener set above is never called
		// here, whereas the real SDK reports the start, progress and finish of a status change to
		// it. A bounds update whose northeast corner is null leaves the status as it is.
		if (update.status != null) {
			mMapStatus = update.status;
		} else if (update.bounds != null && update.bounds.northeast != null) {
			LatLngBounds b = update.bounds;
			LatLng center = new LatLng((b.northeast.latitude + b.southwest.latitude) / 2,
					(b.northeast.longitude + b.southwest.longitude) / 2);
			mMapStatus = new MapStatus.Builder().zoom(mMapStatus.zoom).target(center).build();
		}
	}

	public Overlay addOverlay(OverlayOptions options)
	{
		Overlay overlay = options.newOverlay();
		mOverlays.add(overlay);
		return overlay;
	}

	// 清除所有覆盖物和弹出的信息窗
	public void clear()
	{
		mOverlays.clear();
		mInfoWindow = null;
	}

	public Projection getProjection()
	{
		return new Projection(mMapStatus, mMapView.getWidth(), mMapView.getHeight());
	}

	public void showInfoWindow(InfoWindow infoWindow)
	{
		mInfoWindow = infoWindow;
	}

	// 以下供运行和测试查看地图所持有的内容
	public List<Overlay> getOverlays()
	{
		return new ArrayList<Overlay>(mOverlays);
	}

	public MyLocationData getLocationData()
	{
		return mLocationData;
	}

	public MapStatus getMapStatus()
	{
		return mMapStatus;
	}

	// 模拟点击覆盖物：交给应用设置的监听
	public boolean performMarkerClick(Marker marker)
	{
		return mMarkerClickListener != null && mMarkerClickListener.onMarkerClick(marker);
	}
}
