/*
 * Parses an XML reply into a ResponseSearchFamilyShareUrlApp, as a Volley request whose
 * constructor hands everything to VolleyRequest. Status and describe are read from the root
 * package element. Only when status is "1" are url, title and detail read, from the first result
 * element beneath it, with "" used for any of the three that is absent.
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

public class NetSearchFamilyShareUrlApp extends VolleyRequest<ResponseSearchFamilyShareUrlApp> {

	public NetSearchFamilyShareUrlApp(String url, Map<String, String> headermap, Response.Listener<ResponseSearchFamilyShareUrlApp> listener, Response.ErrorListener errorListener) {
		// The URL, header map and both Volley listeners pass to the superclass unchanged; this
		// class adds only the parsing.
		super(url, headermap, listener, errorListener);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected ResponseSearchFamilyShareUrlApp parseXML(String resultValue) throws DocumentException, UnsupportedEncodingException {
		SAXReader sr = new SAXReader();
        // external entities resolve to nothing
        sr.setEntityResolver(new EntityResolver() {
            @Override
            public InputSource resolveEntity(String publicId, String systemId) {
                return new InputSource(new StringReader(""));
            }
        });
        // The reply string becomes UTF-8 bytes for the SAX reader, which is why
        // UnsupportedEncodingException is declared.
        InputStream is = new ByteArrayInputStream(resultValue.getBytes("UTF-8"));
        ResponseSearchFamilyShareUrlApp res = new ResponseSearchFamilyShareUrlApp();
        Document doc = sr.read(is);
        List<Element> eList = DocumentHelper.createXPath("/package").selectNodes(doc);
        Element elem = eList.get(0);
        // status and describe are required: dom4j's element returns null for a missing child, so
        // getText would throw NullPointerException.
        res.setStatus(elem.element("status").getText());	                    //状况
        res.setDescribe(elem.element("describe").getText());	                //状况描述
        // Example: a reply with status "0" returns with only status and describe filled; url,
        // title and detail are never set.
        if("1".equalsIgnoreCase(res.getStatus())){
        	eList = DocumentHelper.createXPath("/package/result").selectNodes(doc);
    		if(eList != null){
    			elem = eList.get(0);
        		res.setUrl((elem.element("url") == null) ? "" : elem.element("url").getText());
        		res.setTitle((elem.element("title") == null) ? "" : elem.element("title").getText());
	            res.setDetail((elem.element("detail") == null) ? "" : elem.element("detail").getText());
    		}
        }
        
		return res;
	}

}
