/*
 * Callbacks come in pairs: the -ing call comes before the view is added or removed, the -ed call
 * after.
 */
package com.dalsafen.customview;

/**
 * Told when a PopoverView is shown and when a tap outside its content takes it away.
 */
public interface PopoverViewDelegate {

	void onPopoverShowing(PopoverView popoverView);

	void onPopoverShown(PopoverView popoverView);

	void onPopoverDismissing(PopoverView popoverView);

	void onPopoverDismissed(PopoverView popoverView);
}
