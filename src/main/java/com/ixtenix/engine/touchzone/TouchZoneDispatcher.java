/*
 * Routes each pointer of the container's touch events to the topmost visible TouchZone under it,
 * and remembers per pointer id which zone holds it. When a pointer crosses into another zone, the
 * new zone gets onDown before the old one gets onUp. Leaving all zones sends onUp. A non-null
 * TouchZone.activeZone takes every move instead.
 */
package com.ixtenix.engine.touchzone;

import android.view.MotionEvent;
import android.view.View;

import java.util.List;

public final class TouchZoneDispatcher implements View.OnTouchListener {
	
	private final List<TouchZone> zones;
	private final TouchZone[] zonesByPointer = new TouchZone[10];
	

	public TouchZoneDispatcher(List<TouchZone> zones) {
		this.zones = zones;
		
	}

	
	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		
		int action = event.getAction();
		// Pointer-down, pointer-up and cancel fold into down and up. The phase applies to every
		// pointer in the event, so during a pointer-up each pointer is handled as up.
		int phase = action & MotionEvent.ACTION_MASK;
		if(phase==MotionEvent.ACTION_POINTER_UP) {
			phase = MotionEvent.ACTION_UP;
		} else if(phase==MotionEvent.ACTION_POINTER_DOWN) {
			phase = MotionEvent.ACTION_DOWN;
		} else if(phase==MotionEvent.ACTION_CANCEL) {
			phase = MotionEvent.ACTION_UP;
		}
		
		for(int index=0; index<event.getPointerCount(); index ++) {
			int pointer = event.getPointerId(index);
			// An id of ten or more ends handling of the whole event, which leaves later pointers
			// unprocessed and the event unconsumed.
			if(pointer>=zonesByPointer.length) return false;
			float x = event.getX(index);
			float y = event.getY(index);
			
			boolean hit = false;
			if(TouchZone.activeZone == null) {
				// Walks from the last zone added, so later zones win overlaps. getX and getLeft
				// share coordinates only when zones are direct children of the touched view.
				for(int i=zones.size()-1; i>=0; i--) {
					TouchZone zone = zones.get(i);
					int x1 = zone.getLeft();
					int y1 = zone.getTop();
					int x2 = x1 + zone.getWidth();
					int y2 = y1 + zone.getHeight();
					if(zone.getVisibility()==View.VISIBLE && x>=x1 && y>=y1 && x<x2 && y<y2) {
						if(zone != zonesByPointer[pointer]) {
							zone.onDown(pointer);
							if(zonesByPointer[pointer] != null) {
								// onUp gets the raw action rather than the folded phase.
								zonesByPointer[pointer].onUp(pointer, action, (int)x-zonesByPointer[pointer].getLeft(), (int)y-zonesByPointer[pointer].getTop());
							}
						}
						zonesByPointer[pointer] = zone;
						// Coordinates become zone-local: x 70.6 on a zone at left 50 gives
						// (int)70.6 - 50 = 20.
						zone.onMove(pointer, phase, (int)x-x1, (int)y-y1);
						hit = true;
						break;
					}
				}
			} else {
				int x1 = TouchZone.activeZone.getLeft();
				int y1 = TouchZone.activeZone.getTop();
				TouchZone.activeZone.onMove(pointer, phase, (int)x-x1, (int)y-y1);
				hit = true;
			}
			if(!hit) {
				if(zonesByPointer[pointer] != null) {
					zonesByPointer[pointer].onUp(pointer, action, (int)x-zonesByPointer[pointer].getLeft(), (int)y-zonesByPointer[pointer].getTop());
				}
				zonesByPointer[pointer] = null;
			}
			if(phase==MotionEvent.ACTION_UP && zonesByPointer[pointer] != null) {
				zonesByPointer[pointer] = null;
			}
		}
		return true;
	}


}
