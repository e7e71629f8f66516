/*
 * Parses a mode-update XML reply into a ResponseUpModelApp. Status and describe come from the root
 * package element. When status is "1", upmodel, upmodeltime and powermodelstatus are read from the
 * first info element directly under package, not from a result element. Each of the three becomes
 * "" when its element is missing.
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
import org.dom4j.XPath;
import org.dom4j.io.SAXReader;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class NetUpModelResponse extends VolleyRequest<ResponseUpModelApp> {

	public NetUpModelResponse(String url, Map<String, String> headermap, Response.Listener<ResponseUpModelApp> listener, Response.ErrorListener errorListener) {
		// The constructor only forwards its arguments to VolleyRequest.
		super(url, headermap, listener, errorListener);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected ResponseUpModelApp parseXML(String resultValue) throws DocumentException, UnsupportedEncodingException {
		SAXReader sr = new SAXReader();
        // external entities resolve to nothing
        sr.setEntityResolver(new EntityResolver() {
            @Override
            public InputSource resolveEntity(String publicId, String systemId) {
                return new InputSource(new StringReader(""));
            }
        });
        // UTF-8 encoding of the reply is the source of the declared UnsupportedEncodingException.
        InputStream is = new ByteArrayInputStream(resultValue.getBytes("UTF-8"));
        ResponseUpModelApp res = new ResponseUpModelApp();
        Document doc = sr.read(is);
        List<Element> eList = DocumentHelper.createXPath("/package").selectNodes(doc);
        Element elem = eList.get(0);
        res.setStatus(elem.element("status").getText());	
        res.setDescribe(elem.element("describe").getText());	
        if("1".equalsIgnoreCase(res.getStatus())){
            // The XPath is built from a fixed expression and then applied to the parsed document.
            XPath xpath = DocumentHelper.createXPath("/package/info");
            if(xpath!=null){
                List<Element> eList1 = xpath.selectNodes(doc);
                // Only the first info element is read; any later ones are ignored.
                Element elem1=eList1.get(0);
            	res.setUpmodel((elem1.element("upmodel") == null) ? "" : elem1.element("upmodel").getText());	      
            	res.setUpmodeltime((elem1.element("upmodeltime") == null) ? "" : elem1.element("upmodeltime").getText());
            	res.setPowermodelstatus((elem1.element("powermodelstatus") == null) ?"" : elem1.element("powermodelstatus").getText());
            }
        }
		return res;
	}

}
