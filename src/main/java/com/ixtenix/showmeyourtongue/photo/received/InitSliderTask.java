/*
 * Runnable that brings up the photo slider once the view has a slider holder. It looks up the
 * slider, loads the photo list into it at the view's current index with the given mode and states,
 * shows it, and registers the view as its listener.
 */
package com.ixtenix.showmeyourtongue.photo.received;

import android.view.View;

import com.ixtenix.showmeyourtonguefree.R;
import com.ixtenix.talkingfriends.j.state.StateMachine;

import java.util.LinkedList;

final class InitSliderTask implements Runnable {

	final ReceivedPhotoView view;
	
	final LinkedList list;
	
	final StateMachine listener;
	
	final String mode;
	
	final PictureState[] states;

	InitSliderTask(ReceivedPhotoView view, LinkedList urls, StateMachine listener, String mode, PictureState[] states) {
		this.view = view;
		this.list = urls;
		this.listener = listener;
		this.mode = mode;
		this.states = states;
	}

	@Override
	public final void run() {
		// show slider
		if (view.sliderHolder != null) {
			view.photoSlider = (PhotoSliderView) view
					.findViewById(R.id.photoSliderView);
			// The holder's height is read here, so this task must run after layout has measured
			// the holder; before that, getHeight() returns 0.
			view.photoSlider.loadPhotos(list, listener, view.sliderHolder
					.getHeight(), view.currentIndex, view.swipeEnabled, mode,
					states, view);
			view.photoSlider.setVisibility(View.VISIBLE);
			view.photoSlider.addListener(view);
		}
	}
}
