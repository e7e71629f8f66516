/*
 * Turns a list of HistoryPathPoint records into Baidu map overlay options for a travelled path.
 * setHistoryPathList first adds one polyline through the points to the graphic list, then adds
 * markers to the overlay list, labelling the first and last points as start and end. Both lists
 * keep growing across calls until clearGraphicList empties them, and callers read them back
 * through getGraphicList and getOverlayList. Coordinates arrive as strings and go through
 * Double.valueOf, so non-numeric text throws NumberFormatException.
 */
package com.torrelia.location.date;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.torrelia.locaenterprise.R;
import com.torrelia.location.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class MarkerHistoryPath {
	
	private  List<OverlayOptions> mOverlayItemList;

	private Context mContext;
	private List<OverlayOptions> mGraphicList ;
	
	public MarkerHistoryPath(Context context)
	{
		mContext = context;
		mGraphicList = new ArrayList<OverlayOptions>();
		mOverlayItemList = new ArrayList<OverlayOptions>();
	}
	
	public void clearGraphicList()
	{
		if(mGraphicList != null)
		{
			mGraphicList.clear();
		}
		if(mOverlayItemList != null)
		{
			mOverlayItemList.clear();
		}
	}
	public List<OverlayOptions> getGraphicList()
	{
		return mGraphicList;
	}
	public List<OverlayOptions> getOverlayList()
	{
		return mOverlayItemList;
	}
	
	
	/**
	 * 设置历史轨迹数据
	 */
	public void setHistoryPathList(List<HistoryPathPoint> list,int imgindex)
	{
		addLine(list);
		addListPoint(list, imgindex);
	}
	
	/**
	 * Builds one marker at z-index 2, titled with title and snippet joined by a newline. When
	 * getRemain is "1", the iconid bitmap is merged with the locmapgreendotline drawable before
	 * use; otherwise the iconid resource is used directly.
	 */
	public void addPoint(HistoryPathPoint info,String title,String snippet,int iconid)
	{
		//lat纬度，lng经度
		double lat = Double.valueOf(info.getGpslat());
		double lon = Double.valueOf(info.getGpslng());
		OverlayOptions ovitem;
		BitmapDescriptor bdCur ;
		if(info.getRemain().equalsIgnoreCase("1"))
		{
			Bitmap bm_head = BitmapFactory.decodeResource(mContext.getResources(), iconid);
			Bitmap bm_bg = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.locmapgreendotline);//获取背景图片
			Bitmap headBitmap = Utils.mergeMidBitmap(bm_head, bm_bg);//两个参数分别为小图和大图
			bdCur  = BitmapDescriptorFactory.fromBitmap(headBitmap);
			ovitem = new MarkerOptions().icon(bdCur).position(new LatLng(lat, lon)).zIndex(2).title(title+"\n"+snippet);
		}else{
			bdCur= BitmapDescriptorFactory.fromResource(iconid);
			ovitem = new MarkerOptions().icon(bdCur).position(new LatLng(lat, lon)).zIndex(2).title(title+"\n"+snippet);
		}
		
		
		mOverlayItemList.add(ovitem);
	}
	
	
	/**
	 * imgindex 1 picks the man icon for middle points, and any other value picks the woman icon. A
	 * one-point list gets only an end marker, and an empty list adds nothing. With three points,
	 * index 0 gets the start icon, index 2 the end icon, and index 1 a person icon titled with
	 * getRemainContent when getRemain is "1", or with its time otherwise.
	 */
	public void addListPoint(List<HistoryPathPoint> list,int imgindex)
	{
		//中间点使用的人物图标
		int iconid;
		if(imgindex == 1)
		{
			iconid=R.drawable.popmarkman;
		}else{
			iconid=R.drawable.popmarkwoman;
		}
		if(list.size() < 2)
		{
			if(list.size() > 0)
			{
				addPoint(list.get(0), "终点",list.get(0).getTime(), R.drawable.history_path_end);
			}
		}else{
			for(int index = 0;index<list.size();index++)
			{
				HistoryPathPoint element = list.get(index);
				if(index==0)
				{
					//起点
					addPoint(element, "起点",element.getTime(), R.drawable.history_path_start);
				}
				else if(index == list.size()-1)
				{
					//终点
					addPoint(element, "终点",element.getTime(), R.drawable.history_path_end);
				}
				else if(element.getRemain().equalsIgnoreCase("1"))
				{
					addPoint(element, "停留时间",element.getRemainContent(), iconid);
				}else{
					
					//中间点
					addPoint(element, "中间点",element.getTime(), iconid);
				}
			}
		}
	}
	
	/**
	 * A null list adds nothing; otherwise one polyline of width 10 in 0xAA00FF00 (partly
	 * transparent green, in ARGB) is added, joining the points in list order.
	 */
	public void addLine(List<HistoryPathPoint> list)
	{
		if(list != null)
		{
			List<LatLng> points = new ArrayList<LatLng>();
			for(HistoryPathPoint path_item : list)
			{
				Log.d("ceshi", path_item+" "+list.size());
				points.add(new LatLng(Double.valueOf(path_item.getGpslat()), Double.valueOf(path_item.getGpslng())));
			}

			OverlayOptions ooPolyline = new PolylineOptions().width(10).color(0xAA00FF00).points(points);
			mGraphicList.add(ooPolyline);
		}
		
		
	}

}
