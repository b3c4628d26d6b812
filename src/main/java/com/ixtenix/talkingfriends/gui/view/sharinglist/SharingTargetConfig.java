/*
 * Builds the ordered list of share targets. Spec strings of the form NAME:package:class come from
 * a JSON array in SharedPreferences or from a built-in default array, and are grouped by name into
 * configs whose packages are tried in order. resolveTargets then matches each config against the
 * given ResolveInfo list by package name. It returns an insertion-ordered map from (name, class)
 * to the matched ResolveInfo, or to null for a config without a package. For each name the first
 * matching package wins, so spec order sets both priority and output order.
 */
package com.ixtenix.talkingfriends.gui.view.sharinglist;

import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.util.Pair;

import com.google.gson.Gson;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

public final class SharingTargetConfig {

	/**
	 * These spec strings use the same NAME[:package[:class]] form; "FB::HC" splits into an empty
	 * package, read as none, and the class HC.
	 */
	public static final String[] generalTargets = {
		"GALLERY",
		"GMAIL:com.google.android.gm",
		"MAIL:com.android.email",
		"MAIL:com.htc.android.mail",
		"MAIL:com.amazon.email",
		"MAIL:com.motorola.blur.email",	
		"FB::HC",
		"FB:com.facebook.katana",
		"FB:com.htc.socialnetwork.facebook",
		"TW:com.twitter.android",
		"GPLUS:com.google.android.apps.plus",
		"WA:com.whatsapp",
		"KT:com.kakao.talk",		//Kakao Talk
		"CYW:com.btb.minihompy",	//Cyworld
		"SW:com.sina.weibo",
		"TC:com.tencent.WBlog",		//Tencent
		"RR:com.renren.mobile.android",
		"QZ:com.qzone",
		"MMS:com.android.mms",
		"MMS:com.sonyericsson.conversations",
		"MMS:com.motorola.blur.conversations",
		"MMS:com.motorola.messaging",
		"MMS:com.sec.android.mms.kor",
		"MMS:com.sec.mms",
		"MMS"            	
	};
		
	public static final String[] defaultTargets = {
		"FB::HC",
		"TW:com.twitter.android",
		"GPLUS:com.google.android.apps.plus",
		"WA:com.whatsapp",
		"KT:com.kakao.talk",    //Kakao Talk
		"CYW:com.btb.minihompy",     //Cyworld
		"SW:com.sina.weibo",
		"TC:com.tencent.WBlog",      //Tencent
		"QZ:com.qzone",
		"GMAIL:com.google.android.gm",
		"MAIL:com.android.email",
		"MAIL:com.htc.android.mail",
		"MAIL:com.amazon.email",
		"MAIL:com.motorola.blur.email",	
		"GALLERY"
	};
	
	/**
	 * loadVideoShare reads this array when the preference holds no array or fails to parse; the
	 * link and invite arrays below serve the same way.
	 */
	private static final String[] videoShareDefaults = {
		"GALLERY",
		"GMAIL:com.google.android.gm",
		"MAIL:com.android.email",
		"MAIL:com.htc.android.mail",
		"MAIL:com.amazon.email",
		"MAIL:com.motorola.blur.email",	
		"FB",
		"YT",
		"MMS:com.android.mms",
		"MMS:com.sonyericsson.conversations",
		"MMS:com.motorola.blur.conversations",
		"MMS:com.motorola.messaging",
		"MMS:com.sec.android.mms.kor",
		"MMS",
		"RINGTONE",
		"WA:com.whatsapp",
		"KT:com.kakao.talk",
		"GPLUS:com.google.android.apps.plus",
		
		"YK:com.youku.phone",
		"YK:com.youku.phone.samsung.market",
		"TW:com.seesmic.pro",
		"TW:com.seesmic",
		"TW:com.twidroid",
		"TW:jp.r246.twicca",
		"TW:com.twitvid.android"					
	};
	
	private static final String[] linkShareDefaults = {
		"GMAIL:com.google.android.gm",
		"MAIL:com.android.email",
		"MAIL:com.htc.android.mail",
		"MAIL:com.amazon.email",
		"MAIL:com.motorola.blur.email",	
		"FB",
		"TW:com.twitter.android",
		"TW:com.seesmic.pro",
		"TW:com.seesmic",
		"TW:com.twidroid",
		"TW:jp.r246.twicca",
		"TW:com.twitvid.android",
		"GPLUS:com.google.android.apps.plus",
		"KT:com.kakao.talk",
		"CYW:com.btb.minihompy",
		"RR:com.renren.mobile.android",
		 "WA:com.whatsapp"
	};
	
	private static final String[] inviteShareDefaults = {
		"MMS:com.android.mms",
		"MMS:com.sonyericsson.conversations",
		"MMS:com.motorola.blur.conversations",
		"MMS:com.motorola.messaging",
		"MMS:com.sec.android.mms.kor",
		"FB",
		"TW:com.twitter.android",
		"TW:com.seesmic.pro",
		"TW:com.seesmic",
		"TW:com.twidroid",
		"TW:jp.r246.twicca",
		"TW:com.twitvid.android",
		"GPLUS:com.google.android.apps.plus",
		"KT:com.kakao.talk",
		"SW:com.sina.weibo",
		"WC:com.tencent.mm",           //Wechat
		"TC:com.tencent.WBlog",
		"QZ:com.qzone",
		"RR:com.renren.mobile.android",
		"CYW:com.btb.minihompy",
		"WA:com.whatsapp",
		"GMAIL:com.google.android.gm",
		"MAIL:com.android.email",
		"MAIL:com.htc.android.mail",
		"MAIL:com.amazon.email",
		"MAIL:com.motorola.blur.email"
	};
	
	/**
	 * The two lists are parallel: entry i of packages goes with entry i of classNames, and either
	 * may be null when a spec omits it.
	 */
	private LinkedList<String> packages = new LinkedList<String>();
	private LinkedList<String> classNames = new LinkedList<String>();
	private String name;
	private SharingTargetConfig(String name) {		
		this.name = name;
	}

	// Specs have the form NAME[:package[:class]]; specs with any other number of parts are skipped.
	private static LinkedList<SharingTargetConfig> parseSpecs(String[] specs) {
		LinkedList<SharingTargetConfig> specConf = new LinkedList<SharingTargetConfig>();
		for (String spec : specs) {
			// split drops trailing empty strings, so "FB:" yields one part and is treated like
			// "FB".
			String[] specBits = spec.split(":");
			SharingTargetConfig st = null;
			String name = null;
			String packageName = null;
			String className = null;
			switch (specBits.length) {
			// The cases fall through, so three parts set class, package and name, two set package
			// and name, and one sets only the name.
			case 3:
				className = specBits[2];
			case 2:
				packageName = specBits[1];
				// An empty package, as in "FB::HC", becomes null, which resolveTargets maps to a
				// null ResolveInfo instead of a package match.
				if (packageName == null ||packageName.equals("") ) { 
					packageName = null;
				}
			case 1:
				name = specBits[0];
				break;
			default:
				continue;
			}

			// Names match case-insensitively, so two "MAIL:..." specs feed one config with two
			// packages, kept in spec order.
			for (SharingTargetConfig s : specConf) {
				if (s.name.equalsIgnoreCase(name)) {
					st = s;
					break;
				}
			}

			if (st == null) {
				st = new SharingTargetConfig(name);
			}
			st.packages.add(packageName);
			st.classNames.add(className);
			// The config is appended once per spec, so a name with four specs appears four times
			// in the returned list; resolveTargets skips repeats whose name is already resolved.
			specConf.add(st);
		}
		return specConf;
	}

	public static LinkedList<SharingTargetConfig> loadVideoShare(SharedPreferences preferences) {
		return readConfigs(preferences, "androidVideoShare", videoShareDefaults);
	}

	public static LinkedList<SharingTargetConfig> loadLinkShare(SharedPreferences preferences) {
		return readConfigs(preferences, "androidLinkShare", linkShareDefaults);
	}

	public static LinkedList<SharingTargetConfig> loadInviteShare(SharedPreferences preferences) {
		return readConfigs(preferences, "androidInviteShare", inviteShareDefaults);
	}

	private static LinkedList<SharingTargetConfig> readConfigs(SharedPreferences preferences, String key, String[] defaults) {
		LinkedList<SharingTargetConfig> configs;
		try {
			// getString returns null when the key is absent, and Gson then yields null, so the
			// defaults are parsed; any exception while parsing also falls back to them.
			String[] remoteConfigs = new Gson().fromJson(preferences.getString(key, null), String[].class);
			if (remoteConfigs == null) {
				configs = parseSpecs(defaults);
			} else {
				configs = parseSpecs(remoteConfigs);
			}
		} catch (Exception e) {
			e.getMessage();
			configs = parseSpecs(defaults);
		}
		return configs;
	}

	public static LinkedHashMap<Pair<String, String>, ResolveInfo> resolveTargets(LinkedList<SharingTargetConfig> configs, List<ResolveInfo> resolveInfos) {
		LinkedHashMap<Pair<String, String>, ResolveInfo> resolvedTargets = new LinkedHashMap<Pair<String, String>, ResolveInfo>();
		LinkedList<String> chosenOnes = new LinkedList<String>();
		nextConfig:
		for (SharingTargetConfig conf : configs) {
			// chosenOnes holds the names already placed in the map, so later repeated entries of
			// the same config are ignored.
			if(!chosenOnes.contains(conf.name)) {
				if (conf.name != null && !conf.name.equals("")) {
                	for (int i = 0; i < conf.packages.size(); i++) {
                		final String confPackage = conf.packages.get(i);
                		// A missing class becomes "", so every key is a pair of non-null strings,
                		// such as ("FB", "HC") or ("MMS", "").
                		final String confClass = conf.classNames.get(i) == null ? "" : conf.classNames.get(i); 
                		
                		for (ResolveInfo ri : resolveInfos) {
                			// A null package resolves on the first ResolveInfo without checking
                			// it. Because this test sits inside the loop, it is reached only when
                			// the list is non-empty.
                			if (confPackage == null)	{
                				resolvedTargets.put(new Pair<String, String>(conf.name, confClass), null);
                				chosenOnes.add(conf.name);
                				continue nextConfig;
                			} else if (confPackage.equalsIgnoreCase(ri.activityInfo.packageName)) {
                				resolvedTargets.put(new Pair<String, String>(conf.name, confClass), ri);
                				chosenOnes.add(conf.name);
                				continue nextConfig;
                			}
                		}
                	}
                }
			}
		}
		return resolvedTargets;
	}
}
