/*
 * Turns a history-path XML reply into a ResponseSearchHistoryPathApp holding one HistoryPathPoint
 * per object element under package/result, in document order. Status and describe are always read
 * from the root package element; the user id and the points are read only when status is "1". For
 * each object a point is obtained from the response, filled, and handed back through
 * setHistoryPathPointList. Missing gps, remain or remaincontent elements yield "" values, while
 * the other per-point fields must be present.
 */
package com.torrelia.location.process;

import com.android.volley.Response;
import com.torrelia.location.date.HistoryPathPoint;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class NetSearchHistoryPathApp extends VolleyRequest<ResponseSearchHistoryPathApp> {

	public NetSearchHistoryPathApp(String url, Map<String, String> headermap, Response.Listener<ResponseSearchHistoryPathApp> listener, Response.ErrorListener errorListener) {
		// Request setup is left entirely to VolleyRequest.
		super(url, headermap, listener, errorListener);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected ResponseSearchHistoryPathApp parseXML(String resultValue) throws DocumentException, UnsupportedEncodingException {
		SAXReader sr = new SAXReader();
        // external entities resolve to nothing
        sr.setEntityResolver(new EntityResolver() {
            @Override
            public InputSource resolveEntity(String publicId, String systemId) {
                return new InputSource(new StringReader(""));
            }
        });
        // Converting to UTF-8 bytes here is what brings in UnsupportedEncodingException.
        InputStream is = new ByteArrayInputStream(resultValue.getBytes("UTF-8"));
        ResponseSearchHistoryPathApp res = new ResponseSearchHistoryPathApp();
        Document doc = sr.read(is);
        List<Element> eList = DocumentHelper.createXPath("/package").selectNodes(doc);
        Element elem = eList.get(0);
        res.setStatus(elem.element("status").getText());	                    //状况
        res.setDescribe(elem.element("describe").getText());	                //状况描述
        if("1".equalsIgnoreCase(res.getStatus())){
        	// elem still refers to the package element at this point, so userid is read from the
        	// root, not from a result object, and it must exist whenever status is "1".
        	res.setUserid(elem.element("userid").getText());	                //ID
        	eList = DocumentHelper.createXPath("/package/result/object").selectNodes(doc);
    		// If there are no object elements, no point is added.
    		if(eList != null && eList.size() > 0){
        		for (int i = 0; i < eList.size(); i++) {
        			// A point is requested from the response on each pass and passed to
        			// setHistoryPathPointList only after its fields are filled.
        			HistoryPathPoint point = res.getHistoryPathPoint();
        			elem = eList.get(i);
        			// time, upsystem, powerstatus, uptype and accuracy are required in every
        			// object; a missing one makes element return null and getText throw
        			// NullPointerException.
        			point.setTime(elem.element("time").getText());	        //位置更新时间
	                point.setUpsystem(elem.element("upsystem").getText());	//更新方式
	                point.setPowerstatus(elem.element("powerstatus").getText());	//上下班状态
	                point.setUptype(elem.element("uptype").getText());	//更新制约
	                point.setAccuracy(elem.element("accuracy").getText());	//位置准确度
	                // The gps block is optional, but when present both lng and lat must be inside
	                // it.
	                if (elem.element("gps") != null){
	                	point.setGpslng(elem.element("gps").element("lng").getText());	//GPS经度
	                	point.setGpslat(elem.element("gps").element("lat").getText());	//GPS纬度
	                }else {
	                	point.setGpslng("");	//GPS经度
	                	point.setGpslat("");	//GPS纬度
	                }
	                point.setRemain(elem.element("remain") == null ? "" : elem.element("remain").getText());	//留言状态
	                point.setRemainContent(elem.element("remaincontent") == null ? "" : elem.element("remaincontent").getText());	//留言记录
	                res.setHistoryPathPointList(point);
				}
        		
        	}
        }
        
		return res;
	}

}
