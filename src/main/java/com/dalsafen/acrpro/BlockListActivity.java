/*
 * Lists the numbers stored in the RoboBlockNumbers table, sorted with BlockItemComparator, and
 * lets rows be removed through the adapter's delete callback. onCreate builds the list once
 * through setupViews. onResume clears the temporary folder, reapplies the saved language and
 * cancels the call notification.
 */
package com.dalsafen.acrpro;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalsafen.adapter.BlockListAdapter;
import com.dalsafen.adapter.ContactDeleteListener;
import com.dalsafen.data.RoboBlockNumber;
import com.dalsafen.data.Setting;
import com.dalsafen.utill.AppConstants;
import com.dalsafen.utill.CallRecorderUtils;

import java.util.ArrayList;
import java.util.Collections;

public class BlockListActivity extends Activity implements View.OnClickListener, ContactDeleteListener {
    ListView listView;
    TextView emptyView;
    ImageView backButton;
    LinearLayout layout;
    /**
     * Replaced by the loaded rows in loadBlockedNumbers; onItemDeleted removes entries from this
     * list by position.
     */
    ArrayList blockedNumbers = new ArrayList();
    BlockListAdapter adapter;
    public final int maxItems = 10;

    private void loadBlockedNumbers() {
        Context context = getApplicationContext();
        blockedNumbers = RoboBlockNumber.loadNumbers(context, "Select * from RoboBlockNumbers");
        // Sorting happens before the adapter is built, so positions reported back to onItemDeleted
        // index the sorted order.
        Collections.sort(blockedNumbers, new BlockItemComparator(this));
        adapter = new BlockListAdapter(blockedNumbers, getApplicationContext(), this);
        listView.setAdapter(adapter);
        listView.setEmptyView(emptyView);
    }

    /**
     * Configuring the views
     */
    private void setupViews() {
        layout = (LinearLayout) findViewById(R.id.linearLayoutM);
        listView = (ListView) findViewById(R.id.contact_listview);
        emptyView = (TextView) findViewById(R.id.emptyElement);
        backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(this);
        loadBlockedNumbers();
    }

    @Override
    public void onItemDeleted(int position) {
        // Removes only the in-memory entry at that position and redraws the list; no database call
        // is made here.
        blockedNumbers.remove(position);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_block_list);
        setupViews();
        AppConstants.applyFont(this, layout);

    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            CallRecorderUtils.deleteTempFolder();
            Setting setting = Setting.loadByName(this, "LANG");
            // If the setting cannot be loaded, the exception is caught below, so the locale stays
            // unchanged and the notification is not cancelled.
            if (setting.getParameterName().equals("LANG")) {
                CallRecorderUtils.setAppLocale(setting.getValue(), this);
            }
            DetectPhoneCall.cancelNotification(getApplicationContext());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
