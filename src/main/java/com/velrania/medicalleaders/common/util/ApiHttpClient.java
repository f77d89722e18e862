/*
 * An AsyncHttpClient subclass that keeps the library's default settings and adds nothing of its
 * own.
 */
package com.velrania.medicalleaders.common.util;

import com.loopj.android.http.AsyncHttpClient;

/**
 * 应用使用的Http客户端
 */
public class ApiHttpClient extends AsyncHttpClient {

    /**
     * HttpHelper sets the timeout, redirects, cookies and headers after construction.
     */
    public ApiHttpClient() {
        super();
    }
}
