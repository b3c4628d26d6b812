/*
 * Receives the install referrer broadcast, stores the referrer string, and then hands the same
 * intent to every receiver class named in this receiver's manifest meta-data.
 */
package com.ixtenix.funnetworks;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.ixtenix.funnetworks.util.FunNetworkUtils;

/**
 * Install referrer receiver.
 * 
 * 
 */
public class InstallReferrer extends BroadcastReceiver {
	
	public InstallReferrer() {
		
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		try { 
			// Missing extras make getExtras return null and throw here; the catch lets forwarding
			// still run.
			String referrer = intent.getExtras().getString("referrer");
			FunNetworkUtils.storeReferrer(context, referrer);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// execute other declared receivers, by creating instances of receivers
		// declared in manifest and call their onReceive() methods 
		try {
			PackageManager pm = context.getPackageManager();
			ComponentName reflRcv = new ComponentName(context, "com.ixtenix.funnetworks.InstallReferrer");
			ActivityInfo ai = pm.getReceiverInfo(reflRcv, PackageManager.GET_META_DATA);
			// Null metaData makes keySet throw into the outer catch, so nothing is forwarded.
			Bundle md = ai.metaData;
			for (String key : md.keySet()) {
				String clsName = md.getString(key);
				try {
					BroadcastReceiver cls;
					Class<?> klass = Class.forName(clsName);
					// Each value must name a BroadcastReceiver with a public no-argument
					// constructor. A failing entry is skipped without stopping the rest.
					cls = (BroadcastReceiver) klass.newInstance();
					cls.onReceive(context, intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
	}

}
