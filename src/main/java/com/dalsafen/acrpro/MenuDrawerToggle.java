/*
 * Drawer toggle for MenuActivity's toolbar: each time the drawer opens or closes, it has the
 * activity rebuild its options menu and resyncs the toolbar indicator with the drawer's new state.
 */
package com.dalsafen.acrpro;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;

class MenuDrawerToggle extends android.support.v7.app.ActionBarDrawerToggle {
	final MenuActivity activity;

	/**
	 * menu receives the menu invalidations, while hostActivity goes to the base toggle.
	 */
	MenuDrawerToggle(MenuActivity menu, Activity hostActivity, DrawerLayout layout, Toolbar toolbar, int openRes, int closeRes) {
		super(hostActivity, layout, toolbar, openRes, closeRes);
		activity = menu;
	}

	@Override
	@SuppressLint("NewApi")
	public void onDrawerOpened(View view) {
		super.onDrawerOpened(view);
		activity.invalidateOptionsMenu();
		syncState();
	}

	@Override
	@SuppressLint("NewApi")
	public void onDrawerClosed(View view) {
		super.onDrawerClosed(view);
		activity.invalidateOptionsMenu();
		syncState();
	}
}
