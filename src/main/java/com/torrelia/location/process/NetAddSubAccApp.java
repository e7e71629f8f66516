/*
 * Turns the XML body of an add-sub-account reply into a ResponseAddSubAccApp. parseXML reads
 * status and describe from the package root. Only when status equals "1" does it also take the
 * detail text of the first result element; otherwise detail is left unset.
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

public class NetAddSubAccApp extends VolleyRequest<ResponseAddSubAccApp>
{
    public NetAddSubAccApp(String url, Map<String, String> headermap, Response.Listener<ResponseAddSubAccApp> listener,
            Response.ErrorListener errorListener)
    {
        super(url, headermap, listener, errorListener);
    }

    @Override
    protected ResponseAddSubAccApp parseXML(String strxml) throws DocumentException, UnsupportedEncodingException
    {
        SAXReader reader = new SAXReader();
        // resolve external entities to nothing
        reader.setEntityResolver(new EntityResolver()
        {
            @Override
            public InputSource resolveEntity(String publicId, String systemId)
            {
                return new InputSource(new StringReader(""));
            }
        });
        // getBytes with a named charset is why UnsupportedEncodingException is declared, although
        // UTF-8 is always available on Java.
        InputStream inputStream = new ByteArrayInputStream(strxml.getBytes("UTF-8"));
        // root element object
        ResponseAddSubAccApp res = new ResponseAddSubAccApp();

        // parse xml
        Document document = reader.read(inputStream);
        // If the root element is not named package this list is empty and get(0) throws
        // IndexOutOfBoundsException.
        List<?> listNodes = DocumentHelper.createXPath("/package").selectNodes(document);
        // get root node
        Element elmRoot = (Element) listNodes.get(0);
        // get status
        Element elm = elmRoot.element("status");
        // status and describe are required: a missing element leaves elm null and getText throws
        // NullPointerException.
        res.setStatus(elm.getText());
        // describe nodes
        elm = elmRoot.element("describe");
        // get description
        res.setDescribe(elm.getText());

        // check whether valid request
        if ("1".equalsIgnoreCase(res.getStatus()))
        {
            listNodes = DocumentHelper.createXPath("/package/result").selectNodes(document);
            // the first result node holds the detail
            if (listNodes != null && listNodes.size() > 0)
            {
                Element elmTemp = (Element) listNodes.get(0);
                elm = elmTemp.element("detail");
                // A result without a detail child sets detail to an empty string; with no result
                // element at all, detail is never set.
                res.setDetail(elm == null ? "" : elm.getText());
            }

        }
        return res;
    }

}
