/*
 * Builds a ResponseTimelyWarnUserApp from an alert XML reply, adding one TimelyWarn per object
 * element under package/result when the root status is "1". Each object carries two optional
 * coordinate pairs: gps for the current position and setgps for the configured one, and each pair
 * defaults to "" values when absent. The setradius, settime and setalertstatus fields also default
 * to "". userid, time, nikename, address, alertcentent and alertstatus must exist.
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

public class NetTimelyWarnUserApp extends VolleyRequest<ResponseTimelyWarnUserApp> {

	public NetTimelyWarnUserApp(String url, Map<String, String> headermap, Response.Listener<ResponseTimelyWarnUserApp> listener, Response.ErrorListener errorListener) {
		// VolleyRequest takes all the constructor arguments; this subclass only overrides
		// parseXML.
		super(url, headermap, listener, errorListener);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected ResponseTimelyWarnUserApp parseXML(String resultValue) throws DocumentException, UnsupportedEncodingException {
		SAXReader sr = new SAXReader();
		// external entities resolve to nothing
		sr.setEntityResolver(new EntityResolver() {
			@Override
			public InputSource resolveEntity(String publicId, String systemId) {
				return new InputSource(new StringReader(""));
			}
		});
		// The reply is re-encoded as UTF-8 for the SAX reader, hence UnsupportedEncodingException.
		InputStream is = new ByteArrayInputStream(resultValue.getBytes("UTF-8"));
		ResponseTimelyWarnUserApp res = new ResponseTimelyWarnUserApp();
		Document doc = sr.read(is);
		List<Element> eList = DocumentHelper.createXPath("/package").selectNodes(doc);
		Element elem = eList.get(0);
		// status and describe are always read and must be present.
		res.setStatus(elem.element("status").getText());	                    //状况
		res.setDescribe(elem.element("describe").getText());	                //状况描述
		if("1".equalsIgnoreCase(res.getStatus())){
			eList = DocumentHelper.createXPath("/package/result/object").selectNodes(doc);
			// No objects means no setTimelyWarnList calls.
			if(eList != null && eList.size() > 0){
				for (int i = 0; i < eList.size(); i++) {
					// Each pass fetches a TimelyWarn from the response and hands it to
					// setTimelyWarnList once filled.
					ResponseTimelyWarnUserApp.TimelyWarn timelyWarn = res.getTimelyWarn();
					elem = eList.get(i);
					// A missing required element here makes getText throw NullPointerException on
					// the null returned by element.
					timelyWarn.setUserid(elem.element("userid").getText());	        //ID
					timelyWarn.setTime(elem.element("time").getText());	        	//时间
					timelyWarn.setNikename(elem.element("nikename").getText());	    //用户名
					if (elem.element("gps") != null){
						timelyWarn.setCurrentgpslng(elem.element("gps").element("lng").getText());	//GPS经度
						timelyWarn.setCurrentgpslat(elem.element("gps").element("lat").getText());	//GPS纬度
					}else {
						timelyWarn.setCurrentgpslng("");	//GPS经度
						timelyWarn.setCurrentgpslat("");	//GPS纬度
					}
					timelyWarn.setAddress(elem.element("address").getText());	//地址
					timelyWarn.setAlertcentent(elem.element("alertcentent").getText());	//警报内容
					timelyWarn.setAlertstatus(elem.element("alertstatus").getText());	//警报状态
					// setgps is handled like gps: when present, both lng and lat are required
					// inside it.
					if (elem.element("setgps") != null){
						timelyWarn.setSetgpslng(elem.element("setgps").element("lng").getText());	//GPS经度
						timelyWarn.setSetgpslat(elem.element("setgps").element("lat").getText());	//GPS纬度
					}else {
						timelyWarn.setSetgpslng("");	//GPS经度
						timelyWarn.setSetgpslat("");	//GPS纬度
					}
					// Example: an object with setradius 500 but no settime yields setradius "500"
					// and settime "".
					timelyWarn.setSetradius(elem.element("setradius") == null ? "" : elem.element("setradius").getText());	//设置半径
					timelyWarn.setSettime(elem.element("settime") == null ? "" : elem.element("settime").getText());	//设置时间
					timelyWarn.setSetalertstatus(elem.element("setalertstatus") == null ? "" : elem.element("setalertstatus").getText());	//设置警报状态
					res.setTimelyWarnList(timelyWarn);
				}

			}
		}

		return res;
	}

}
