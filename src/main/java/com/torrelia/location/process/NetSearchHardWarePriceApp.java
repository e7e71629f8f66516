/*
 * Parses a price-query XML reply into a ResponseSearchHardWarePriceApp and leaves request setup to
 * VolleyRequest. Status and describe come from the root package element. When status is "1", the
 * price fields are read from the first object under result, or from result itself when it has no
 * object child. Each of the four price fields becomes "" when its element is missing.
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

public class NetSearchHardWarePriceApp extends VolleyRequest<ResponseSearchHardWarePriceApp> {

	public NetSearchHardWarePriceApp(String url,Map<String, String> headermap, Response.Listener<ResponseSearchHardWarePriceApp> listener, Response.ErrorListener errorListener) {
		// Construction only hands the URL, headers and listeners to the superclass.
		super(url, headermap, listener, errorListener);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected ResponseSearchHardWarePriceApp parseXML(String resultValue) throws DocumentException, UnsupportedEncodingException {
		SAXReader sr = new SAXReader();
        // external entities resolve to nothing
        sr.setEntityResolver(new EntityResolver() {
            @Override
            public InputSource resolveEntity(String publicId, String systemId) {
                return new InputSource(new StringReader(""));
            }
        });
        // UTF-8 bytes feed the SAX reader; naming the charset here is the source of the declared
        // UnsupportedEncodingException.
        InputStream is = new ByteArrayInputStream(resultValue.getBytes("UTF-8"));
        ResponseSearchHardWarePriceApp res = new ResponseSearchHardWarePriceApp();
        Document doc = sr.read(is);
        List<Element> eList = DocumentHelper.createXPath("/package").selectNodes(doc);
        Element elem = eList.get(0);
        // Both elements must be present, because getText on the null returned for a missing child
        // throws NullPointerException.
        res.setStatus(elem.element("status").getText());	
        res.setDescribe(elem.element("describe").getText());
        if("1".equalsIgnoreCase(res.getStatus())){
        	// Two reply shapes are accepted. Example: package/result/product_price=10 with no
        	// object child gives an empty first list, so the fallback selects result; price
        	// becomes "10" while sale, rate and notiUrl become "".
        	eList = DocumentHelper.createXPath("/package/result/object").selectNodes(doc);
        	if(eList==null||eList.size()==0){
        		eList = DocumentHelper.createXPath("/package/result").selectNodes(doc);
        	}
    		if(eList != null){
    			elem = eList.get(0);
    			// product_pro fills sale and pro_rate fills rate, so the XML names differ from the
    			// setter names.
    			res.setPrice((elem.element("product_price") == null) ? "" : elem.element("product_price").getText());	   
    			res.setSale((elem.element("product_pro") == null) ? "" : elem.element("product_pro").getText());	    
    			res.setRate((elem.element("pro_rate") == null) ? "" : elem.element("pro_rate").getText());
    			res.setNotiUrl((elem.element("notifyurl") == null) ? "" : elem.element("notifyurl").getText());
    		}
    	}
		return res;
	}
}
