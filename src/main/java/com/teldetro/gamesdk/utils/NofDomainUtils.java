/*
 * Resolves one working host for each DomainType and keeps it in domainMap for the rest of the SDK.
 * init shows a progress dialog, reads a Base64-encoded JSON list of candidates from assets and
 * runs one DomainThread per type on a fixed pool; each DomainThread probes its candidates'
 * /status.html in order and records the first that answers "ok". TestAsync waits for that pool to
 * finish, hides the dialog and calls setDefaultDomains, which asks Aliyun HTTPDNS for every type
 * still missing and notifies the DomainParseListener on the UI thread once all types have an
 * entry. The getters return a type's IP when one was recorded, else its domain name, and getHost
 * maps an IP-based URL back to its domain.
 */
package com.teldetro.gamesdk.utils;

import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebSettings;

import com.teldetro.gamesdk.connect.NofBaseInfo;
import com.teldetro.gamesdk.utils.jsonparser.Base64;
import com.teldetro.gamesdk.view.NofViewControl;
import com.teldetro.gamesdk.view.widget.NofProgressDialogUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析域名
 */

public class NofDomainUtils {

    /**
     * Eager singleton, created when the class loads; the constructor is still public, so other
     * instances can exist with their own maps.
     */
    private static final NofDomainUtils instance = new NofDomainUtils();
    /**
     * Key in each inner map of domainMap; it is also the key read from the Aliyun HTTPDNS result.
     */
    public final String KEY_DOMAIN = "domain";
    /**
     * Present only in entries filled from Aliyun HTTPDNS, and the getters prefer it over the
     * domain name.
     */
    public final String KEY_IP = "ip";
    /**
     * Keyed by DomainType.name(), and written concurrently from pool threads, hence the
     * ConcurrentHashMap; a type counts as resolved once its key is present.
     */
    private final Map<String, Map<String, String>> domainMap;
    private DomainParseListener listener;
    /**
     * Parsed candidate config; it is null when the asset is missing, empty or not valid JSON.
     */
    private JSONObject domainObject;
    // 由 MyThread 检测出的可用域名
    private String baseDomain;
    /**
     * Like baseDomain, these fields are written only by MyThread; the getters read domainMap, not
     * these fields.
     */
    private String dataDomain;
    private String tjDomain;
    private ExecutorService domainExecutor;

    /**
     * Only the map is set up here; probing starts with init.
     */
    public NofDomainUtils() {
        domainMap = new ConcurrentHashMap<>();
    }

    public static NofDomainUtils getInstance() {
        return instance;
    }

    /**
     * Expects NofBaseInfo to hold an Activity already, since both the dialog and later callbacks
     * use it.
     */
    public void init(DomainParseListener listener) {
        this.listener = listener;
        NofProgressDialogUtils.getInstance().showProgressDialog(NofBaseInfo.getActivity(),"SDK初始化中...");
        // One thread per type, so every type's probe runs at the same time rather than one after
        // another.
        ExecutorService executorService = Executors.newFixedThreadPool(DomainType.values().length);
        // Must run before the loop, because each DomainThread constructor reads domainObject to
        // pick its candidate array.
        domainObject = getDomainObject();
        for (DomainType type : DomainType.values()) {
            executorService.submit(new DomainThread(type));
        }
        // Lets the pool terminate once the probes finish; without it, awaitTermination in
        // TestAsync would never return true and the dialog would stay up.
        executorService.shutdown();

        // The listener is passed along but only reaches onPostExecute as its result; completion
        // still goes through setDefaultDomains.
        new TestAsync().execute(executorService,listener);
    }

    /**
     * “如果”通过aliyun还没有解析成功，则采用默认的域名。
     * “如果”最终还是没有解析结果，则没有办法，进Error。
     */
    public void setDefaultDomains() {
        // Every type already has an entry from the probes, so the listener fires at once with no
        // Aliyun lookups.
        if (domainMap.size() == DomainType.values().length) {
            NofLogUtils.i("no problem with the domains");
            if (listener != null) {
                listener.parseDomainComplete();
            }
            return;
        }

        ExecutorService service = Executors.newFixedThreadPool(DomainType.values().length);
        for (DomainType type : DomainType.values()) {
            final String domainName = type.name();
            // A type that already passed its probe keeps its entry.
            if (domainMap.containsKey(domainName)) {
                continue;
            }
            service.submit(new Runnable() {
                // Per-task counter starting at 0, so each type gets its own wait budget.
                private int waitingTime;
                @Override
                public void run() {
                    Map<String, String> httpdnsResult;
                    while (true) {
                        httpdnsResult = NofAliyunDomainUtils.getInstance().useAliyunHttpdns(domainName);
                        // The counter goes up by 500 after each sleep and reaches 10000 after 20
                        // sleeps, so a type gets at most 21 lookups over roughly 10 seconds.
                        if (httpdnsResult.size() != 0 || waitingTime >= 10000) {
                            break;
                        }
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // Counted even when the sleep was interrupted, so an interrupt shortens
                        // the real wait but not the count.
                        waitingTime += 500;
                        NofLogUtils.e("waiting for aliyun dns result");
                    }
                    if (httpdnsResult.size() == 0) {
                        NofLogUtils.e("aliyun dns service fail!!!");
                        // After the budget runs out the type stays absent from domainMap, so the
                        // completion check below cannot pass.
                        NofViewControl.getInstance().showErrorInfoView(domainName + " aliyun return null!\n游戏遇到问题，请退出游戏重新打开");
                    } else {
                        NofLogUtils.e("set aliyun dns ip");
                        Map<String, String> itemBody = new HashMap<>();
                        itemBody.put(KEY_DOMAIN, httpdnsResult.get(KEY_DOMAIN));
                        itemBody.put(KEY_IP, httpdnsResult.get(KEY_IP));
                        // The entry includes the IP, so the getters for this type return the IP
                        // rather than the name.
                        domainMap.put(domainName, itemBody);
                    }
                }
            });
        }
        service.shutdown();

        new AsyncTask<ExecutorService, Integer, Void>() {
            @Override
            protected Void doInBackground(ExecutorService... params) {
                // Polls in 10 ms slices until every Aliyun task has ended; an interrupt ends the
                // wait early.
                ExecutorService service = params[0];
                do {
                    try {
                        if (!service.awaitTermination(10, TimeUnit.MILLISECONDS)) {
                            continue;
                        }
                        return null;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        return null;
                    }
                } while (true);
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // onPostExecute runs on the UI thread; the listener fires only if every type now
                // has an entry, otherwise the error view from the failed task is left showing.
                if (domainMap.size() == DomainType.values().length && listener != null ) {
                    listener.parseDomainComplete();
                }
            }
        }.execute(service);
    }

    /**
     * 得到域名的json串对象
     *
     * @return JSONObject
     */
    private JSONObject getDomainObject() {
        // The asset text is Base64, decoded into bytes and read with the platform default charset
        // before parsing.
        String domainStr = NofUtils.readFromAssets("nofPrivate.ini");
        if (domainStr != null && !"".equals(domainStr)) {
            domainStr = new String(Base64.decode(domainStr));
            try {
                return new JSONObject(domainStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 获取基础域名
     *
     * @return 基础域名
     */
    public String getBaseDomain() {
        // Requires an entry for baseDomain in domainMap, which setDefaultDomains guarantees before
        // it calls the listener; the IP wins when present, so Aliyun entries yield an IP and
        // probed entries yield the domain name.
        return domainMap.get(DomainType.baseDomain.name()).containsKey(KEY_IP) ?
                domainMap.get(DomainType.baseDomain.name()).get(KEY_IP) :
                domainMap.get(DomainType.baseDomain.name()).get(KEY_DOMAIN);
    }

    /**
     * 获取数据域名
     *
     * @return 数据域名
     */
    public String getDataDomain() {
        // Same IP-first rule as getBaseDomain, applied to the dataDomain entry.
        return domainMap.get(DomainType.dataDomain.name()).containsKey(KEY_IP) ?
                domainMap.get(DomainType.dataDomain.name()).get(KEY_IP) :
                domainMap.get(DomainType.dataDomain.name()).get(KEY_DOMAIN);
    }

    /**
     * 获取统计域名
     *
     * @return 统计域名
     */
    public String getTjDomain() {
        // Same IP-first rule, applied to the tjDomain entry.
        return domainMap.get(DomainType.tjDomain.name()).containsKey(KEY_IP) ?
                domainMap.get(DomainType.tjDomain.name()).get(KEY_IP) :
                domainMap.get(DomainType.tjDomain.name()).get(KEY_DOMAIN);
    }

    /**
     * Returns a domain only for URLs whose host is a dotted IPv4-like string; a named host or a
     * malformed URL gives null.
     */
    public String getHost(String url) {
        try {
            String host = new URL(url).getHost();
            NofLogUtils.i("split host:" + host);
            if (Pattern.matches("\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}", host)) {
                for (Map<String, String> map : domainMap.values()) {
                    if (map.containsValue(host))
                        return map.get(KEY_DOMAIN);
                }
            } else {
                return null;
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Extends Thread but is only submitted to the executor as a Runnable, so run executes on a
     * pool thread.
     */
    public class DomainThread extends Thread {
        private final DomainType domainType;
        private JSONArray domainArray;

        public DomainThread(DomainType domainType) {
            this.domainType = domainType;
            try {
                // The candidate list is read from the JSON array named after the enum constant.
                // Without a config there is none, and the type is left to setDefaultDomains.
                if (domainObject != null) {
                    // JSONException, including a missing array for this type, leaves domainArray
                    // null and run does nothing.
                    domainArray = domainObject.getJSONArray(domainType.name());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void run() {
            // Candidates are tried in array order, one blocking probe at a time, and the loop
            // stops at the first that passes.
            for (int i = 0; domainArray != null && i < domainArray.length(); i++) {
                String domain = null;
                try {
                    domain = domainArray.getString(i);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (testDomain(domain)) {
                    Map<String, String> itemBody = new HashMap<>();
                    itemBody.put(KEY_DOMAIN, domain);
                    // Only the domain name is stored here, with no IP key, so the getters return
                    // this domain.
                    domainMap.put(domainType.name(), itemBody);
                    break;
                }
            }
        }

        /**
         * Passes only on HTTP 200 with a body that is "ok" once trimmed, ignoring case; for
         * example, "OK\n" is read as "OK" and passes.
         */
        private boolean testDomain(String domain) {
            HttpsURLConnection conn = null;
            InputStream is = null;
            BufferedReader br = null;
            try {
                URL url = new URL("https://" + domain + "/status.html");
                NofLogUtils.i("start test:" + domain);
                conn = (HttpsURLConnection) url.openConnection();
                // With 5-second connect and read timeouts, a dead candidate can cost about 10
                // seconds before the next one is tried.
                conn.setReadTimeout(5000);
                conn.setConnectTimeout(5000);

                int responseCode = conn.getResponseCode();
                if (responseCode == 200) {
                    is = conn.getInputStream();
                    br = new BufferedReader(new InputStreamReader(is));

                    StringBuilder sb = new StringBuilder();
                    String line;
                    // Lines are joined without separators, so the comparison sees the body with
                    // its line breaks removed.
                    while ((line = br.readLine()) != null) {
                        sb.append(line);
                    }
                    NofLogUtils.i(domain + " test result:" + sb.toString());
                    return "ok".equalsIgnoreCase(sb.toString().trim());
                }
                return false;
            } catch (IOException e) {
                NofLogUtils.e("request domain " + domain + " error:" + e.getLocalizedMessage());
                return false;
            } finally {
                try {
                    if (br != null) {
                        br.close();
                    }

                    if (is != null) {
                        is.close();
                    }
                    if (conn != null) {
                        conn.disconnect();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Probes one domain for a type named by string and stores a passing domain in the matching
     * field instead of in domainMap.
     */
    public class MyThread implements Runnable {

        private String domain;
        private String type;
        private boolean lastCheck;

        public MyThread(String domain, String type, boolean lastCheck) {
            this.domain = domain;
            this.type = type;
            this.lastCheck = lastCheck;
        }

        @Override
        public void run() {
            //没有可用的域名，需要去检测其他可用
            if (type.equals("baseDomain") && !TextUtils.isEmpty(baseDomain)) {
                return;
            }
            if (type.equals("dataDomain") && !TextUtils.isEmpty(dataDomain)) {
                return;
            }
            if (type.equals("tjDomain") && !TextUtils.isEmpty(tjDomain)) {
                return;
            }

            NofLogUtils.d("start test:" + type + ":" + domain);

            StringBuffer stringBuffer = new StringBuffer();

            HttpsURLConnection conn = null;
            InputStream is = null;
            BufferedReader br = null;
            try {
                URL url = new URL("https://" + domain + "/status.html");
                conn = (HttpsURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                conn.setDoInput(true);
                conn.setUseCaches(false);
                //设置字符集
                conn.setRequestProperty("Accept-Charset", "utf8");
                //设置客户端可以接受的媒体类型
                conn.setRequestProperty("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
                //数据提交格式为URL编码
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                //设置浏览器类型
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    // getDefaultUserAgent was added in API 17, so the WebView agent is used only
                    // above that level and a fixed string otherwise; both end in "; NOF".
                    conn.setRequestProperty("User-Agent", WebSettings.getDefaultUserAgent(NofBaseInfo.getActivity()) + "; NOF");
                } else {
                    conn.setRequestProperty("User-Agent", "Mozilla/5.0 (Linux; U; Android 2.1-update1; de-de; HTC Desire 1.19.161.5 Build/ERE27) AppleWebKit/530.17 (KHTML, like Gecko) Version/4.0 Mobile Safari/530.17; NOF");
                }
                //设置是否使用缓存
                conn.setRequestProperty("Cache-Control", "no-cache");
                conn.setRequestProperty("Pragma", "no-cache");
                conn.setConnectTimeout(5000);
                conn.setReadTimeout(5000);

                NofLogUtils.d(domain + ",response:" + conn.getResponseCode());
                if (conn.getResponseCode() == 200) {
                    is = conn.getInputStream();
                    br = new BufferedReader(new InputStreamReader(is));

                    String line;
                    while ((line = br.readLine()) != null) {
                        stringBuffer.append(line);
                    }

                    NofLogUtils.d("test response:" + stringBuffer.toString());
                    // Unlike testDomain, this comparison is case-sensitive, so "OK" does not pass.
                    if ("ok".equals(stringBuffer.toString().trim())) {
                        NofLogUtils.d("end test:" + type + ":" + domain);
                        if ("baseDomain".equals(type)) {
                            baseDomain = domain;
                        }
                        if ("dataDomain".equals(type)) {
                            dataDomain = domain;
                        }
                        if ("tjDomain".equals(type)) {
                            tjDomain = domain;

                            // Stops the remaining probe tasks as soon as tjDomain is found,
                            // treating that as the end of checking.
                            domainExecutor.shutdownNow();
                            if (listener != null) {
                                NofBaseInfo.getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.parseDomainComplete();
                                    }
                                });
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (br != null) {
                    try {
                        br.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (conn != null) {
                    conn.disconnect();
                }
                // Runs whether or not the probe passed, so a lastCheck task posts the completion
                // callback even after a failure.
                if (lastCheck) {
                    NofLogUtils.i("checkout tj domain fail, use default");
                    if (listener != null) {
                        NofBaseInfo.getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.parseDomainComplete();
                            }
                        });
                    }
                }
            }
        }
    }

    class TestAsync extends AsyncTask<Object, Integer, DomainParseListener> {

        @Override
        protected DomainParseListener doInBackground(Object... params) {
            ExecutorService service = (ExecutorService) params[0];
            do {
                try {
                    // Waits in 10 ms slices for every DomainThread to end; an interrupt also ends
                    // the wait.
                    if (!service.awaitTermination(10, TimeUnit.MILLISECONDS)) {
                        continue;
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                break;
            } while (true);
            return (DomainParseListener) params[1];
        }

        @Override
        protected void onPostExecute(DomainParseListener domainParseListener) {
            super.onPostExecute(domainParseListener);
            // Runs on the UI thread after all probes are done, so the dialog is hidden before any
            // Aliyun fallback starts.
            NofProgressDialogUtils.getInstance().hideProgressDialog();
            // Completion from here on is decided by setDefaultDomains, either at once or after the
            // Aliyun lookups.
            setDefaultDomains();
            NofLogUtils.i("nof domains:" + domainMap.toString());
        }
    }

    /**
     * Called on the UI thread, from the post-execute steps or through runOnUiThread, once domains
     * are ready.
     */
    public interface DomainParseListener {
        public void parseDomainComplete();
    }
}
