/*
 * Parses a version-check XML reply into a ResponseVersionCheckApp. Root status and describe are
 * read first. When status is "1", version, uploadurl and content are taken from the first object
 * under package/result, each defaulting to "" when absent.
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

public class NetVersionCheckResponse extends VolleyRequest<ResponseVersionCheckApp> {

	public NetVersionCheckResponse(String url, Map<String, String> headermap, Response.Listener<ResponseVersionCheckApp> listener, Response.ErrorListener errorListener) {
		// Arguments go straight to VolleyRequest.
		super(url, headermap, listener, errorListener);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected ResponseVersionCheckApp parseXML(String resultValue) throws DocumentException, UnsupportedEncodingException {
		SAXReader sr = new SAXReader();
        // external entities resolve to nothing
        sr.setEntityResolver(new EntityResolver() {
            @Override
            public InputSource resolveEntity(String publicId, String systemId) {
                return new InputSource(new StringReader(""));
            }
        });
        // This encoding step accounts for UnsupportedEncodingException.
        InputStream is = new ByteArrayInputStream(resultValue.getBytes("UTF-8"));
        ResponseVersionCheckApp res = new ResponseVersionCheckApp();
        Document doc = sr.read(is);
        List<Element> eList = DocumentHelper.createXPath("/package").selectNodes(doc);
        Element elem = eList.get(0);
        // Both elements are required; getText on a missing one throws NullPointerException.
        res.setStatus(elem.element("status").getText());	
        res.setDescribe(elem.element("describe").getText());	
        if("1".equalsIgnoreCase(res.getStatus())){
        	// With status "1" at least one object is expected, since get(0) on an empty list
        	// throws IndexOutOfBoundsException.
        	eList = DocumentHelper.createXPath("/package/result/object").selectNodes(doc);
            elem = eList.get(0);
        	res.setVersion((elem.element("version") == null) ? "" : elem.element("version").getText());	      
        	// The uploadurl element fills the value stored through setUploadUrl.
        	res.setUploadUrl((elem.element("uploadurl") == null) ? "" : elem.element("uploadurl").getText());
        	res.setContent((elem.element("content") == null) ?"" : elem.element("content").getText());
        }
		return res;
	}

}
