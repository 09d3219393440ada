/*
 * Sends form-encoded POST requests with the Apache HTTP client. It returns the response body on
 * status 200, otherwise the fallback text {"return":"-1"}. The params list and the httpPost and
 * httpResponse fields belong to the instance and are reused across calls. The one-argument
 * executePost sends whatever setParams last stored.
 */
package com.example.huiyin.utils;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class HttpOperator
{
	private Context mContext;
	/**
	 * Filled only by setParams, which clears it first; it is empty on a fresh instance.
	 */
	List<NameValuePair> params = new ArrayList<NameValuePair>();
	HttpResponse httpResponse = null;
	HttpPost httpPost = null;

	public HttpOperator(Context context)
	{
		this.mContext = context;
	}

	/**
	 * Replaces the stored pairs with the map's entries in key-set iteration order; a null map
	 * throws NullPointerException on keySet.
	 */
	public void setParams(Map<String, String> map)
	{
		params.clear();
		Set<String> set = map.keySet();
		for (String key : set)
		{
			params.add(new BasicNameValuePair(key, map.get(key)));
		}
	}

	public String executePost(String url, Map<String, String> paramsMap)
	{
		System.out.println("url" + url);
		System.out.println("paramsMap" + paramsMap);
		// The fallback object is built before the request, so the non-200 branch and the catch
		// both return {"return":"-1"}.
		JSONObject json = new JSONObject();
		// One client per call, shut down after it so its connection is released.
		DefaultHttpClient client = new DefaultHttpClient();
		try
		{
			String result = "-1";
			json.put("return", result);
			setParams(paramsMap);
			httpPost = new HttpPost(url);
			// Pairs are sent as an application/x-www-form-urlencoded body in UTF-8.
			httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			httpResponse = client.execute(httpPost);
			// Only exactly 200 counts as success; any other status, such as 201 or 204, returns
			// the fallback.
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
			{
				// The body is read into a string before finally shuts the connection manager down.
				result = EntityUtils.toString(httpResponse.getEntity());
				System.out.println(result);
				return result;
			} else
			{
				return json.toString();
			}
		} catch (Exception e)
		{
			e.printStackTrace();
			return json.toString();
		} finally
		{
			client.getConnectionManager().shutdown();
		}
	}

	/**
	 * Skips setParams, so it posts the pairs left by the last setParams call, or an empty body if
	 * none was made.
	 */
	public String executePost(String url)
	{
		System.out.println("url" + url);
		JSONObject json = new JSONObject();
		DefaultHttpClient client = new DefaultHttpClient();
		try
		{
			String result = "-1";
			json.put("return", result);
			httpPost = new HttpPost(url);
			httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			httpResponse = client.execute(httpPost);
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
			{
				result = EntityUtils.toString(httpResponse.getEntity());
				return result;
			} else
			{
				return json.toString();
			}
		} catch (Exception e)
		{
			e.printStackTrace();
			return json.toString();
		} finally
		{
			client.getConnectionManager().shutdown();
		}
	}
}
