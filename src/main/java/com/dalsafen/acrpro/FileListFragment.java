/*
 * Lists call recordings and lets the user search, select, share, delete and play them, keeping the
 * host's floating buttons and the select-all titles in step. Loading runs FileDetailQueryTask.
 * showFiles then displays displayedFiles and makes allFiles the same list object, while a search
 * swaps displayedFiles for database results. Selection changes come back from FileListAdapter2
 * through onSelectionChanged, and every button and menu item funnels into doAction. The first load
 * waits until the tab becomes visible; later ones come from onResume or refresh when the database
 * holds more rows than are shown.
 */
package com.dalsafen.acrpro;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.menu.MenuBuilder;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalsafen.adapter.FileActionListener;
import com.dalsafen.adapter.FileListAdapter2;
import com.dalsafen.adapter.SingleChoiceAdapter;
import com.dalsafen.data.FileDetailRecord;
import com.dalsafen.data.SelectableItem;
import com.dalsafen.database.CallRecorderDatabase;
import com.dalsafen.utill.AppConstants;
import com.dalsafen.utill.CallRecorderUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * The call-recordings tab: the twin of AudioFilesFragment for the FileDetail rows whose ContactNo
 * is not 'Manual', loaded newest first by FileDetailQueryTask, with the same search, selection,
 * share, delete and playback.
 */
public class FileListFragment extends Fragment implements View.OnClickListener, FileActionListener {
    TextView selectedCountText;
    TextView totalCountText;
    TextView emptyView;
    ListView fileList;
    /**
     * Starts empty so filterFiles can test its size before any load; after showFiles it is the
     * same object as displayedFiles, not a copy.
     */
    ArrayList allFiles = new ArrayList();
    public FileListAdapter2 adapter;
    /**
     * Null until a first list is shown, which is how refresh tells that nothing has loaded yet;
     * during a search it holds the search results instead of allFiles.
     */
    ArrayList displayedFiles;
    LinearLayout actionLayout;
    TextView selectAllText;
    EditText searchBox;
    /**
     * Set from onCreateOptionsMenu or when the item is picked; null before the menu exists, so
     * setSelectAllTitle checks it.
     */
    MenuItem selectAllItem = null;
    /**
     * Set once the delayed first load is posted, so it is never posted twice.
     */
    boolean loadScheduled = false;
    /**
     * Created with the fragment, so it posts to the thread that constructed it.
     */
    Handler handler = new Handler();
    /**
     * Kept in a field so onDestroy can remove this same runnable if it is still pending.
     */
    Runnable firstLoad = new Runnable() {
        @Override
        public void run() {
            load();
        }
    };

    /** As ScrollVisibilityListener: the voice button hides while the list rests on its last row. */
    AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView listView, int scrollState) {
            // With no header or footer rows and 20 adapter items, a last visible position of 19
            // meets 20 - 1 and counts as the end; any state other than idle shows the button.
            boolean atEnd = scrollState == SCROLL_STATE_IDLE
                    && fileList.getLastVisiblePosition() - fileList.getHeaderViewsCount() - fileList.getFooterViewsCount() >= adapter.getCount() - 1;
            ((MenuActivity) getActivity()).voiceFab.setVisibility(atEnd ? View.GONE : View.VISIBLE);
        }

        @Override
        public void onScroll(AbsListView listView, int firstItem, int visibleItems, int totalItems) {
        }
    };

    /**
     * The search box arrives through a field, so a fragment recreated through the default
     * constructor has none; refresh catches the failure when clearing it.
     */
    public static FileListFragment newInstance(EditText searchBox) {
        FileListFragment fragment = new FileListFragment();
        fragment.searchBox = searchBox;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        return inflater.inflate(R.layout.call_fregment, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        selectedCountText = (TextView) view.findViewById(R.id.txt_totalSelected);
        totalCountText = (TextView) view.findViewById(R.id.txt_totalfiles);
        emptyView = (TextView) view.findViewById(R.id.emptyElement);
        fileList = (ListView) view.findViewById(R.id.filelist);
        actionLayout = (LinearLayout) view.findViewById(R.id.action_layout);
        selectAllText = (TextView) view.findViewById(R.id.txt_Selectall);
        // All four controls share onClick, which passes the view id to doAction.
        for (int id : new int[]{R.id.txt_Selectall, R.id.txt_deleteall, R.id.txt_shareall, R.id.back}) {
            view.findViewById(id).setOnClickListener(this);
        }
        // onSelectionChanged detaches this while rows are selected and attaches it again
        // afterwards.
        fileList.setOnScrollListener(scrollListener);
        AppConstants.applyFont(getActivity(), view);
    }

    private void load() {
        new FileDetailQueryTask(this, getActivity()).execute(new String[]{""});
    }

    /**
     * As AudioFilesFragment.filterFiles: an empty keyword restores the full list; otherwise the
     * database is searched while the tab has recordings, and the selection is cleared.
     */
    public void filterFiles(String keyword) {
        try {
            // A null keyword throws here, and the exception is only printed.
            if (keyword.length() == 0) {
                displayedFiles = allFiles;
                showFiles(getActivity());
            } else if (allFiles.size() > 0) {
                // Results come from the database, not from allFiles, so a search sees the stored
                // rows rather than the in-memory list.
                displayedFiles = searchFiles(getActivity(), keyword);
                adapter = new FileListAdapter2(displayedFiles, getActivity(), this, this);
                fileList.setAdapter(adapter);
                // Clears any selection carried over, and also refreshes the counts and titles for
                // the new rows.
                applySelection(false);
            } else {
                fileList.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                emptyView.setText(getResources().getString(R.string.nodata));
                actionLayout.setVisibility(View.GONE);
                ((MenuActivity) getActivity()).voiceFab.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Call rows whose contact name contains the keyword, newest first. */
    private ArrayList searchFiles(Context context, String keyword) {
        ArrayList files = new ArrayList();
        CallRecorderDatabase callRecorderDatabase = new CallRecorderDatabase(context);
        SQLiteDatabase sqLiteDatabase = callRecorderDatabase.getReadableDatabase();
        // The keyword is bound as a parameter and wrapped in %, so "ann" matches any ContactName
        // containing it; SQLite LIKE ignores case for ASCII letters, and a % or _ the user types
        // acts as a wildcard.
        Cursor cursor = sqLiteDatabase.rawQuery("Select * from FileDetail where ContactNo !='Manual' and ContactName like ? order by [DateTime] desc",
                new String[]{"%" + keyword + "%"});
        while (cursor.moveToNext()) {
            // Columns are read by position, so this depends on FileDetail's column order, with
            // column 3 read as a blob and the context passed last.
            files.add(new FileDetailRecord(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getBlob(3), cursor.getString(4),
                    cursor.getString(5), cursor.getString(6), cursor.getString(7), cursor.getString(8),
                    cursor.getString(9), cursor.getString(10), cursor.getString(11), cursor.getString(12),
                    cursor.getString(13), cursor.getString(14), cursor.getString(15), cursor.getString(16), cursor.getString(17), context));
        }
        // Closed in reverse order of opening, once every row has been copied into a record.
        cursor.close();
        sqLiteDatabase.close();
        callRecorderDatabase.close();
        return files;
    }

    /** Selects or clears every shown row, then redoes the counts, the action bar and the titles. */
    public void applySelection(boolean select) {
        // selectAll returns the list to show, and that list replaces displayedFiles.
        displayedFiles = adapter.selectAll(select);
        // Selection mode follows the flag, so clearing the selection also leaves selection mode.
        adapter.selectionMode = select;
        adapter.notifyDataSetChanged();
        if (displayedFiles.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText(getResources().getString(R.string.nodata));
        }
        showCounts();
        // Feeding the adapter's own counts through onSelectionChanged updates the action bar, the
        // voice button and the titles the same way a tap on a row would.
        onSelectionChanged(adapter.getSelectedItems().size(), adapter.getTotalSizeText(true));
    }

    private void showCounts() {
        // With 12 rows shown, this reads the sTotalFile text, then 12, a slash and the adapter's
        // total size text.
        totalCountText.setText(getResources().getString(R.string.sTotalFile) + displayedFiles.size() + "/" + adapter.getTotalSizeText(false));
        selectedCountText.setText(getResources().getString(R.string.sSelFiles) + adapter.getSelectedItems().size() + "/" + adapter.getTotalSizeText(true));
    }

    private void setSelectAllTitle(int title) {
        selectAllText.setText(title);
        if (selectAllItem != null) {
            selectAllItem.setTitle(title);
        }
    }

    @Override
    public void onSelectionChanged(int selCount, String totalSize) {
        selectedCountText.setText(getResources().getString(R.string.sSelFiles) + selCount + "/" + totalSize);
        actionLayout.setVisibility(selCount > 0 ? View.VISIBLE : View.GONE);
        ((MenuActivity) getActivity()).voiceFab.setVisibility(selCount > 0 ? View.GONE : View.VISIBLE);
        // Detached while rows are selected, so it cannot bring the voice button back over the action bar.
        fileList.setOnScrollListener(selCount > 0 ? null : scrollListener);
        // With 5 rows, selecting all 5 gives unselect_all; selecting 4 of them, or none, gives
        // select_all.
        setSelectAllTitle(selCount > 0 && selCount == adapter.getCount() ? R.string.unselect_all : R.string.select_all);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the fragment, but refresh does nothing until a first list has
        // been shown.
        refresh();
    }

    /**
     * Once a list has been loaded: loads again when the database holds more call rows than are
     * shown, else clears the selection; then empties the search box and hides the keyboard.
     */
    private void refresh() {
        if (displayedFiles == null) {
            return;
        }
        try {
            // A null adapter, or a count for contact type 1 above the number of shown rows,
            // reloads; for example 10 counted against 8 shown. A search that narrowed the list can
            // also trigger this, because displayedFiles then holds only the matches.
            if (adapter == null || FileDetailRecord.countByContactType(getActivity(), 1) > displayedFiles.size()) {
                load();
            } else {
                // Otherwise only the selection is cleared and the rows stay as they are.
                applySelection(false);
            }
            try {
                searchBox.setText("");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Uses the list's window token, so fileList must be bound; a failure is caught by the
            // outer handler.
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(fileList.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // The casts need a MenuActivity host; a failure only skips the button swap.
            try {
                ((MenuActivity) getActivity()).keypadFab.setVisibility(View.GONE);
                ((MenuActivity) getActivity()).voiceFab.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The first load runs 500 ms after the tab is first shown with its views bound.
            if (!loadScheduled && fileList != null) {
                loadScheduled = true;
                handler.postDelayed(firstLoad, 500);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes a first load still waiting on the handler, so it cannot run after the fragment
        // is destroyed.
        handler.removeCallbacks(firstLoad);
    }

    /** Replaces the allFiles entry with the same row id, keeping its place. */
    public void replaceRecord(FileDetailRecord latest) {
        // Only allFiles changes; during a search the separate results in displayedFiles keep the
        // old record.
        int index = indexOf(latest);
        if (index >= 0) {
            allFiles.set(index, latest);
        }
    }

    public void removeRecord(FileDetailRecord record) {
        int index = indexOf(record);
        if (index >= 0) {
            // index is an int, so this removes by position rather than by looking up an equal
            // object.
            allFiles.remove(index);
        }
    }

    private int indexOf(FileDetailRecord record) {
        for (int i = 0; i < allFiles.size(); i++) {
            // Records match by row id rather than by identity, so a freshly loaded copy of the
            // same row is found.
            if (((FileDetailRecord) allFiles.get(i)).getRowId().equals(record.getRowId())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Shows the loaded list with a fresh adapter and no selection, and keeps it as allFiles for
     * later searches; an empty list shows the no-data text instead.
     */
    void showFiles(Context context) {
        if (displayedFiles.size() > 0) {
            adapter = new FileListAdapter2(displayedFiles, context, this, this);
            // A fresh adapter starts with nothing selected, and the list it returns is what gets
            // shown and kept.
            displayedFiles = adapter.selectAll(false);
            fileList.setAdapter(adapter);
            // Lets the list swap itself for emptyView if its adapter later becomes empty, for
            // example after deletes.
            fileList.setEmptyView(emptyView);
            // From here on allFiles and displayedFiles are one object, so replaceRecord and
            // removeRecord act on the shown list too.
            allFiles = displayedFiles;
            showCounts();
        } else {
            fileList.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText(context.getResources().getString(R.string.nodata));
        }
        // Both branches reset the title and hide the action bar, because nothing is selected after
        // a reload.
        setSelectAllTitle(R.string.select_all);
        actionLayout.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        doAction(v.getId());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.select_all) {
            // Kept so that later title changes from the on-screen button also reach the menu.
            selectAllItem = item;
        }
        doAction(item.getItemId());
        // Reports every item as handled, including ids doAction ignores.
        return true;
    }

    private void doAction(int id) {
        try {
            if (id == R.id.refresh) {
                refresh();
            } else if (id == R.id.select_all || id == R.id.txt_Selectall) {
                // Selects all while any row is unselected, else clears them.
                applySelection(adapter.getUnselectedItems().size() > 0);
            } else if (id == R.id.share_selected || id == R.id.txt_shareall) {
                adapter.shareFiles(adapter.getSelectedItems());
            } else if (id == R.id.delete_selected || id == R.id.txt_deleteall) {
                // With nothing selected, a toast asks for at least one row; otherwise deletion
                // goes through the adapter's confirmation.
                if (adapter.getSelectedItems().size() <= 0) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.plz_atleaseone), Toast.LENGTH_SHORT).show();
                } else {
                    adapter.confirmDelete(adapter.getSelectedItems());
                }
            } else if (id == R.id.back) {
                // Back leaves selection mode by clearing every row.
                applySelection(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.tab_optionmenu, menu);
        if (menu instanceof MenuBuilder) {
            ((MenuBuilder) menu).setOptionalIconsVisible(true);
        }
        // Taken from the freshly inflated menu so the item can be retitled later.
        selectAllItem = menu.findItem(R.id.select_all);
        // Copies the on-screen title, so a menu rebuilt during a selection shows unselect_all when
        // the button does.
        selectAllItem.setTitle(selectAllText.getText().toString());
    }

    /** Only the play button plays: rows with Encrypt "0" get a choice of player, all others the in-app player. */
    @Override
    public void onPlayRequested(FileDetailRecord file, ImageView playButton) {
        if (playButton.getId() == R.id.play) {
            if (file.getEncrypt().equals("0")) {
                showPlayOptions(file);
            } else {
                showPlayer(file);
            }
        }
    }

    private void showPlayer(FileDetailRecord file) {
        AudioPlayerDialog dialog = AudioPlayerDialog.newInstance();
        dialog.parentFragment = this;
        dialog.fileInfo = file;
        dialog.show(getChildFragmentManager(), "fragmentDialog");
        dialog.setCancelable(false);
    }

    /** Option 0 is the default player, option 1 (preselected) the app player. */
    private void showPlayOptions(final FileDetailRecord file) {
        ArrayList items = new ArrayList();
        items.add(new SelectableItem(getResources().getString(R.string.default_player), false));
        items.add(new SelectableItem(getResources().getString(R.string.app_player), true));
        View contentView = getActivity().getLayoutInflater().inflate(R.layout.fileplay_option_list_view, null);
        AppConstants.applyFont(getActivity(), contentView);
        contentView.findViewById(R.id.note).setVisibility(View.GONE);
        final SingleChoiceAdapter optionAdapter = new SingleChoiceAdapter(items, 0);
        ((ListView) contentView.findViewById(R.id.listview)).setAdapter(optionAdapter);
        final AlertDialog optionDialog = new AlertDialog.Builder(getActivity()).setView(contentView)
                .setPositiveButton(getResources().getString(R.string.ok_alert), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (optionAdapter.findSelectedIndex() == 0) {
                            playFile(file);
                        } else {
                            showPlayer(file);
                        }
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(getResources().getString(R.string.cancel), null).create();
        // The layout's own back control closes the dialog without playing, as Cancel does.
        contentView.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                optionDialog.dismiss();
            }
        });
        // Shown before the fonts are applied, because an AlertDialog creates its title, message
        // and button views only when it is shown.
        optionDialog.show();
        for (int id : new int[]{android.R.id.message, R.id.alertTitle, android.R.id.button1, android.R.id.button2}) {
            AppConstants.applyFont(getActivity(), optionDialog.getWindow().findViewById(id));
        }
    }

    /** Opens the recording (decrypted if need be) in another app; a missing file only shows a toast. */
    void playFile(FileDetailRecord file) {
        // The existence check is on the stored file under the audio folder, while the URI handed
        // on comes from adapter.playableFile.
        if (!new File(CallRecorderUtils.getAudioFilesPath(), file.getFileName()).exists()) {
            Toast.makeText(getActivity(), getResources().getString(R.string.file_not_ready), Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(adapter.playableFile(file)), "audio/mp3");
        startActivity(intent);
    }
}
