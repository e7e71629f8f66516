/*
 * Parses a JSON reply carrying status, describe and info strings into a ResponseCommon.
 */
package com.torrelia.location.process;

import com.android.volley.Response;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.dom4j.DocumentException;
import org.json.JSONException;
import org.json.JSONObject;

public class NetCommonResponse extends VolleyRequest<ResponseCommon>
{
    public NetCommonResponse(String url, Map<String, String> headermap, Response.Listener<ResponseCommon> listener,
            Response.ErrorListener errorListener)
    {
        super(url, headermap, listener, errorListener);
    }

    @Override
    protected ResponseCommon parseJson(String strJson) throws DocumentException, UnsupportedEncodingException
    {
        ResponseCommon res = new ResponseCommon();
        try
        {
            JSONObject jsonObject = new JSONObject(strJson);
            // Keys are read in order and the first missing one throws, so
            // {"status":"0","describe":"x"} fills status and describe but leaves info unset.
            res.setStatus(jsonObject.getString("status"));
            res.setDescribe(jsonObject.getString("describe"));
            res.setInfo(jsonObject.getString("info"));
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return res;
    }

}
