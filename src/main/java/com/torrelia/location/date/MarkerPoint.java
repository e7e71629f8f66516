/*
 * Builds Baidu map markers for a list of monitored users. setMonitorUserList empties the overlay
 * list, then for each user adds a position marker and, when allowed, a sign-in or sign-out marker;
 * getOverlayItemList hands the result to the caller. Each call replaces the previous markers, and
 * a null list leaves the overlay list empty.
 */
package com.torrelia.location.date;

import android.content.Context;
import android.os.Bundle;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.torrelia.locaenterprise.R;
import com.torrelia.location.util.Constants;
import com.torrelia.location.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class MarkerPoint {

	private List<MonitorUser> mMonitorUserList = null;
	private List<OverlayOptions> mOverlayItemList = null;

	
	
	public MarkerPoint(Context context)
	{
		mOverlayItemList = new ArrayList<OverlayOptions>();
	}
	
	public List<OverlayOptions> getOverlayItemList()
	{
		
		return mOverlayItemList;
		
	}
	public void clearOverlayItemList()
	{

		if(mOverlayItemList != null)
		{
			mOverlayItemList.clear();
		}
		
	}
	/**
	 * Position markers use z-index i, so later users stack above earlier ones, while every sign
	 * marker uses z-index 1. Passing sign as true suppresses sign markers. With two users that
	 * both have position and sign data and sign false, the list ends as user 0 position, user 0
	 * sign, user 1 position, user 1 sign.
	 */
	public void setMonitorUserList(List<MonitorUser> list,boolean sign)
	{
		clearOverlayItemList();
		if(list!= null)
		{
			mMonitorUserList = list;

			int drawid;
			String sex;
			for(int i = 0;i < mMonitorUserList.size();i++)
			{
				MonitorUser marklitem = mMonitorUserList.get(i);

				 // A user whose lng or lat fails Utils.StringIsNotEmpty gets no position marker
				 // but can still get a sign marker below.
				 if(Utils.StringIsNotEmpty(marklitem.getGpslng()) && Utils.StringIsNotEmpty(marklitem.getGpslat()))
				 {
					    double longitude = Double.valueOf(marklitem.getGpslng());
					    double latitude = Double.valueOf(marklitem.getGpslat());
					    LatLng llPos = new LatLng(latitude, longitude);  
					    sex = marklitem.getSex(); 
						
					    // Sex "1" picks the man icon, and any other value, including null, picks
					    // the woman icon; online "0" switches either one to its gray variant.
					    if("1".equalsIgnoreCase(sex))
					    {
					    	if("0".equalsIgnoreCase(marklitem.getOnline()))
							{
					    		drawid=R.drawable.popmarkmangray;
							}else{
								drawid=R.drawable.popmarkman;
							}
						}else{
							if("0".equalsIgnoreCase(marklitem.getOnline()))
							{
								drawid=R.drawable.popmarkwomangray;
							}else{
								drawid=R.drawable.popmarkwoman;
							}
						}
						BitmapDescriptor bdCur= BitmapDescriptorFactory.fromResource(drawid);
						
						// The bundle travels with the marker as extra info, carrying the
						// telephone, name and end GPS time under the Constants map keys.
						Bundle bundle = new Bundle();  
				        bundle.putString(Constants.MAP_KEY_ID, marklitem.getTelephone());  
				        bundle.putString(Constants.MAP_KEY_NAME, marklitem.getName());  
				        bundle.putString(Constants.MAP_KEY_TIME, marklitem.getEndgpstime());  

						OverlayOptions ovitem = new MarkerOptions().position(llPos).zIndex(i).icon(bdCur).draggable(false).extraInfo(bundle);
						mOverlayItemList.add(ovitem);
				 }		
				 
					String signState = marklitem.getSignState();
					if(Utils.StringIsNotEmpty(signState) && !sign && Utils.StringIsNotEmpty(marklitem.getSignLat())
							&& Utils.StringIsNotEmpty(marklitem.getSignLng()))
					{
						 double longitude = Double.valueOf(marklitem.getSignLng());
						 double latitude = Double.valueOf(marklitem.getSignLat());
						 LatLng llPos = new LatLng(latitude, longitude); 
						int signdrawid;
						// Sign state "1" shows the sign-in icon, any other non-empty state shows
						// the sign-out icon, and this bundle carries the sign time instead of the
						// GPS time.
						if(signState.equalsIgnoreCase("1"))
						{
							signdrawid = R.drawable.signinmapicon;
						}
						else{
							signdrawid = R.drawable.signoutmapicon;
						}
						Bundle bundle = new Bundle();  
				        bundle.putString(Constants.MAP_KEY_ID, marklitem.getTelephone());  
				        bundle.putString(Constants.MAP_KEY_NAME, marklitem.getName());  
				        bundle.putString(Constants.MAP_KEY_TIME, marklitem.getSignTime()); 
				        BitmapDescriptor bdCur= BitmapDescriptorFactory.fromResource(signdrawid);
						OverlayOptions ovitemsign = new MarkerOptions().position(llPos).zIndex(1).icon(bdCur).draggable(false).extraInfo(bundle);
						mOverlayItemList.add(ovitemsign);
				}	
			}
		}
	}
	
	 
}
