package com.dalsafen.acrpro;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;

class MenuDrawerToggle extends android.support.v7.app.f {
	final MenuActivity activity;

	MenuDrawerToggle(MenuActivity menu, Activity hostActivity, DrawerLayout layout, Toolbar toolbar, int openRes, int closeRes) {
		super(hostActivity, layout, toolbar, openRes, closeRes);
		activity = menu;
	}

	@Override
	@SuppressLint("NewApi")
	public void a(View view) {
		super.a(view);
		activity.invalidateOptionsMenu();
		a();
	}

	@Override
	@SuppressLint("NewApi")
	public void b(View view) {
		super.b(view);
		activity.invalidateOptionsMenu();
		a();
	}
}
