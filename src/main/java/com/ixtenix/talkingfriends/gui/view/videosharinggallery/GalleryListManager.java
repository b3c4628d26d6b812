/*
 * Keeps three gallery lists (top, new, mine) and a blacklist of video ids, and moves them between
 * memory and app files. loadVideoLists parses the videoLists file into the top and new lists, then
 * posts saves of both to the UI thread. loadAll and saveAll restore or persist everything under
 * one lock, as one Gson JSON file per list plus one for the blacklist. Blacklisted ids are dropped
 * whenever a list is parsed or loaded, and the synchronized lists are handed to callers by
 * reference.
 */
package com.ixtenix.talkingfriends.gui.view.videosharinggallery;

import android.content.Context;

import com.ixtenix.funnetworks.util.FunNetworkUtils;
import com.google.gson.Gson;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;

import java.io.IOException;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class GalleryListManager {

	/**
	 * Created lazily by getInstance; the public constructor can still make separate instances.
	 */
	private static GalleryListManager instance;
	private List<VideoSharingGalleryObject> topList;
	private List<VideoSharingGalleryObject> newList;
	private List<VideoSharingGalleryObject> myList;
	/**
	 * Maps each video id to itself and serves as a set; a present key keeps that video out of
	 * parsed and loaded lists.
	 */
	private Hashtable<String, String> blacklist;
	/**
	 * Held only by loadAll and saveAll, so those two never overlap; the other methods rely on the
	 * synchronized list wrappers.
	 */
	private Object lock;
	
	public GalleryListManager() {
		this.topList = Collections.synchronizedList(new LinkedList<VideoSharingGalleryObject>());
		this.newList = Collections.synchronizedList(new LinkedList<VideoSharingGalleryObject>());
		this.myList = Collections.synchronizedList(new LinkedList<VideoSharingGalleryObject>());
		this.blacklist = new Hashtable<String, String>();
		this.lock = new Object();
	}

	/**
	 * The first call creates the instance and registers the four data file names with the
	 * application; the method is synchronized so only one instance is made.
	 */
	public static synchronized GalleryListManager getInstance() {
		if (instance == null) {
			instance = new GalleryListManager();
			TalkingFriendsApplication.registerDataFile(
					TalkingFriendsApplication.getMainActivity(), 
					"topGalleryList");
			TalkingFriendsApplication.registerDataFile(
					TalkingFriendsApplication.getMainActivity(), 
					"newGalleryList");
			TalkingFriendsApplication.registerDataFile(
					TalkingFriendsApplication.getMainActivity(), 
					"myGalleryList");
			TalkingFriendsApplication.registerDataFile(
					TalkingFriendsApplication.getMainActivity(), 
					"galleryBlacklist");
		}
		return instance;
	}

	public final void loadVideoLists(Context context) {
		JSONObject json;
		try {
			// A read or parse failure here returns before any list is touched.
			json = new JSONObject(FunNetworkUtils.readFile(context, "videoLists"));
		} catch (Exception e2) {
			e2.printStackTrace();	
			e2.getMessage();
			return;
		}
		// Both keys must be present, or nothing is cleared or dispatched.
		if (!json.has("newList") || !json.has("topList")) {
			return;
		}
		
		JSONArray list;
		try {
			list = json.getJSONArray("newList");
			// Each list is cleared just before it is refilled, so a missing topList array throws
			// after newList has already been replaced, and nothing is dispatched.
			this.newList.clear();
			this.parseList(list, this.newList);
			
			list = json.getJSONArray("topList");
			this.topList.clear();
			this.parseList(list, this.topList);
		} catch (JSONException e1) {
			e1.printStackTrace();	
			e1.getMessage();
			return;
		}
		this.dispatchListToUi("topGalleryList", this.topList);
		this.dispatchListToUi("newGalleryList", this.newList);
	}
	
	/**
	 * Adds each parsed, non-blacklisted object to targetList in array order; a malformed element
	 * stops the loop and returns false, and the objects added before it stay.
	 */
	private boolean parseList(JSONArray list, List<VideoSharingGalleryObject> targetList) {
		try {
			for (int i = 0; i < list.length(); i++) {
				VideoSharingGalleryObject videoObject;

				videoObject = VideoSharingGalleryObject.parseJSONVideoListObject(list.getJSONObject(i));
				if (videoObject != null && this.blacklist != null && this.blacklist.get(videoObject.getVideoId()) == null) {
					targetList.add(videoObject);
				}
			}
			return true;
		} catch (JSONException e1) {
			e1.printStackTrace();	
			e1.getMessage();
			return false;
		}
	}
	
	/**
	 * ListUpdater performs the save through the main activity's runOnUiThread, so the file write
	 * happens on the UI thread.
	 */
	private void dispatchListToUi(String fileName, List<VideoSharingGalleryObject> list) {
		TalkingFriendsApplication.getMainActivity().runOnUiThread(new ListUpdater(this, fileName, list));
	}
	
	/**
	 * Serializes the list as a Gson JSON array and writes it to fileName; write errors are only
	 * printed.
	 */
	public static void saveList(String fileName, List<VideoSharingGalleryObject> list) {
		Gson gson = new Gson();
		VideoSharingGalleryObject[] array;
		
		array = new VideoSharingGalleryObject[list.size()];
		for (int i = 0; i < list.size(); i++) {
			array[i] = list.get(i);
			// The flag is cleared on the list's own objects, not on copies, so the in-memory items
			// change as well.
			array[i].setImpressionShown(false);
		}
		String json = gson.toJson(array, VideoSharingGalleryObject[].class);
		try {
			FunNetworkUtils.writeFile(TalkingFriendsApplication.getMainActivity(), fileName, json);
		} catch (IOException e2) {
			e2.printStackTrace();
		}
	}
	
	/**
	 * Clears bindList first, so an unreadable or malformed file leaves it empty rather than stale.
	 * Entries that are null, lack an id or are blacklisted are dropped: stored [A, null, B] with B
	 * blacklisted loads as [A].
	 */
	private void loadList(String fileName, List<VideoSharingGalleryObject> bindList) {
		bindList.clear();
		String tmp = null;
		try {
			// A read IOException is swallowed and treated like a missing file.
			tmp = FunNetworkUtils.readFile(TalkingFriendsApplication.getMainActivity(), fileName);
		} catch (IOException e2) {
			
		}

		if (tmp != null) {
			Gson gson = new Gson();
			VideoSharingGalleryObject[] objects;
			try {
				objects = gson.fromJson(tmp, VideoSharingGalleryObject[].class);
				if (objects == null) {
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
			
			for (VideoSharingGalleryObject object : objects) {
				if (object != null && object.getVideoId() != null && 
						(this.blacklist == null || this.blacklist.get(object.getVideoId()) == null)) {
					bindList.add(object);
				}
			}
		}
	}
	
	public final void saveAll() {
		synchronized (this.lock) {
			// Values equal their keys, so writing the values stores the blacklisted ids.
			Hashtable<String, String> save = this.blacklist;
			Gson gson = new Gson();
			String[] array = new String[save.size()];
			int i = 0;
			Iterator<String> iterator = save.values().iterator();
			while (iterator.hasNext()) {
				array[i] = iterator.next();
				i++;
			}
			String json = gson.toJson(array, String[].class);
			try {
				FunNetworkUtils.writeFile(TalkingFriendsApplication.getMainActivity(), "galleryBlacklist", json);
			} catch (IOException e2) {
				
			}
			// The blacklist is written before the lists, and each saveList call handles its own
			// write errors, so one failed file doesn't stop the others.
			this.saveList("topGalleryList", this.topList);	
			this.saveList("newGalleryList", this.newList);	
			this.saveList("myGalleryList", this.myList);	
		}
	}
	
	public final void loadAll() {
		synchronized (this.lock) {
			Hashtable<String, String> blacklist = this.blacklist;
			// Cleared before reading, so a missing or bad blacklist file leaves an empty
			// blacklist.
			blacklist.clear();
			String tmp = null;
			try {
				tmp = FunNetworkUtils.readFile(TalkingFriendsApplication.getMainActivity(), "galleryBlacklist");
			} catch (IOException e2) {
				
			}	
			if (tmp != null) {
				Gson gson = new Gson();
				String[] objects = null;
				try {
					objects = gson.fromJson(tmp, String[].class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (objects != null) {
					for (String item : objects) {
						blacklist.put(item, item);
					}
				}
			}
			// The lists load after the blacklist so that its ids are already there to filter them.
			this.loadList("topGalleryList", this.topList);	
			this.loadList("newGalleryList", this.newList);	
			this.loadList("myGalleryList", this.myList);	
		}
	}
	
	/**
	 * Newest first: a new object goes to index 0. contains uses the object's equals, so a
	 * duplicate returns false and leaves the list unchanged.
	 */
	public final boolean addToMyList(VideoSharingGalleryObject object) {
		if (!this.myList.contains(object)) {
			this.myList.add(0, object);
			return true;
		}
		return false;
	}
	
	/**
	 * Only affects later parses and loads; items already in the lists stay where they are.
	 */
	public final void addToBlacklist(String videoId) {
		this.blacklist.put(videoId, videoId);
	}
	
	/**
	 * Returns the live synchronized list, not a copy; iterating over it still needs a synchronized
	 * block on the list.
	 */
	public final List<VideoSharingGalleryObject> getTopList() {
		return topList;
	}

	public final List<VideoSharingGalleryObject> getNewList() {
		return newList;
	}

	public final List<VideoSharingGalleryObject> getMyList() {
		return myList;
	}
}
