/*
 * Parses the XML reply to user registration into a ResponseRegisterUserApp. parseXML always reads
 * status and describe from the package root. When status is "1", it also reads account fields from
 * /package/info. It then turns each /package/info/result/object element into a sub-user entry
 * through getSubUser and setSubUserlist.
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

public class NetRegisterUserApp extends VolleyRequest<ResponseRegisterUserApp>
{

    public NetRegisterUserApp(String url, Map<String, String> headermap,
            Response.Listener<ResponseRegisterUserApp> listener, Response.ErrorListener errorListener)
    {
        super(url, headermap, listener, errorListener);
    }

    @Override
    protected ResponseRegisterUserApp parseXML(String strxml) throws DocumentException,
            UnsupportedEncodingException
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
        ResponseRegisterUserApp res = new ResponseRegisterUserApp();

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
            // get infomation
            listNodes = DocumentHelper.createXPath("/package/info").selectNodes(document);
            // On success the info element is required: without it the list is empty and get(0)
            // throws. Its telephone, mail, userid and password children are optional and default
            // to empty strings.
            elmRoot = (Element) listNodes.get(0);
            elm = elmRoot.element("telephone");
            res.setTelephone(elm == null ? "" : elm.getText());
            elm = elmRoot.element("mail");
            res.setMail(elm == null ? "" : elm.getText());
            elm = elmRoot.element("userid");
            res.setUserid(elm == null ? "" : elm.getText());
            elm = elmRoot.element("password");
            res.setPassword(elm == null ? "" : elm.getText());
            // get result
            XPath xpath = DocumentHelper.createXPath("/package/info/result/object");
            if (xpath != null)
            {
                listNodes = xpath.selectNodes(document);
                if (listNodes != null && listNodes.size() > 0)
                {
                    // Each object element fills the sub-user returned by getSubUser with its
                    // userid and nikename, each empty when absent, then hands it to
                    // setSubUserlist; three objects give three such calls.
                    for (int i = 0; i < listNodes.size(); i++)
                    {
                        ResponseRegisterUserApp.subUser sub = res.getSubUser();
                        elmRoot = (Element) listNodes.get(i);
                        elm = elmRoot.element("userid");
                        sub.setUserid(elm == null ? "" : elm.getText());
                        elm = elmRoot.element("nikename");
                        sub.setNikename(elm == null ? "" : elm.getText());
                        res.setSubUserlist(sub);
                    }
                }

            }
        }
        return res;
    }

}
