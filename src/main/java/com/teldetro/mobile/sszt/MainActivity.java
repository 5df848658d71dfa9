/*
 * Launch Activity: registers itself with NofBaseInfo, starts domain resolution and logs the three
 * resolved domains when it finishes. The tests wait for the "baseDomain:" prefix of that log line,
 * so changing its text breaks them.
 */
package com.teldetro.mobile.sszt;

import android.app.Activity;
import android.os.Bundle;

import com.teldetro.gamesdk.connect.NofBaseInfo;
import com.teldetro.gamesdk.utils.NofDomainUtils;
import com.teldetro.gamesdk.utils.NofLogUtils;

/**
 * 启动页：启动 SDK 的域名检测
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before init, because the SDK helpers read the Activity from NofBaseInfo.
        NofBaseInfo.setActivity(this);
        NofDomainUtils.getInstance().init(new NofDomainUtils.DomainParseListener() {
            @Override
            public void parseDomainComplete() {
                NofDomainUtils domains = NofDomainUtils.getInstance();
                NofLogUtils.i("baseDomain:" + domains.getBaseDomain() + " dataDomain:" + domains.getDataDomain() + " tjDomain:" + domains.getTjDomain());
            }
        });
    }
}
