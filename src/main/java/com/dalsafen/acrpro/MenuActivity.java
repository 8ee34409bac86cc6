/*
 * Runs the main screen: a navigation drawer filled from the menu_items array, a toolbar title, two
 * floating buttons and a content frame whose fragment selectMenuItem swaps. onCreate and
 * onNewIntent read the OpenSetting and CallDetail extras to open either the settings page (index
 * 3) or the start page (index 1). A launch with no extras first applies the saved language and
 * shows the first-run and record-confirmation dialogs. The fields lastMenuIndex, currentPage and
 * securityMode are shared across methods: the first skips reselecting the same entry, the second
 * drives back-button and settings-button behaviour, and the third tells onSave which lock dialog
 * was passed. initViews has to run before selectMenuItem, which uses the views it finds.
 */
package com.dalsafen.acrpro;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalsafen.adapter.NavigationDrawerAdapter;
import com.dalsafen.customview.FloatingButton;
import com.dalsafen.customview.FloatingButtonBuilder;
import com.dalsafen.data.NameItem;
import com.dalsafen.data.Setting;
import com.dalsafen.utill.AppConstants;
import com.dalsafen.utill.CallActionListener;
import com.dalsafen.utill.CallRecorderUtils;

import java.util.ArrayList;

/**
 * Implements CallActionListener so the password and pattern fragments, given this activity as
 * lockListener, report back through onSave and onCancelled. The OnClickListener side handles the
 * voice button, the settings button and the share, rate and feedback rows.
 */
@SuppressLint("NewApi")
public class MenuActivity extends android.support.v7.app.AppCompatActivity implements View.OnClickListener,CallActionListener {
	//Menu Variables
	DrawerLayout drawerLayout;
	ListView drawerList; LinearLayout drawerContainer;Toolbar toolbar;
	ActionBarDrawerToggle drawerToggle;
	TextView toolbarTitle;
	//List Variables
	String pageTitle=""; int securityMode=-1,currentPage=-1,lastMenuIndex=-1;
	/**
	 * callDetail is forwarded to TabContainerFragment.newInstance whenever the start page is
	 * built.
	 */
	public ImageView settingButton; boolean callDetail=false; FloatingButton voiceFab,keypadFab;
	public static String restartAction="Restart";
@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
		setContentView(R.layout.menu_view);//Get View Layout
		// Only an intent with no extras at all runs first-launch setup; a missing OpenSetting or
		// CallDetail key reads as false.
		Bundle extras = getIntent().getExtras(); boolean openSetting = false;
		if(extras==null) {
		onFirstLaunchSetup();
		}
		else {
			openSetting = extras.getBoolean("OpenSetting");
			callDetail = extras.getBoolean("CallDetail");
		}
		// Initialize menu options
		try{
		// Any exception from view setup or font loading is printed and not rethrown, so execution
		// still reaches selectMenuItem.
		initViews();
		//Set Custom Fonts
	AppConstants.applyFont(this,drawerLayout); }catch (Exception e) {
		e.printStackTrace();
		}
		//Open settings page or home page
		if (openSetting) {
			selectMenuItem(3);
		} else {
			selectMenuItem(1);
		}
	}
@Override
protected void onNewIntent(Intent intent) {
	super.onNewIntent(intent);
	// getExtras() returns null for an intent without extras; the resulting exception lands in the
	// empty catch and the current page stays as it is.
	try {
		boolean openSetting = intent.getExtras().getBoolean("OpenSetting");
		callDetail = intent.getExtras().getBoolean("CallDetail");
		if (openSetting) {
	        selectMenuItem(3);
		}
		else if(callDetail) {
			// Clearing lastMenuIndex makes isSameMenuItem return false, so the start page is
			// rebuilt with the new callDetail even when page 1 is already showing.
			lastMenuIndex = -1;
			selectMenuItem(1);
		}
	}
	catch (Exception e) {
	}
}
/**
 * Applies the saved language and shows the first launch dialogs
 */
private void onFirstLaunchSetup() {
	Setting querySetting = Setting.loadByName(this, "LANG");
	// The locale is applied only when the loaded setting reports the LANG name.
	if(querySetting.getParameterName().equals("LANG")) {
		CallRecorderUtils.setAppLocale(querySetting.getValue(), this);
	}
	//Show first run warning and get confirmation
	showFirstRunDialog();
	// A stored RECORDCALL value of 0 triggers the confirmation; getRecordCallSetting throws
	// NumberFormatException if the value is not numeric.
	if(getRecordCallSetting() == 0) {//Ask the user to confirm call recording
		showRecordConfirmDialog();
	}
}
/**
 * Shows confirmation dialog for recording calls
 */
private void showRecordConfirmDialog() {
	String alertMsg = getResources().getString(R.string.DlgHeading);
	String posButton = getResources().getString(R.string.yes);
	String negButton = getResources().getString(R.string.no);
	AlertDialog.Builder alertMsgDialogBox = new AlertDialog.Builder(this);
	// The builder is marked non-cancelable here, but setCancelable(true) on the created dialog
	// below overrides that.
	alertMsgDialogBox.setTitle(getResources().getString(R.string.imp)).setMessage(alertMsg).setCancelable(false)
			.setPositiveButton(posButton, new MenuOptionListener(this))
					.setNegativeButton(negButton, new MenuDismissListener(this));
	// This way, with these 3 lines,it creates a window which can be easily
	// dismissed by the user
	final AlertDialog recAlert = alertMsgDialogBox.create();
	recAlert.setCancelable(true);
	// The dialog must be shown before its title, message and buttons are looked up, because
	// AlertDialog only creates those views once it is shown.
	recAlert.show();
	// Looks up the framework's title view id by name so the custom font can be applied to it;
	// getIdentifier returns 0 if no such id exists.
	int textViewId = this.getResources().getIdentifier("alertTitle", "id", "android");
	TextView tvTitle = (TextView)recAlert.getWindow().getDecorView().findViewById(textViewId);
	TextView messageText = (TextView)recAlert.findViewById(android.R.id.message);
	AppConstants.applyFont(this,tvTitle);
	AppConstants.applyFont(this,messageText);
	Button okButton = recAlert.getButton(DialogInterface.BUTTON_POSITIVE);
	Button cancelButton = recAlert.getButton(DialogInterface.BUTTON_NEGATIVE);
	AppConstants.applyFont(this,okButton);
	AppConstants.applyFont(this,cancelButton);
}
/**
 * Initializes all menu and sets up listeners
 */
private void initViews() {
	// Initializing setttings for voiceFab
	voiceFab = new FloatingButtonBuilder(this).setIcon(getResources()
            .getDrawable(R.drawable.voice_records))
            .setColor(getResources().getColor(R.color.color_yellow_fab)).setGravity(Gravity.BOTTOM|Gravity.RIGHT).setMargins(0, 0, 18, 18)
            .build();

	// Taps are routed to onClick, which opens page 2. Both floating buttons use the same corner
	// and margins, and selectMenuItem toggles which one is visible.
	voiceFab.setOnClickListener(this);
	//Initializing settings for keypadFab
	keypadFab =  new FloatingButtonBuilder(this).setIcon(getResources()
    .getDrawable(R.drawable.ic_action_keypad))
    .setColor(getResources().getColor(R.color.color_yellow_fab)).setGravity(Gravity.BOTTOM|Gravity.RIGHT).setMargins(0, 0, 18, 18)
    .build();
	// Set up listener
	keypadFab.setOnClickListener(new DialClickListener(this));

	// Setting button
	settingButton = (ImageView) findViewById(R.id.optionSetting);
	// Routed to onClick's optionSetting case, which opens the settings page.
	settingButton.setOnClickListener(this);
	// Get Views
	drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
	drawerList = (ListView) findViewById(R.id.drawer_list);
	drawerContainer = (LinearLayout) findViewById(R.id.drawer_linear);
	// Share, rate and feedback entries in the drawer
	LinearLayout shareLayout = (LinearLayout) findViewById(R.id.sharelay);
	LinearLayout rateLayout = (LinearLayout) findViewById(R.id.ratelay);
	LinearLayout feedbackLayout = (LinearLayout) findViewById(R.id.feedbacklay);
	toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
	shareLayout.setOnClickListener(this);
	rateLayout.setOnClickListener(this);
	feedbackLayout.setOnClickListener(this);
	// Initializing Toolbar and setting it as the actionbar
	toolbar = (Toolbar) findViewById(R.id.toolbar); // Attaching the layout to
													// the toolbar object
	// Initializing Navigaiton Drawer
	drawerToggle = new MenuDrawerToggle(this, this, drawerLayout, toolbar, R.string.app_name, R.string.app_name);
	// Each title becomes one drawer row. selectMenuItem indexes this same array by position, so
	// array order decides which page each index opens.
	String[] allPageTitles = getResources().getStringArray(R.array.menu_items); // Populate
																				// Menu
																				// List
																				// data
	ArrayList<NameItem> menuItems = new ArrayList<NameItem>();
	for (int i = 0; i < allPageTitles.length; i++) {
		menuItems.add(new NameItem(allPageTitles[i]));
	}
	NavigationDrawerAdapter menuAdapter = new NavigationDrawerAdapter(menuItems, this);
	drawerList.setAdapter(menuAdapter);
	// pageTitle holds the activity title until a page is selected and replaces it.
	pageTitle = (String) getTitle();
	drawerList.setOnItemClickListener(new MenuItemClickListener(this)); // Set
																		// listener
																		// to
																		// menu
																		// list
																		// item
	drawerLayout.setDrawerListener(drawerToggle);// Setting the actionBarToggle
													// to drawer layout
	if (toolbar != null) {
		// The toolbar becomes the action bar, so the getSupportActionBar calls below configure it.
		setSupportActionBar(toolbar);
	}
	// The built-in title is hidden because toolbarTitle shows page names. Home-as-up gives the
	// drawer toggle its indicator.
	getSupportActionBar().setDisplayUseLogoEnabled(false);
	getSupportActionBar().setDisplayShowHomeEnabled(false);
	getSupportActionBar().setDisplayShowCustomEnabled(true);
	getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	getSupportActionBar().setDisplayShowTitleEnabled(false);
	// Matches the toggle indicator to the drawer's current open or closed state.
	drawerToggle.syncState();
}
@Override
public boolean onOptionsItemSelected(MenuItem item) {
	// Activate the navigation drawer toggle
	if (drawerToggle.onOptionsItemSelected(item)) {
		// A tap on the drawer indicator is consumed here to open or close the drawer.
		return true;
	}
	return super.onOptionsItemSelected(item);
}
@Override
public void onConfigurationChanged(Configuration newConfig) {
	super.onConfigurationChanged(newConfig);
}
/**
 * Method is called when a menu item is selected
 */
protected void selectMenuItem(int position) {
	// Hides the soft keyboard before any page switch so it does not stay over the new content.
	InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	inputManager.hideSoftInputFromWindow(drawerLayout.getWindowToken(),
			InputMethodManager.HIDE_NOT_ALWAYS);
	// Picking the open entry again only closes the drawer; no fragment is rebuilt.
	if (isSameMenuItem(position)) {
		drawerLayout.closeDrawer(drawerContainer);
		return;
	}
	// Update the main content by replacing fragments
	pageTitle = getResources().getStringArray(R.array.menu_items)[position];
	// The start page shows the app name in the handy font rather than its array title. For
	// example, position 4 keeps menu_items[4] and the regular font.
	if (position == 1) {
		pageTitle = getResources().getString(R.string.app_name);
		AppConstants.applyHandyFont(this,toolbar);
		AppConstants.applyHandyFont(this,toolbarTitle);
	} else {
		AppConstants.applyFont(this,toolbarTitle);
	}
	// Wraps the title in a font tag so Html.fromHtml renders it white.
	toolbarTitle.setText(Html.fromHtml("<font color='#ffffff'>" + pageTitle + " </font>"));
	FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
	switch (position) {
	case 1:
		currentPage = 1;
		voiceFab.setVisibility(View.VISIBLE);
		settingButton.setVisibility(View.GONE);
		// If a lock dialog is shown instead, this transaction stays empty. The start page is then
		// built later by onSave in a separate transaction.
		showContentWithSecurity(transaction);
		break;
	case 2:
		currentPage = 2;
		settingButton.setVisibility(View.VISIBLE);
		voiceFab.setVisibility(View.GONE);
		keypadFab.setVisibility(View.GONE);
		// HomeFragment receives the settings button and drawer toggle so it can drive them itself.
		HomeFragment homeFragment = new HomeFragment();
		homeFragment.listButton = settingButton;
		homeFragment.navigationToggle = drawerToggle;
		transaction.replace(R.id.content_frame, homeFragment, homeFragment.getClass().getSimpleName());
		break;
	case 3:
		currentPage = 3;
		voiceFab.setVisibility(View.GONE);
		keypadFab.setVisibility(View.GONE);
		settingButton.setVisibility(View.GONE);
		transaction.replace(R.id.content_frame, SettingsFragment.getInstance(), "Setting");
		break;
	case 4:
		currentPage = 4;
		voiceFab.setVisibility(View.GONE);
		keypadFab.setVisibility(View.GONE);
		transaction.replace(R.id.content_frame, new ReportInitialFragment(), "Report");
		break;
	case 5:
		currentPage = 5;
		voiceFab.setVisibility(View.GONE);
		keypadFab.setVisibility(View.GONE);
		transaction.replace(R.id.content_frame, new AboutFragment(), "About");
		break;
	case 6:
		currentPage = 6;
		voiceFab.setVisibility(View.GONE);
		keypadFab.setVisibility(View.GONE);
		transaction.replace(R.id.content_frame, new HelpFragment(), "Help");
		break;
	}
	// Positions without a case, such as 0, still set the title from the array and commit an empty
	// transaction.
	transaction.commit();
	drawerLayout.closeDrawer(drawerContainer);
}
@Override
public boolean onPrepareOptionsMenu(Menu menu) {
	// If the nav drawer is open, hide action items related to the content
	// view
	if (drawerLayout.isDrawerOpen(drawerContainer)) {
		// Hides the settings button while the drawer is open. Once it closes, the button returns
		// on every page except 1, 3 and 4.
		settingButton.setVisibility(View.GONE);
	} else {
		if (!(currentPage == 3 || currentPage == 4 || currentPage == 1))
			settingButton.setVisibility(View.VISIBLE);
	}
	return super.onPrepareOptionsMenu(menu);
}
/**
 * Shows proper content view based on security setting
 */
private void showContentWithSecurity(FragmentTransaction transaction) {
	// Once the start page has been shown, don't ask for password or pattern again
	if (UILApplication.ready) {
		// showHomeFragment sets UILApplication.ready, so after the start page has been shown once
		// in this process, the lock is skipped.
		showHomeFragment(transaction);
	}
	else {
		// FILESECURITYTYPE "0" means no lock, "1" a password and "2" a pattern. Any other value
		// shows nothing and leaves the transaction empty.
		Setting querySetting = Setting.loadByName(this, "FILESECURITYTYPE");
		if (querySetting.getValue().equals("0")) {
			showHomeFragment(transaction);
		} else if (querySetting.getValue().equals("1")) {
			securityMode = 1;
			// securityMode is stored so onSave knows which check has just passed.
			openPasswordDialog(true, securityMode);
		} else if (querySetting.getValue().equals("2")) {
			securityMode = 2;
			openPatternDialog(true, securityMode);
		}
	}
}
/**
 * displays start page
 * 
 * @param transaction
 */
private void showHomeFragment(FragmentTransaction transaction) {
	TabContainerFragment fragment = TabContainerFragment.newInstance(callDetail);
	settingButton.setVisibility(View.GONE);
	// Marks the lock as passed for later visits to page 1.
	UILApplication.ready = true;
	transaction.replace(R.id.content_frame, fragment, fragment.getClass().getSimpleName());
}
/**
 * Opens password dialog shown by this activity
 * 
 * @param isAuthenticating
 *            whether the dialog is opened with the given security mode
 * @param lastOption
 *            contained last mode of security occurred
 */
private synchronized void openPasswordDialog(boolean isAuthenticating, int lastOption) {
	try {
		PasswordFragment passwordFragment = new PasswordFragment();
		// Results come back through this activity's onSave and onCancelled.
		passwordFragment.lockListener = this;
		if (isAuthenticating) {
			// savedMode 0 with lastOption opens the dialog to authenticate; -1 opens it without a
			// security mode.
			passwordFragment.savedMode = 0;
			passwordFragment.confirmMode = lastOption;
		} else {
			// Every call in this class passes true, so this branch is not reached from the shown
			// code.
			passwordFragment.savedMode = -1;
		}
		// The dialog is shown through its own fragment transaction, separate from the one passed
		// to showContentWithSecurity. Unlike the pattern dialog, it is left cancelable.
		passwordFragment.show(getSupportFragmentManager(), "Password");
	} catch (Exception exception) {
		// Failures are only logged; the page stays empty because no dialog appeared.
		CallRecorderUtils.logMessage( "ManuActivity", "OpenPasswordDlg()",
				"Fail:OpenPasswordDlg : MenuActivity");
	}
}
/**
 * opens pattern dialog shown by this activity
 * 
 * @param isAuthenticating
 *            whether the dialog is opened with the given security mode
 * @param lastOption
 *            contained last mode of security occured
 */
protected synchronized void openPatternDialog(boolean isAuthenticating, int lastOption) {
	try {
		PatternFragment patternFragment = new PatternFragment();
		patternFragment.lockListener = this;
		if (isAuthenticating) {
			patternFragment.savedMode = 0;
			patternFragment.confirmMode = lastOption;
		} else {
			patternFragment.savedMode = -1;
		}
		patternFragment.show(getSupportFragmentManager(), "Pattern");
		// setCancelable(false) means back presses and outside taps cannot dismiss the pattern
		// dialog.
		patternFragment.setCancelable(false);
	} catch (Exception exception) {
		CallRecorderUtils.logMessage( "ManuActivity", "openPatternDialog()",
				"Fail: openPatternDialog : MenuActivity");
	}
}
/**
 * Shows feedback Page
 * 
 * @param transaction
 */
private void showFeedbackFragment(FragmentTransaction transaction) {
	FeedbackFragment feedbackFragment = new FeedbackFragment();
	transaction.replace(R.id.content_frame, feedbackFragment, "Feedback");
}
/**
 * Resets the security mode and shows the start page
 */
@Override
public void onCancelled() {
	// With lastMenuIndex already at 1 from the selection that opened the dialog, the call below
	// only closes the drawer.
	securityMode = -1;
	selectMenuItem(1);
}
@Override
protected void onStop()//To show notification when user exit
{
	// The ongoing notification is posted only while the manual recorder runs as the activity
	// leaves the screen.
	if(CallRecorderUtils.manualRecorderRunning) {
		showRecordingNotification();
	}
	super.onStop();
}
/**
 * Creates Notification on recording status
 */
private void showRecordingNotification() {
	NotificationManager mNotificationManager =
	        (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	Notification.Builder builder = new Notification.Builder(this);
	builder.setSmallIcon(R.drawable.ic_launcher)
    .setLargeIcon(BitmapFactory.decodeResource(this.getResources(),
    R.drawable.ic_launcher))
    .setTicker(this.getResources().getString(R.string.smanualhdr1)).setWhen(System.currentTimeMillis())
    .setAutoCancel(true)
    .setContentTitle(this.getResources().getString(R.string.smanualhdr1))
    .setContentText(this.getResources().getString(R.string.smanualrecordingon1));
	Intent notificationIntent;
	try 
	{
	// The notification opens MenuActivity with an intent that carries no extras.
	notificationIntent = new Intent(this, MenuActivity.class);
	PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
	notificationIntent, 0);
	builder.setContentIntent(pendingIntent);
	} 
	catch (Exception e) 
	{
	e.printStackTrace();
	}
	builder.setOngoing(true);
	Notification notify = builder.build();
		// Assigning flags replaces every flag the builder set, including the auto-cancel flag,
		// leaving only FLAG_ONGOING_EVENT.
		notify.flags=Notification.FLAG_ONGOING_EVENT;
		// Id 1 is fixed, so each repost replaces the previous notification instead of adding a new
		// one.
		mNotificationManager.notify(1, notify);
}
@Override
public void onFinish() {}
/**
 * Shows the start page after the security check has passed
 */
@Override
public void onSave() {
	try {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// Both lock modes lead to the start page. For any other securityMode, an empty transaction
		// is committed.
		if (securityMode == 1) {
			showHomeFragment(transaction);
		} else if (securityMode == 2) {
			showHomeFragment(transaction);
		}
		transaction.commit();
	} catch (Exception exception) {
		CallRecorderUtils.logMessage( "ManuActivity", "BackToCallingActivity()",
				"Fail: BackToCallingActivity : MenuActivity");
	}
}
/**
 * Reapplies the saved language when returning from the share chooser
 */
@Override
public void onActivityResult(int requestCode, int resultCode, Intent data) {
	super.onActivityResult(requestCode, resultCode, data);
	switch (requestCode) {
	// Request code 1 is the share chooser started by shareApp.
	case 1:
		Setting querySetting = Setting.loadByName(this, "LANG");
		if (querySetting.getParameterName().equals("LANG")) {
			CallRecorderUtils.setAppLocale(querySetting.getValue(), this);
		}
		break;
	}
}
@Override
public void onBackPressed() {
	// While HomeFragment.recorder is set, back only shows a toast. Otherwise it returns to the
	// start page from any other page, or asks to exit from the start page.
	CallRecorderUtils.refresh();
		if (HomeFragment.recorder!=null)
		{
			Toast.makeText(this, getResources().getString(R.string.splz_stop_manual), Toast.LENGTH_LONG).show();
		} else if (currentPage != 1) {
			selectMenuItem(1);
			currentPage = 1;
			settingButton.setVisibility(View.GONE);
		} else {
			showExitConfirmDialog();
		}
}
/**
 * Shows dialog for confirming exit from app
 */
@SuppressLint("NewApi")
private void showExitConfirmDialog() {
	AlertDialog.Builder alert;
	// The styled dialog theme is used only from Lollipop on; older versions get the default
	// builder.
	if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
		alert= new AlertDialog.Builder(this,R.style.MyAlertDialogStyle);
	} else{
		 alert= new AlertDialog.Builder(this);
	}
	
	alert.setTitle(getString(R.string.sure));
	alert.setMessage(getString(R.string.sure1));
	alert.setPositiveButton(getString(R.string.ok_alert), new MenuExitListener(this));
	alert.setNegativeButton(getString(R.string.no), new MenuCancelListener(this));
	// This way, with these 3 lines,it creates a window which can be easily
	// dismissed by the user
	final AlertDialog exitAlert = alert.create();
	exitAlert.setCancelable(true);
	// As with the record confirmation, the title, message and buttons exist only after show, so
	// fonts are applied afterwards.
	exitAlert.show();
	int textViewId = this.getResources().getIdentifier("alertTitle", "id", "android");
	TextView tvTitle = (TextView)exitAlert.getWindow().getDecorView().findViewById(textViewId);
	TextView messageText = (TextView)exitAlert.findViewById(android.R.id.message);
	AppConstants.applyFont(this,tvTitle);
	AppConstants.applyFont(this,messageText);
	Button okButton = exitAlert.getButton(DialogInterface.BUTTON_POSITIVE);
	Button cancelButton = exitAlert.getButton(DialogInterface.BUTTON_NEGATIVE);
	AppConstants.applyFont(this,okButton);
	AppConstants.applyFont(this,cancelButton);
}
/**
 * Returns true if same menu option is been clicked again
 * 
 * @param position
 * @return true if the position equals the last selected one
 */
private boolean isSameMenuItem(int position) {
	// If current menu has been clicked again then just return from here
	if (position != lastMenuIndex) {
		// The check also records the position, so calling it counts as a selection. Example:
		// lastMenuIndex 3 and position 1 returns false and stores 1; calling again with 1 returns
		// true.
		lastMenuIndex = position;
		return false;
	} else {
		return true;
	}
}
/**
 * Method to share app
 */
@SuppressLint("InlinedApi")
private void shareApp() {
	Intent sharingIntent = new Intent(Intent.ACTION_SEND);
	sharingIntent.setType("text/plain");
	// Lets the chooser's task be cleared when the app's task is reset from the launcher.
	sharingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
	sharingIntent.putExtra(
			Intent.EXTRA_SUBJECT,
			getResources().getString(R.string.sAndApp) + " "
					+ getResources().getString(R.string.app_name) + " "
					+ getResources().getString(R.string.sRecommend) );

	SpannableString playStoreLink = new SpannableString(CallRecorderUtils.playStoreUrl);
	playStoreLink.setSpan(new UnderlineSpan(), 0, CallRecorderUtils.playStoreUrl.length(), 0);
	SpannableString website = new SpannableString(CallRecorderUtils.websiteUrl);
	website.setSpan(new UnderlineSpan(), 0, CallRecorderUtils.websiteUrl.length(), 0);
	sharingIntent.putExtra(
			Intent.EXTRA_TEXT,
			getResources().getString(R.string.sIUse) + " "
					+ getResources().getString(R.string.app_name) + " "
					+ getResources().getString(R.string.sULike) + " " + playStoreLink + " "
					+ getResources().getString(R.string.orvisitpage) + " " + website);

	// Request code 1 makes onActivityResult reapply the saved language when the chooser returns.
	startActivityForResult(Intent.createChooser(sharingIntent, getResources().getString(R.string.sShareLnk)), 1);
}
@Override
public void onClick(View v) {
	InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	inputManager.hideSoftInputFromWindow(drawerLayout.getWindowToken(),
			InputMethodManager.HIDE_NOT_ALWAYS);
	// The voice button was built in code rather than found by id, so it is matched by reference
	// before the id switch.
	if (v==voiceFab) {
		selectMenuItem(2);
	} else {
		switch (v.getId()) {
		case R.id.sharelay:
			shareApp();
			drawerLayout.closeDrawer(drawerContainer); // Close the right drawer
			break;
		case R.id.ratelay:
			RateUsDialog rateUs = new RateUsDialog();
			rateUs.show(this.getSupportFragmentManager(), "rateus");
			// The rate dialog is non-cancelable and has to be closed through its own controls.
			rateUs.setCancelable(false);
			drawerLayout.closeDrawer(drawerContainer); // Close the right drawer
			break;
		case R.id.feedbacklay:
			// Feedback uses index 7 in the same lastMenuIndex check as the drawer pages, so
			// reopening feedback only closes the drawer.
			currentPage = 7;
			if (isSameMenuItem(currentPage)) {
				drawerLayout.closeDrawer(drawerContainer); // Close the right drawer
				break;
			}
			voiceFab.setVisibility(View.GONE);
			keypadFab.setVisibility(View.GONE);
			pageTitle = getString(R.string.feedback);
			AppConstants.applyFont(this,toolbarTitle);
			toolbarTitle.setText(Html.fromHtml("<font color='#ffffff'>" + pageTitle + " </font>"));
			// Update the main content by replacing fragments
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			showFeedbackFragment(transaction);
			transaction.commit();
			drawerLayout.closeDrawer(drawerContainer); // Close the right drawer
			break;
		case R.id.optionSetting:
			selectMenuItem(3);
			// selectMenuItem(3) already sets currentPage and hides the button unless page 3 was
			// last selected. In that case, these lines still apply them.
			currentPage = 3;
			settingButton.setVisibility(View.GONE);
			break;
		}
	}
}
/**
 * Reapplies the saved language when the activity resumes
 */
@Override
protected void onResume() {
	super.onResume();
	try {
		// The saved language is reapplied on every resume, and DetectPhoneCall.cancelNotification
		// is called each time. Any exception is printed and ignored.
		CallRecorderUtils.refresh();
		Setting querySetting = Setting.loadByName(this, "LANG");
		if (querySetting.getParameterName().equals("LANG")) {
			CallRecorderUtils.setAppLocale(querySetting.getValue(), this);
		}
		DetectPhoneCall.cancelNotification(this);
	} catch (Exception exception) {
		exception.printStackTrace();
	}
}
/**
 * Shows the first run warning dialog until it has been accepted
 */
public void showFirstRunDialog() {
	Setting querySetting = Setting.loadByName(this, "FIRSTRUNWARNING");
	// A FIRSTRUNWARNING value of "0" shows the non-cancelable warning. The fragment receives the
	// loaded Setting object.
	if (querySetting.getValue().equals("0")) {
		FirstRunWarningFragment firstRunWarningFragment = new FirstRunWarningFragment();
		firstRunWarningFragment.settingsStore = querySetting;
		firstRunWarningFragment.show(this.getSupportFragmentManager(), "FirstRunDialog");
		firstRunWarningFragment.setCancelable(false);
	}
}
public int getRecordCallSetting() {
	// Parses the stored RECORDCALL value as an int; a non-numeric value throws
	// NumberFormatException to the caller.
	Setting querySetting = Setting.loadByName(this, "RECORDCALL");
	return Integer.parseInt(querySetting.getValue());
}
}
