/*
 * Base Volley GET request, so a subclass only has to supply a parser. Volley runs
 * parseNetworkResponse off the main thread, then passes the parsed object to deliverResponse and
 * on to the listener. A subclass overrides parseJson, parseXML or both when a service may answer
 * in either format.
 */
package com.torrelia.location.process;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.dom4j.DocumentException;

/**
 * 所有接口请求的基类：GET 请求，应答体按 UTF-8 读出并去掉首尾空白，以 "<" 开头的交给 parseXML，
 * 其余交给 parseJson。
 * 解析抛出异常或返回 null 时，错误监听收到 ParseError；否则结果交给监听。
 */
public class VolleyRequest<T> extends Request<T> {

	private final Response.Listener<T> mListener;
	/** 有值时作为请求头 */
	private final Map<String, String> mHeaders;

	public VolleyRequest(String url, Map<String, String> headermap, Response.Listener<T> listener,
			Response.ErrorListener errorListener) {
		super(Method.GET, url, errorListener);
		mListener = listener;
		mHeaders = headermap;
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		if (mHeaders != null) {
			return mHeaders;
		}
		// With no map given, Volley's default applies, which is an empty header set.
		return super.getHeaders();
	}

	/**
	 * 解析 JSON 应答，子类覆盖
	 */
	protected T parseJson(String strJson) throws DocumentException, UnsupportedEncodingException {
		// Returning null makes parseNetworkResponse report a ParseError, so a subclass without
		// this override fails on every JSON reply.
		return null;
	}

	/**
	 * 解析 XML 应答，子类覆盖
	 */
	protected T parseXML(String strXml) throws DocumentException, UnsupportedEncodingException {
		return null;
	}

	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		T result;
		try {
			// A body that is not valid UTF-8 still decodes, with bad bytes replaced, rather than
			// throwing.
			String body = new String(response.data, "UTF-8").trim();
			if (body.startsWith("<")) {
				result = parseXML(body);
			} else {
				result = parseJson(body);
			}
		} catch (Exception e) {
			// Any exception from a parser ends up here, including runtime ones it does not
			// declare.
			return Response.error(new ParseError(e));
		}
		if (result == null) {
			return Response.error(new ParseError(response));
		}
		// Cache headers are taken from the reply, so Volley's cache follows the server's caching
		// headers.
		return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
	}

	@Override
	protected void deliverResponse(T response) {
		mListener.onResponse(response);
	}
}
