/*
 * Lets the user drag the overlay window. At touch-down it remembers both the window position and
 * the raw finger position; on each move it offsets the window by how far the finger travelled and
 * pushes the new layout to the owning service's WindowManager.
 */
package com.dalsafen.utill;

import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

class DragTouchListener implements View.OnTouchListener {
	private int startParamX;
	private int startParamY;
	private float startRawX;
	private float startRawY;
	final FunctionalSystemOverlayService overlayService;
	final WindowManager.LayoutParams layoutParams;

	DragTouchListener(FunctionalSystemOverlayService overlayService, WindowManager.LayoutParams layoutParams) {
		this.overlayService = overlayService;
		this.layoutParams = layoutParams;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Raw screen coordinates are used because they stay steady while the window itself
			// moves under the finger.
			startParamX = layoutParams.x;
			startParamY = layoutParams.y;
			startRawX = event.getRawX();
			startRawY = event.getRawY();
			return true;

		case MotionEvent.ACTION_MOVE:
			// Start x 0 with touch-down at raw x 100 and the finger now at 160 gives x 60.
			layoutParams.x = startParamX + ((int) (event.getRawX() - startRawX));
			layoutParams.y = startParamY + ((int) (event.getRawY() - startRawY));
			// Update the layout with new X & Y coordinate
			overlayService.windowManager.updateViewLayout(overlayService.overlayView, layoutParams);
			return true;

		case MotionEvent.ACTION_UP:
			return true;
		}
		// Other actions, such as cancel, are left unconsumed.
		return false;
	}
}
