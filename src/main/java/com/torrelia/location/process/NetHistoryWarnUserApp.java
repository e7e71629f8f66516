/*
 * Parses the XML reply listing past alerts into a ResponseHistoryWarnUserApp. After status and
 * describe are read from the package root, a status of "1" makes parseXML walk every
 * /package/result/object element in document order. It copies each one's children into the
 * HistoryWarn returned by res.getHistoryWarn() and passes that object to setHistoryWarnList. Any
 * other status returns the response with only status and describe set.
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

public class NetHistoryWarnUserApp extends VolleyRequest<ResponseHistoryWarnUserApp>
{
    public NetHistoryWarnUserApp(String url, Map<String, String> headermap,
            Response.Listener<ResponseHistoryWarnUserApp> listener, Response.ErrorListener errorListener)
    {
        super(url, headermap, listener, errorListener);
    }

    @Override
    protected ResponseHistoryWarnUserApp parseXML(String strxml) throws DocumentException, UnsupportedEncodingException
    {
        SAXReader reader = new SAXReader();
        // resolve external entities to nothing
        reader.setEntityResolver(new EntityResolver()
        {
            @Override
            public InputSource resolveEntity(String publicId, String systemId)
            {
                // External entity references resolve to empty input, so parsing reads only the
                // text of strxml.
                return new InputSource(new StringReader(""));
            }
        });
        InputStream inputStream = new ByteArrayInputStream(strxml.getBytes("UTF-8"));
        // root element object
        ResponseHistoryWarnUserApp res = new ResponseHistoryWarnUserApp();

        // parse xml
        Document document = reader.read(inputStream);
        // A root not named package leaves this list empty and get(0) throws
        // IndexOutOfBoundsException.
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
            XPath xpath = DocumentHelper.createXPath("/package/result/object");
            if (xpath != null)
            {
                listNodes = xpath.selectNodes(document);
                if (listNodes != null && listNodes.size() > 0)
                {
                    // Two object elements, for example, produce two getHistoryWarn calls and two
                    // setHistoryWarnList calls, one pair per element.
                    for (int i = 0; i < listNodes.size(); i++)
                    {
                        ResponseHistoryWarnUserApp.HistoryWarn historyWarn = res.getHistoryWarn();
                        elmRoot = (Element) listNodes.get(i);
                        // alertstatus is read twice: here into type and again below into
                        // alertstatus, so both fields carry the same text.
                        elm = elmRoot.element("alertstatus");
                        historyWarn.setType(elm.getText());
                        // userid, time, nikename, fencenikename, address, alertcentent and
                        // alertlifting are required children; any missing one makes getText throw
                        // NullPointerException and aborts the whole parse.
                        elm = elmRoot.element("userid");
                        historyWarn.setUserid(elm.getText());
                        elm = elmRoot.element("time");
                        historyWarn.setTime(elm.getText());
                        elm = elmRoot.element("nikename");
                        historyWarn.setNikename(elm.getText());
                        elm = elmRoot.element("fencenikename");
                        historyWarn.setFenceNikename(elm.getText());
                        elm = elmRoot.element("gps");
                        // The gps block is optional and falls back to empty strings, but when it
                        // is present both its lng and lat children must exist.
                        if (elm != null)
                        {
                            Element elm1 = elm.element("lng");
                            historyWarn.setCurrentgpslng(elm1.getText());
                            elm1 = elm.element("lat");
                            historyWarn.setCurrentgpslat(elm1.getText());
                        }
                        else
                        {
                            historyWarn.setCurrentgpslng("");
                            historyWarn.setCurrentgpslat("");
                        }
                        elm = elmRoot.element("address");
                        historyWarn.setAddress(elm.getText());
                        elm = elmRoot.element("alertcentent");
                        historyWarn.setAlertcentent(elm.getText());
                        elm = elmRoot.element("alertstatus");
                        historyWarn.setAlertstatus(elm.getText());
                        elm = elmRoot.element("alertlifting");
                        historyWarn.setAlertlifting(elm.getText());
                        // setgps follows the same rule as gps: absent gives empty strings, present
                        // requires lng and lat.
                        elm = elmRoot.element("setgps");
                        if (elm != null)
                        {
                            Element elm1 = elm.element("lng");
                            historyWarn.setSetgpslng(elm1.getText());
                            elm1 = elm.element("lat");
                            historyWarn.setSetgpslat(elm1.getText());
                        }
                        else
                        {
                            historyWarn.setSetgpslng("");
                            historyWarn.setSetgpslat("");
                        }
                        elm = elmRoot.element("setradius");
                        // setradius, settime and setalertstatus are optional and become empty
                        // strings when missing.
                        historyWarn.setSetradius(elm == null ? "" : elm.getText());
                        elm = elmRoot.element("settime");
                        historyWarn.setSettime(elm == null ? "" : elm.getText());
                        elm = elmRoot.element("setalertstatus");
                        historyWarn.setSetalertstatus(elm == null ? "" : elm.getText());
                        res.setHistoryWarnList(historyWarn);
                    }
                }

            }
        }
        return res;
    }

}
