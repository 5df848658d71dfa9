package com.alibaba.sdk.android.httpdns;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for Aliyun's HTTPDNS service: looks a host up with the system resolver in the
 * background and keeps the answer.
 */
public class HttpDnsService {

    private final Map<String, String> ips = new ConcurrentHashMap<>();
    private final Set<String> lookups = ConcurrentHashMap.newKeySet();

    /**
     * @return the host's IP once looked up; null while the background lookup runs or when the
     * host does not resolve
     */
    public String getIpByHostAsync(final String host) {
        String ip = ips.get(host);
        if (ip == null && lookups.add(host)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        ips.put(host, InetAddress.getByName(host).getHostAddress());
                    } catch (UnknownHostException e) {
                        // no answer: the next call looks the host up again
                    } finally {
                        lookups.remove(host);
                    }
                }
            }).start();
        }
        return ip;
    }
}
