/*
 * Finds the default domain for one domain kind in the app's string resources and asks HTTPDNS for
 * its IP without waiting. The singleton holds no state of its own; each call reads the Activity
 * from NofBaseInfo, so setActivity must have run first.
 */
package com.teldetro.gamesdk.utils;

import android.app.Activity;

import com.alibaba.sdk.android.httpdns.HttpDns;
import com.teldetro.gamesdk.connect.NofBaseInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 通过阿里云 HTTPDNS 解析默认域名
 */
public class NofAliyunDomainUtils {

    private static final NofAliyunDomainUtils instance = new NofAliyunDomainUtils();

    public static NofAliyunDomainUtils getInstance() {
        return instance;
    }

    /**
     * @param typeName DomainType 的名字，也是默认域名的字符串资源名
     * @return domain 和 ip；还没有解析结果时为空
     */
    public Map<String, String> useAliyunHttpdns(String typeName) {
        Activity activity = NofBaseInfo.getActivity();
        // getIdentifier gives 0 for an unknown name and getString(0) throws
        // Resources.NotFoundException, so every name passed in needs a matching string resource.
        String domain = activity.getString(activity.getResources().getIdentifier(typeName, "string", activity.getPackageName()));
        // Returns without blocking; a null answer leaves the map empty rather than throwing.
        String ip = HttpDns.getService(activity).getIpByHostAsync(domain);
        Map<String, String> result = new HashMap<>();
        if (ip != null) {
            // Both entries are put together under NofDomainUtils' key names, so the map is either
            // empty or holds both domain and ip.
            result.put(NofDomainUtils.getInstance().KEY_DOMAIN, domain);
            result.put(NofDomainUtils.getInstance().KEY_IP, ip);
        }
        return result;
    }
}
