package com.teldetro.mobile.sszt.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.swiftfintech.pay.MainApplication;
import com.swiftfintech.pay.activity.UnifiedPay;

/**
 * WeChat opens this class by its fixed name in the wxapi package.
 */
public class WXEntryActivity extends Activity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Back from a WeChat mini program: close and hand the result to the pay SDK
		if(MainApplication.MINI_PROGRAM_TAG){
			this.finish();
			// finish() only schedules closing, so this activity is still usable as a context here.
			UnifiedPay.sendTag(this);
		}
	}
}
