/*
 * Parses the XML reply listing monitored devices into a ResponseMonitorUserApp. parseXML reads
 * status and describe from the package root. When status is "1", it flattens the text of every
 * child of every /package/result/object/upobject element into one list of strings stored with
 * setUidList.
 */
package com.torrelia.location.process;

import com.android.volley.Response;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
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

public class NetMonitorDevApp extends VolleyRequest<ResponseMonitorUserApp>
{
    public NetMonitorDevApp(String url, Map<String, String> headermap, Response.Listener<ResponseMonitorUserApp> listener,
            Response.ErrorListener errorListener)
    {
        super(url, headermap, listener, errorListener);
    }

    @Override
    protected ResponseMonitorUserApp parseXML(String strxml) throws DocumentException, UnsupportedEncodingException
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
        InputStream inputStream = new ByteArrayInputStream(strxml.getBytes("UTF-8"));
        // root element object
        ResponseMonitorUserApp res = new ResponseMonitorUserApp();

        // parse xml
        Document document = reader.read(inputStream);
        // A root not named package gives an empty list and get(0) throws
        // IndexOutOfBoundsException; a missing status or describe gives NullPointerException.
        List<?> listNodes = DocumentHelper.createXPath("/package").selectNodes(document);
        // get root node
        Element elmRoot = (Element) listNodes.get(0);
        // get status
        Element elm = elmRoot.element("status");
        res.setStatus(elm.getText());
        // describe nodes
        elm = elmRoot.element("describe");
        // get description
        res.setDescribe(elm.getText());

        // check whether valid request
        if ("1".equalsIgnoreCase(res.getStatus()))
        {
            XPath xpath = DocumentHelper.createXPath("/package/result/object/upobject");
            if (xpath != null)
            {
                listNodes = xpath.selectNodes(document);
                if (listNodes != null && listNodes.size() > 0)
                {
                    // One list gathers the children of all upobject elements in document order;
                    // children are taken whatever their element name.
                    ArrayList<String> monitor = new ArrayList<String>();
                    for (int i = 0; i < listNodes.size(); i++)
                    {
                        elm = (Element) listNodes.get(i);
                        // For example,
                        // <upobject><uid>11</uid><uid>12</uid></upobject><upobject><uid>13</uid></upobject>
                        // yields the list 11, 12, 13.
                        Iterator<?> iter = elm.elementIterator();

                        while (iter.hasNext())
                        {
                            Element element = (Element) iter.next();
                            String uidString = element.getText();
                            monitor.add(uidString);
                        }
                    }
                    // setUidList runs only when at least one upobject exists; with none, or with a
                    // status other than "1", the uid list is never set.
                    res.setUidList(monitor);
                }
            }
        }
        return res;
    }

}
