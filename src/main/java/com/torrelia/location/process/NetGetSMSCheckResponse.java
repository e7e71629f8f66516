/*
 * Parses the XML reply of an SMS check into a ResponseGetSMSCheck holding only the status and
 * describe texts of the package root. Unlike the other parsers, it reads nothing further, whatever
 * the status.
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

public class NetGetSMSCheckResponse extends VolleyRequest<ResponseGetSMSCheck>
{
    public NetGetSMSCheckResponse(String url, Map<String, String> headermap,
            Response.Listener<ResponseGetSMSCheck> listener, Response.ErrorListener errorListener)
    {
        super(url, headermap, listener, errorListener);
    }

    @Override
    protected ResponseGetSMSCheck parseXML(String strxml) throws DocumentException, UnsupportedEncodingException
    {
        SAXReader reader = new SAXReader();
        // resolve external entities to nothing
        reader.setEntityResolver(new EntityResolver()
        {
            @Override
            public InputSource resolveEntity(String publicId, String systemId)
            {
                // Returning an empty source makes any DTD or external entity reference read as
                // empty text rather than being loaded.
                return new InputSource(new StringReader(""));
            }
        });
        InputStream inputStream = new ByteArrayInputStream(strxml.getBytes("UTF-8"));
        // root element object
        ResponseGetSMSCheck res = new ResponseGetSMSCheck();

        // parse xml
        Document document = reader.read(inputStream);
        // Selecting /package returns nothing when the root has another name, and get(0) then
        // throws IndexOutOfBoundsException.
        List<?> listNodes = DocumentHelper.createXPath("/package").selectNodes(document);
        // get root node
        Element elmRoot = (Element) listNodes.get(0);
        // get status
        Element elm = elmRoot.element("status");
        // Both status and describe must be present, or getText on the null element throws
        // NullPointerException.
        res.setStatus(elm.getText());
        // describe nodes
        elm = elmRoot.element("describe");
        // get description
        res.setDescribe(elm.getText());
        return res;
    }

}
