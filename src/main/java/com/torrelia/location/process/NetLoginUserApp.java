/*
 * Volley request for the login reply, typed to ResponseLoginUserApp and passing the url, header
 * map and listeners unchanged to VolleyRequest.
 */
package com.torrelia.location.process;

import com.android.volley.Response;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.dom4j.DocumentException;

public class NetLoginUserApp extends VolleyRequest<ResponseLoginUserApp>
{

    public NetLoginUserApp(String url, Map<String, String> headermap, Response.Listener<ResponseLoginUserApp> listener,
            Response.ErrorListener errorListener)
    {
        super(url, headermap, listener, errorListener);
    }

    @Override
    protected ResponseLoginUserApp parseJson(String strJson) throws DocumentException, UnsupportedEncodingException
    {
        return null;

    }

}
