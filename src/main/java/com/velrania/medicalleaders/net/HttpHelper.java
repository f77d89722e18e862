/*
 * Keeps one ApiHttpClient for the whole app, set up once when the class loads, and sends JSON POST
 * requests through it. getClient exposes that same client, so its settings and headers apply to
 * every caller.
 */
package com.velrania.medicalleaders.net;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.velrania.medicalleaders.common.util.ApiHttpClient;

import cz.msebera.android.httpclient.entity.StringEntity;

/**
 * Http请求抽取类
 */
public class HttpHelper {

    private static ApiHttpClient client = new ApiHttpClient();
    static {
        // 1分钟超时
        client.setTimeout(1*60*1000);
        client.setEnableRedirects(true);
        // Redirects are followed up to three times and may lead back to a URL already visited.
        client.getHttpClient().getParams().setParameter("http.protocol.max-redirects", 3);
        client.getHttpClient().getParams().setParameter("http.protocol.allow-circular-redirects", true);
    }

    public static AsyncHttpClient getClient() {
        return client;
    }


    public static void post(Context context, String url, StringEntity stringEntity, AsyncHttpResponseHandler responseHandler) {
        // Each post installs a fresh persistent cookie store built from the given context and sets
        // the user-agent header on the shared client, so both stay in effect for later requests
        // made through getClient.
        client.setCookieStore(new PersistentCookieStore(context));
        client.addHeader("user-agent", "AndroidDevice");
        client.post(context, url, stringEntity, "application/json", responseHandler);
    }
}
