package com.alibaba.sdk.android.httpdns;

import android.content.Context;

/**
 * Stand-in for Aliyun's HTTPDNS SDK, which no registry here serves: only the members that the
 * app calls. The service resolves hosts with the system resolver.
 */
public class HttpDns {

    private static final HttpDnsService service = new HttpDnsService();

    public static HttpDnsService getService(Context context) {
        return service;
    }
}
