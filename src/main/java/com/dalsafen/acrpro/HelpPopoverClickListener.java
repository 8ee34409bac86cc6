/*
 * On the first tap after a reset, opens a popover sized relative to the screen and anchored to the
 * tapped view with a downward arrow. The help list stays disabled until the fragment, as delegate,
 * is told the popover was dismissed.
 */
package com.dalsafen.acrpro;

import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;

import com.dalsafen.customview.PopoverView;
import com.dalsafen.utill.AppConstants;

class HelpPopoverClickListener implements View.OnClickListener {
	final HelpFragment fragment;
	final RelativeLayout layout;

	HelpPopoverClickListener(HelpFragment fragment, RelativeLayout layout) {
		this.fragment = fragment;
		this.layout = layout;
	}

	@Override
	public void onClick(View view) {

		try {
			fragment.tipClickCount++;

			// Only the tap that moves tipClickCount from -1 to 0 opens a popover; later taps just
			// increment the count.
			if (fragment.tipClickCount == 0) {

				DisplayMetrics displayMetrics = new DisplayMetrics();
				fragment.getActivity().getWindowManager().getDefaultDisplay()
						.getMetrics(displayMetrics);
				int width = displayMetrics.widthPixels;
				int height = displayMetrics.heightPixels;

				// The popover is 15/16 of the screen width and 7/8 of its height. For example, a
				// 1080x1920 screen gives 1013x1680.
				int popupWidth = width - (width / 16);
				int popupHeight = height - (height / 8);

				PopoverView popover = new PopoverView(
						fragment.getActivity(), R.layout.popover_showed_view);

				popover.setContentSizeForViewInPopover(new Point(popupWidth,
						popupHeight));
				popover.setDelegate(fragment);

				popover.showPopover(layout,
						PopoverView.getFrameForView(view), PopoverView.ARROW_DOWN,
						true);

				AppConstants.applyFont(fragment.getActivity(), popover);

				/* Disable List */
				fragment.helpList.setEnabled(false);

			}

		} catch (Exception ex) {
			ex.printStackTrace();

		}

	}
}
