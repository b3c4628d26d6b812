/*
 * Wraps the YouMi offers SDK, whose callbacks this class receives. Construction starts a device
 * status check, and its reply sets deviceOK or switches to the default offers. getOffers blocks
 * its calling thread while loadFeaturedApps runs on the UI thread, until the load callback or its
 * failure callback signals the shared condition. The load callback fills offers with apps worth at
 * least minPoints. startOffer hands the stored AppObject back to the SDK.
 */
package com.ixtenix.talkingfriends.offers;

import android.content.Context;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixtenix.showmeyourtonguefree.R;
import com.ixtenix.talkingfriends.YouMiKeys;

import java.util.List;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import net.youmi.android.appoffers.AppObject;
import net.youmi.android.appoffers.AppOfferList;
import net.youmi.android.appoffers.CheckStatusNotifier;
import net.youmi.android.appoffers.EarnedPointsNotifier;
import net.youmi.android.appoffers.EarnedPointsOrder;
import net.youmi.android.appoffers.LoadAppSourceDatasNotifier;
import net.youmi.android.appoffers.YoumiOffersManager;

/**
 * An implementation of support for YouMi offers.
 * 
 */
public class YouMiOffers extends OfferProvider implements CheckStatusNotifier,
		EarnedPointsNotifier, LoadAppSourceDatasNotifier {

	/**
	 * Tag used for logging.
	 */
	private static final String TAG = YouMiOffers.class.getName();

	/**
	 * This lock and condition let getOffers wait for the asynchronous load callbacks.
	 */
	private Lock lock;

	private Condition cond;

	/**
	 * Volatile because it is written by the status callback and read by the thread running
	 * getOffers.
	 */
	private volatile boolean deviceOK;

	/**
	 * deviceOK stays false until onCheckStatusResponse arrives, so offers are not loaded before
	 * that or after a connection failure.
	 */
	public YouMiOffers() {

		this.lock = new ReentrantLock();
		this.cond = lock.newCondition();

		this.deviceOK = false;

		YoumiOffersManager.init(main, YouMiKeys.APP_ID, YouMiKeys.APP_SECRET);

		providerID = "youmi";

		YoumiOffersManager.checkStatus(main, this);
	}

	@Override
	protected void getOffers(String category) {
		
		if (deviceOK)
		{
			// The lock is held from posting the load until await releases it, so a callback can
			// only signal once getOffers is waiting and the signal cannot be missed.
			lock.lock();
			try {
				
				main.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						
						YoumiOffersManager.loadFeaturedApps(main, YouMiOffers.this);				
					}
				});
				
				// Wait until onLoadAppSourceDatas signals.
				try {
					
					cond.await();
				} catch (InterruptedException e) {}
			} finally {
				
				lock.unlock();
			}
		}
	}

	@Override
	public void checkRewards() {

		main.runOnUiThread(new Runnable() {

			@Override
			public void run() {

				YoumiOffersManager.checkEarnedPoints(main, YouMiOffers.this);
			}
		});
	}

	/**
	 * Returns early on a null or empty list; otherwise reads the points of each order.
	 */
	@Override
	public void onEarnedPoints(Context context,
			List pointsOrderList) {

		if (pointsOrderList == null || pointsOrderList.size() == 0) {
			return;
		}

		for (EarnedPointsOrder pointsOrder : (List<EarnedPointsOrder>) pointsOrderList) {

			pointsOrder.getPoints();
		}
	}

	@Override
	public void onCheckStatusResponse(Context context, boolean cheater,
			boolean pirate, boolean protest) {

		// Only the cheater and protest flags decide this; pirate has no effect.
		this.deviceOK = !cheater && !protest;

		if (!deviceOK) {
			
			Offers.setupDefault(main);
		}		
	}

	@Override
	public void onCheckStatusConnectionFailed(Context context) {
		
		// Nothing to do.
	}

	@Override
	public void onLoadAppSourceDatas(Context content, AppOfferList arrayList) {

		// The signal sits in finally, so the waiting getOffers resumes after an empty list or an
		// exception while building offers.
		try {
			if (arrayList == null || arrayList.size() == 0) {
				return;
			}

			for (AppObject appSourceObj : (Iterable<AppObject>) arrayList) {

				if (appSourceObj.getPoints() >= minPoints) {

					offers.add(new YouMiOffer()
							.setFeaturedAppObject(appSourceObj)
							.setTitle(appSourceObj.getAppName())
							.setRequiredAction(appSourceObj.getEarnPointTips())
							.setLink(appSourceObj.getPackageName())
							.setThumb(appSourceObj.getIconUrl())
							.setPoints(appSourceObj.getPoints()));
				}
			}
		} finally {

			lock.lock();
			try {
				
				cond.signal();
			} finally {
				
				lock.unlock();
			}
		}
	}

	/**
	 * Signals as well, so a failed load does not leave getOffers waiting.
	 */
	@Override
	public void onLoadAppSourceDatasFailed() {

		lock.lock();
		try {
			
			cond.signal();
		} finally {
			
			lock.unlock();
		}
	}

	@Override
	public void startOffer(Offer offer) {

		super.startOffer(offer);

		// The cast relies on offers having been built as YouMiOffer, which keeps the AppObject the
		// SDK needs to start the action.
		YouMiOffer youMiOffer = (YouMiOffer) offer;

		YoumiOffersManager.startAction(main, youMiOffer.featuredAppObject);

		Toast.makeText(main, main.getString(R.string.offers_downloading),
				Toast.LENGTH_LONG).show();
	}

	static class YouMiOffer extends Offer {

		AppObject featuredAppObject;

		YouMiOffer setFeaturedAppObject(AppObject featuredAppObject) {

			this.featuredAppObject = featuredAppObject;
			return this;
		}
	}

	@Override
	protected String serialise() {

		return new Gson().toJson(offers, new TypeToken<List<YouMiOffer>>() {
		}.getType());
	}

	@Override
	protected List<Offer> deserialise(String json) {

		return new Gson().fromJson(json, new TypeToken<List<YouMiOffer>>() {
		}.getType());
	}
	
	/**
	 * Always false for this provider.
	 */
	@Override
	public boolean shouldCloseOffers() {
		
		return false;
	}
}
