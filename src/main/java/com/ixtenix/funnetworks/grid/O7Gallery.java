/*
 * A Gallery whose pages are sized to the gridBackground view. On each changed layout it derives
 * padding and scale factors from that view, then notifies the grid callback and the presenter.
 * Touch interception hands a horizontal drag of more than 20 px over to the gallery. Short flings
 * are stretched to a full page, and scrollLeft and scrollRight post one-page scroll tasks to a
 * handler on its own HandlerThread. The activity field must be set before the first layout,
 * because onLayout, getVerticalOffset and getExtraPadding all read it.
 */
package com.ixtenix.funnetworks.grid;

import android.app.Activity;
import android.content.Context;
import android.os.HandlerThread;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;
import android.widget.RelativeLayout;

import com.ixtenix.funnetworks.util.FunNetworkUtils;
import com.ixtenix.showmeyourtonguefree.R;

public class O7Gallery extends Gallery {
	private static final String TAG = O7Gallery.class.getName();

	public int horizontalPadding;
	public int verticalPadding;
	private int viewWidth;
	private int viewHeight;
	private float scaleX = 1;
	private float scaleY = 1;
	public GridPicker2 presenter;
	public Activity activity;

	public O7Gallery(Context context) {
		this(context, null);
	}
	
	public O7Gallery(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public O7Gallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		// The thread starts when the view is built, so the handler works before the view is
		// attached.
		handlerThread.start();
		handler = new GalleryHandler(this);
	}

	/**
	 * Deprecated, tightly coupled with old grid implementation.
	 */
	@Deprecated
	public GridPicker callback;
	
	/**
	 * Handler thread.
	 */
	HandlerThread handlerThread = new HandlerThread("galleryMsgHandler");
	
	/**
	 * Handler for async operations.
	 */
	GalleryHandler handler;
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// On first attach the thread is already running and nothing happens. After a detach the
		// thread is a fresh, unstarted one, so it is started here and a new handler is bound to
		// it.
		if (handlerThread.getState() == Thread.State.NEW) {
			handlerThread.start();
			handler = new GalleryHandler(this);
		}
	}
	
	@Override
	protected void onDetachedFromWindow() {
		// A quit HandlerThread cannot be started again, so it is replaced with a new one that
		// onAttachedToWindow will start.
		handlerThread.quit();
		handlerThread = new HandlerThread("galleryMsgHandler");
		super.onDetachedFromWindow();
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (changed) {
			viewWidth = getWidth();
			viewHeight = getHeight();
			// The background's LayoutParams must be RelativeLayout params, and their width and
			// height are used as fixed pixel sizes.
			View background = activity
					.findViewById(R.id.gridBackground);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) background.getLayoutParams();
			int backgroundWidth = params.width;
			int backgroundHeight = params.height;
			
			
			// For example, an 800 px view with a 600 px background gives padding 100 and scaleX 1.
			// A 500 px view gives -50, so padding becomes 0 and scaleX is 500/600, about 0.83.
			horizontalPadding = (int) ((float) (viewWidth - backgroundWidth) / 2);
			scaleX = 1;
			if (horizontalPadding < 0) {
				horizontalPadding = 0;
				scaleX = (float) viewWidth / backgroundWidth;
			}
			
			// A further 20 dp is added in portrait (taller than wide) and 40 dp in landscape,
			// shrunk by scaleX.
			horizontalPadding += (int) (FunNetworkUtils.dpToPx(activity, (viewHeight > viewWidth) ? 20 : 40) * scaleX);
			
			// Vertical padding is not applied to the view; callers get it through
			// getVerticalOffset.
			verticalPadding = (int) ((float) (viewHeight - backgroundHeight) / 2);
			scaleY = 1;
			if (verticalPadding < 0) {
				verticalPadding = 0;
				scaleY = (float) viewHeight / backgroundHeight;
			}
			
			setPadding(horizontalPadding, 0, horizontalPadding, 0);
			
			if (callback != null) {
				callback.reloadGrid();
			}
			if (presenter != null) {
				presenter.onGalleryLayout();
			}
		}
	}
	
	public final int getVerticalOffset() {
		// The offset is 40 dp in portrait and 20 dp in landscape, scaled by scaleY, plus the
		// centering padding.
		return (int) (FunNetworkUtils.dpToPx(activity, ((viewHeight > viewWidth) ? 40 : 20)) * scaleY + verticalPadding);
	}
	
	private MotionEvent downEvent;
	
	public final int getExtraPadding() {
		
		// The 15 dp applies only in portrait when the background was not scaled on either axis;
		// otherwise it is 0.
		return FunNetworkUtils.dpToPx(activity, (viewHeight > viewWidth && scaleX == 1 && scaleY == 1) ? 15 : 0);
	}
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		
		switch(event.getAction() & MotionEvent.ACTION_MASK) {
		
		case MotionEvent.ACTION_DOWN:
			
			// A copy is kept because the framework may reuse the original event once dispatch
			// ends.
			downEvent = MotionEvent.obtain(event);
			break;
		case MotionEvent.ACTION_MOVE:
			float delta = Math.abs(event.getX() - downEvent.getX());
			
			if (delta > 20) {
				// Horizontal drag: cancel the children's touch and let the gallery take over
				MotionEvent event2 = MotionEvent.obtain(event);
				event2.setAction(MotionEvent.ACTION_CANCEL);
				// The cancel tells the child icon to drop its press state.
				dispatchTouchEvent(event2);
				
				// The saved down event is replayed so the gallery's gesture starts from the
				// original touch point; returning true takes over the rest of the stream.
				onTouchEvent(downEvent);
				
				return true;
			}
			
			break;
		}
		
		return false;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		return super.onTouchEvent(event);
	}
	
	/**
	 * For a fling shorter than half of the viewable width, scroll by the remaining distance in the fling direction.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		
		float old = e1.getRawX();
		float next = e2.getRawX();
		float diff = Math.abs(next - old);
		// For example, an 800 px view with 140 px padding gives a viewable width of 520. A 100 px
		// flick then scrolls the remaining 420 px in the flick's direction, so any short fling
		// moves one full page.
		float viewableWidth = viewWidth - horizontalPadding * 2;
		if (!(diff >= (viewableWidth / 2))) {
			onScroll(null, null, -Math.signum(next - old) * (viewableWidth - diff), 0);
		}
		
		// Returning true without calling super means the gallery never runs its own fling
		// animation.
		return true;
	}
	
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return super.onScroll(e1, e2, distanceX, distanceY);
	}
	
	public final void scrollRight() {
		
		// The pending flag is read under the handler's lock, so a new scroll task is posted only
		// while none is pending.
		synchronized (handler) {
			
			if (handler.pending == false) {
				
				// The scroll distance is one viewable width: positive here and negative in
				// scrollLeft.
				handler.post(new GalleryScrollTask(this, (float) (viewWidth - horizontalPadding * 2)));
			}
		}
	}
	
	public final void scrollLeft() {
		
		synchronized (handler) {
			
			if (handler.pending == false) {
				
				handler.post(new GalleryScrollTask(this, (float) -(viewWidth - horizontalPadding * 2)));
			}
		}
	}
	
	

}
