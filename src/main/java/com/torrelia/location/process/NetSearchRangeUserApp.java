/*
 * Parses a fence-list XML reply into a ResponseSearchRangeUserApp, with one RangeObject per object
 * element under package/result. Status and describe are read from the root first; objects are read
 * only when status is "1". Each RangeObject is taken from res.getRange(), filled from its object
 * element and passed to res.setRangeObjectList. The objects are therefore passed in the order they
 * appear in the reply.
 */
package com.torrelia.location.process;

import com.android.volley.Response;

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

public class NetSearchRangeUserApp extends VolleyRequest<ResponseSearchRangeUserApp> {

	public NetSearchRangeUserApp(String url, Map<String, String> headermap, Response.Listener<ResponseSearchRangeUserApp> listener, Response.ErrorListener errorListener) {
		// Only parsing differs from VolleyRequest; the constructor forwards all its arguments.
		super(url, headermap, listener, errorListener);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected ResponseSearchRangeUserApp parseXML(String resultValue) throws DocumentException, UnsupportedEncodingException {
		SAXReader sr = new SAXReader();
        // external entities resolve to nothing
        sr.setEntityResolver(new EntityResolver() {
            @Override
            public InputSource resolveEntity(String publicId, String systemId) {
                return new InputSource(new StringReader(""));
            }
        });
        // The UTF-8 conversion is the call that can raise UnsupportedEncodingException.
        InputStream is = new ByteArrayInputStream(resultValue.getBytes("UTF-8"));
        ResponseSearchRangeUserApp res = new ResponseSearchRangeUserApp();
        Document doc = sr.read(is);
        List<Element> eList = DocumentHelper.createXPath("/package").selectNodes(doc);
        Element elem = eList.get(0);
        // Both root children are mandatory; a missing one throws NullPointerException from
        // getText.
        res.setStatus(elem.element("status").getText());	                    //状况
        res.setDescribe(elem.element("describe").getText());	                //状况描述	
        if("1".equalsIgnoreCase(res.getStatus())){
        	eList = DocumentHelper.createXPath("/package/result/object").selectNodes(doc);
    		// With no object elements, no setRangeObjectList call is made.
    		if(eList != null && eList.size() > 0){
        		for (int i = 0; i < eList.size(); i++) {
        			ResponseSearchRangeUserApp.RangeObject range = res.getRange();
        			elem = eList.get(i);
        			// fenceid, userid, fuserid, fencenikename, fencetype and radius are required
        			// in each object; dom4j returns null for an absent child and getText then
        			// throws.
        			range.setFenceid(elem.element("fenceid").getText());	        //围栏ID
	                range.setUserid(elem.element("userid").getText());	        //用户ID
	                range.setFuserid(elem.element("fuserid").getText());	    //监护用户ID
	                range.setFencenikename(elem.element("fencenikename").getText());	//围栏NAME
	                range.setFencetype(elem.element("fencetype").getText());	//围栏类型
	                // Example: an object without gps gets lng and lat of "", while one with gps
	                // must carry both lng and lat.
	                if (elem.element("gps") != null){
	                	range.setGpslng(elem.element("gps").element("lng").getText());	//GPS经度
	                	range.setGpslat(elem.element("gps").element("lat").getText());	//GPS纬度
	                }else {
	                	range.setGpslng("");	//GPS经度
	                	range.setGpslat("");	//GPS纬度
	                }
	                range.setRadius(elem.element("radius").getText());	//围栏半径
	                res.setRangeObjectList(range);
				}
        		
        	}
        }
        
		return res;
	}

}
