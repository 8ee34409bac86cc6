package com.dalsafen.acrpro;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Screen with a progress bar and total, current and percent counters.
 */
public class ContactProgressActivity extends android.support.v7.app.AppCompatActivity {
    TextView totalText;
    TextView percentText;
    TextView curText;
    TextView messageText;
    ProgressBar progressBar;
    Handler handler;
    Runnable taskStarter = new ContactTaskStarter(this);

    /**
     * Initialization of layout with the proper progress bar
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_progress);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        messageText = (TextView) findViewById(R.id.progressmsg);
        totalText = (TextView) findViewById(R.id.total_txt);
        curText = (TextView) findViewById(R.id.cur_txt);
        percentText = (TextView) findViewById(R.id.percent_txt);
        progressBar = (ProgressBar) findViewById(R.id.progressBar1);
        // With a maximum of 100, progress values read as percentages.
        progressBar.setMax(100);
        handler = new Handler();
        // This Handler is bound to the main thread, so taskStarter runs after onCreate
        // returns, with every view above already found.
        handler.post(taskStarter);
    }
}
