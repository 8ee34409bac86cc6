/*
 * Posted by the tab container's handler about a second after setup; when the container was created
 * with auto switching on, it moves the pager to the page at index 2.
 */
package com.dalsafen.acrpro;

class AutoSwitchRunnable implements Runnable {
    final TabContainerFragment tabFragment;

    AutoSwitchRunnable(TabContainerFragment tabFragment) {
        this.tabFragment = tabFragment;
    }

    @Override
    public void run() {
        // The flag is read when the runnable fires, not when it is posted.
        if (tabFragment.autoSwitch) {
            tabFragment.handler.removeCallbacks(tabFragment.autoSwitchRunnable);
            tabFragment.viewPager.setCurrentItem(2);
        }
    }

}
