/*
 * Lists recorded audio files and lets the user search, multi-select, share, delete and play them.
 * allFiles holds the full list and displayList the rows on screen; showFiles builds a new
 * FileListAdapter2 over displayList and points allFiles at the resulting list, while filterFiles
 * swaps displayList for search results from the database. Selection changes come back through
 * onSelectionChanged, which updates the counters, the action bar, the activity's voice button and
 * whether the scroll listener is attached. Deleting, choosing a player and cancelling are handled
 * by small listener classes that keep a reference to this fragment and read its package-visible
 * fields. Encrypted recordings are decrypted to temporary files before they are shared or opened
 * in an outside player.
 */
package com.dalsafen.acrpro;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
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
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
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
import com.dalsafen.utill.AesCrypto;
import com.dalsafen.utill.AppConstants;
import com.dalsafen.utill.CallRecorderUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class AudioFilesFragment extends Fragment implements View.OnClickListener, FileActionListener {
    TextView selectedCountText;
    TextView totalCountText;
    TextView emptyText;
	public ListView fileListView;
    /**
     * Full, unfiltered list of records. showFiles reassigns it, and replaceFile and removeFile
     * edit it by matching row ids.
     */
    public ArrayList allFiles = new ArrayList();
	public FileListAdapter2 adapter;
	/**
	 * Rows currently shown: the full list after showFiles, or search results after filterFiles. It
	 * stays null until the first load, and refresh uses that to decide it must load.
	 */
	public ArrayList displayList;
    LinearLayout actionLayout;
    TextView selectAllText;
    TextView deleteAllText;
    TextView shareAllText;
    public EditText searchBox;
    /**
     * Holds the most recently created fragment.
     */
    public static AudioFilesFragment currentInstance;
    ImageView backButton;
    /**
     * Its parity picks the direction in toggleSelectAll, but that method resets it from the
     * adapter's unselected count before checking. filterFiles and the delete listener set it to 0.
     */
    long selectToggleCount = 0;
    /**
     * Last temporary file written by decryptToCache.
     */
    File tempFile;
    /**
     * Becomes true the first time setUserVisibleHint posts a delayed load, so later visibility
     * changes don't queue another one.
     */
    boolean loadScheduled = false; 
    
    /**
     * Kept as one instance so it can be detached (set to null) while rows are selected and
     * attached again when the selection empties.
     */
    AbsListView.OnScrollListener scrollListener = new ScrollVisibilityListener(this);
    
    /**
     * Besides setting currentInstance, stores the activity's search box so refresh can clear it. A
     * fragment built any other way has a null searchBox, and refresh catches the resulting
     * exception.
     */
    public static AudioFilesFragment newInstance(EditText searchBox) {
    	currentInstance = new AudioFilesFragment();
    	currentInstance.searchBox = searchBox;
        return currentInstance;
    }
	
	// Inflates the fragment layout
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
    	
         // Without this call, onCreateOptionsMenu and onOptionsItemSelected are not called for
         // this fragment.
         setHasOptionsMenu(true);
    	View view = inflater.inflate(R.layout.call_fregment, null);
    	
        return view;
    }
	
	// Locks portrait orientation and keeps the soft keyboard hidden
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
      
    }
	
	// Binds the views and applies the app font
	@Override
    public void onViewCreated(View view, Bundle savedInstanceState){
    	super.onViewCreated(view, savedInstanceState);
    	// Every view field is null until bindViews runs, so methods that touch views depend on
    	// this step having happened.
    	bindViews(view);
      AppConstants.applyFont(getActivity(), view);
    }
    
    /**
     * Looks up the views and sends the four action views' clicks to onClick. It also attaches
     * scrollListener, so the voice button follows scrolling until a selection detaches it.
     */
    private void bindViews(View view)
    {
    	selectedCountText = (TextView) view.findViewById(R.id.txt_totalSelected);
    	totalCountText = (TextView) view.findViewById(R.id.txt_totalfiles);
    	emptyText = (TextView) view.findViewById(R.id.emptyElement);
    	fileListView = (ListView) view.findViewById(R.id.filelist);
    	actionLayout = (LinearLayout) view.findViewById(R.id.action_layout);
    	selectAllText = (TextView) view.findViewById(R.id.txt_Selectall);
        deleteAllText = (TextView) view.findViewById(R.id.txt_deleteall);
        shareAllText = (TextView) view.findViewById(R.id.txt_shareall);	
        backButton = (ImageView) view.findViewById(R.id.back);
        selectAllText.setOnClickListener(this);
        deleteAllText.setOnClickListener(this);
        shareAllText.setOnClickListener(this);
        backButton.setOnClickListener(this);
        fileListView.setOnScrollListener(scrollListener);
    }
	
	 /**
	  * An empty keyword restores the full list from allFiles. Otherwise the database search runs
	  * only if the tab has recordings (allFiles is non-empty), and any earlier selection is cleared.
	  */
	 public void filterFiles(String keyword)
	    {
	        try
	        {
	            // A null keyword throws here, and the outer catch swallows it, leaving the list as
	            // it was.
	            if (keyword.length() == 0)
	            {
	               // Restores the full list. showFiles then builds a new adapter over it and
	               // resets the select-all labels.
	               displayList = allFiles;
	               showFiles(getActivity());
	            }
	            else
	            {
	                if (allFiles.size() > 0)
	                {
	                    // list has records
	                    //set the text
	                    String totalFiles = getResources().getString(R.string.sTotalFile);
	                    String totalSelected = getResources().getString(R.string.sSelFiles);
	                    // Only displayList gets the search results; allFiles is untouched, so
	                    // clearing the keyword later brings every row back.
	                    displayList = searchFiles(getActivity(), keyword);
	                    adapter = new FileListAdapter2(displayList, getActivity(), this, this);
						// The list returned by selectAll(false) becomes the one shown and counted.
						displayList = adapter.selectAll(false);
						adapter.notifyDataSetChanged();
	                    fileListView.setAdapter(adapter);
	                    emptyText.setText(getResources().getString(R.string.nodata));
	    				// The counter is set to 0 just before the test below, so that test always
	    				// takes its else branch: the action bar is hidden, the voice button shown
	    				// and the scroll listener attached again.
	    				selectToggleCount = 0;
	                    // With 5 results, the text is the sTotalFile string followed by "5/" and
	                    // the adapter's total size text.
	                    totalCountText.setText(totalFiles + displayList.size() + "/" + adapter.getTotalSizeText(false));
	                    selectedCountText.setText(totalSelected + adapter.getSelectedItems().size() + "/" + adapter.getTotalSizeText(true));
	                    if (selectToggleCount > 0)
	        			{
	        				//list has at least one item selected
	        				actionLayout.setVisibility(View.VISIBLE);

	        				((MenuActivity)getActivity()).voiceFab.setVisibility(View.GONE);
	        				
	        				
	        				fileListView.setOnScrollListener(null);
	        			}
	        			else
	        			{
	        				actionLayout.setVisibility(View.GONE);
	        				((MenuActivity)getActivity()).voiceFab.setVisibility(View.VISIBLE);
	        				fileListView.setOnScrollListener(scrollListener);
	        			}
	                }
	                else
	                {
	                    try
	                    {
	                        // The tab has no recordings at all, so the list is hidden and the
	                        // no-data text is shown without querying.
	                        fileListView.setVisibility(View.GONE);
	                        emptyText.setVisibility(View.VISIBLE);
	                        emptyText.setText(getActivity().getResources().getString(R.string.nodata));
	        				actionLayout.setVisibility(View.GONE);
	        				((MenuActivity)getActivity()).voiceFab.setVisibility(View.VISIBLE);
	        				fileListView.setOnScrollListener(scrollListener);
	                    }
	                    catch (Exception exp)
	                    {
	                        exp.printStackTrace();
	                    }
	                }
	            }
	        }
	        catch (Exception exp)
	        {
	            exp.printStackTrace();
	        }
	    }
	    
	    /**
	     * Reads FileDetail rows whose ContactNo is 'Manual' and whose ContactName contains the
	     * keyword, newest DateTime first. The keyword is bound as a LIKE parameter wrapped in %,
	     * so % or _ typed by the user act as wildcards, and a quote cannot break the SQL. Any
	     * exception from the query goes on to filterFiles' catch.
	     */
	    private ArrayList searchFiles(Context context, String keyword)
	    {
	        String query;
	        ArrayList files = new ArrayList();
	        CallRecorderDatabase callRecorderDatabase = new CallRecorderDatabase(context);
	        SQLiteDatabase sqLiteDatabase = callRecorderDatabase.getReadableDatabase();
	        query = "Select * from FileDetail where ContactNo =='Manual' and ContactName like ? order by [DateTime] desc";
	        Cursor cursor = sqLiteDatabase.rawQuery(query, new String[]{"%" + keyword + "%"});
	        if (cursor.moveToFirst())
	        {
	            do
	            {
	                // Select * is read by position, so columns 0 to 17 must stay in this order in
	                // FileDetail, with column 3 read as a blob.
	                FileDetailRecord detail = new FileDetailRecord
	                        (cursor.getString(0), cursor.getString(1), cursor.getString(2),cursor.getBlob(3),cursor.getString(4), 
	                        		cursor.getString(5), cursor.getString(6), cursor.getString(7), cursor.getString(8), 
	                        		cursor.getString(9), cursor.getString(10), cursor.getString(11), cursor.getString(12),
	                        		cursor.getString(13), cursor.getString(14), cursor.getString(15), cursor.getString(16),cursor.getString(17), context);
	                files.add(detail);
	            }
	            while (cursor.moveToNext());
	        }
	        cursor.close();
	        sqLiteDatabase.close();
	        callRecorderDatabase.close();
	        return files;
	    }

	    
	    private void deleteSelected()
	    {
	    	try
	    	{
	        // Takes the adapter's current list, so the delete listener removes rows from the list
	        // actually on screen.
	        displayList = adapter.getItems();
	        final ArrayList selectedItems = adapter.getSelectedItems();
			//Delete selected calls
			if(selectedItems.size() <= 0)
			{
				Toast.makeText(getActivity(), getResources().getString(R.string.plz_atleaseone), Toast.LENGTH_SHORT).show();
			}
			else
			{
				confirmDelete(selectedItems, displayList);
			}
	    	}
	    	catch(Exception e)
	    	{
	    		e.printStackTrace();
	    	}
	    }
	    
	    /**
	     * Builds a dialog with no title asking for confirmation. With 3 files the message reads
	     * rusuretodelete, " 3 " and strFiles. The delete button gets both lists and the dialog so
	     * it can remove rows in place and close the dialog.
	     */
	    private void confirmDelete(final ArrayList files, final ArrayList shownFiles)
		{
			final Dialog dialog = new Dialog(getActivity());
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		    dialog.setContentView(R.layout.delete_files_view);
		    LinearLayout main = (LinearLayout)dialog.findViewById(R.id.delete_main);
			AppConstants.applyFont(getActivity(), main);
		    String fileWord = getResources().getString(R.string.strFiles);
		    
		    TextView msg = (TextView)dialog.findViewById(R.id.msg_txt);
		    msg.setText(getResources().getString(R.string.rusuretodelete) + " " + files.size() + " " + fileWord);
		    
		    Button delete = (Button)dialog.findViewById(R.id.delete_btn);
		    
		    Button cancel = (Button)dialog.findViewById(R.id.cancel_btn);
		    
		    delete.setOnClickListener(new DeleteFilesClickListener(this, files, shownFiles, dialog));
		    
		    cancel.setOnClickListener(new CancelDeleteListener(this, dialog));
		    
		    dialog.show();
		    // The window's attributes are copied after show(), and only width and height are
		    // replaced before they are applied again.
		    WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		    Window window = dialog.getWindow();
		    lp.copyFrom(window.getAttributes());
		    //This makes the dialog take up the full width
		    lp.width = WindowManager.LayoutParams.FILL_PARENT;
		    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		    window.setAttributes(lp);
		    
		}
	    
	    /**
	     * Selects or clears every row and sets the adapter's selectionMode to match, then updates
	     * the total label. It passes the new selected count to onSelectionChanged, which updates
	     * the selected label, the action bar, the voice button, the scroll listener and the
	     * select-all labels. The delete listener also calls it after removing rows.
	     */
	    public void applySelection(boolean select)
		{
			String totalFiles = getResources().getString(R.string.sTotalFile);
			String totalSelected = getResources().getString(R.string.sSelFiles);
			
			// displayList is replaced by the list selectAll returns.
			displayList = adapter.selectAll(select); 
			adapter.selectionMode = select;
			adapter.notifyDataSetChanged();
			
			// An empty list shows the no-data text. This method does not hide it again when rows
			// exist.
			if (displayList.size() == 0)
			{
				emptyText.setVisibility(View.VISIBLE);
				emptyText.setText(getActivity().getResources().getString(R.string.nodata));
			}

			
			totalCountText.setText(totalFiles + displayList.size() + "/" + adapter.getTotalSizeText(false));
			onSelectionChanged(adapter.getSelectedItems().size(), adapter.getTotalSizeText(true));
		}
	    
	    /**
	     * Used by the back arrow. applySelection runs first, so if selectAllMenuItem is still
	     * null, rows are already cleared when setTitle throws; the catch then skips resetting
	     * selectAllText.
	     */
	    private void clearSelection(MenuItem selectAllMenuItem)
		{
	    	try
	    	{
	    	applySelection(false);
	    	
			
			selectAllMenuItem.setTitle(getResources().getString(R.string.select_all));
			selectAllText.setText(getResources().getString(R.string.select_all));
	    	}
	    	catch(Exception e)
	    	{
	    	e.printStackTrace();
	    	}
		}
		
		/**
		 * Picks the direction from the adapter, not from past clicks. If any row is unselected,
		 * the count becomes 0 (even) and every row is selected; otherwise it becomes 1 (odd) and
		 * every row is cleared. Example: 4 rows with 2 selected gives 2 unselected, so count 0,
		 * select all, and both labels become unselect_all. An empty list has nothing unselected
		 * and takes the clear path.
		 */
		public void toggleSelectAll(final MenuItem selectAllMenuItem)
		{
			try
			{
				if (adapter.getUnselectedItems().size() > 0)
				{
					selectToggleCount = 0;
				}
				else
				{
					selectToggleCount = 1;
				}
				
				if (selectToggleCount%2==0)
				{
	
					applySelection(true);
					
	
					selectAllMenuItem.setTitle(getResources().getString(R.string.unselect_all));
					selectAllText.setText(getResources().getString(R.string.unselect_all));
				}
				else
				{
					applySelection(false);
					
	
					selectAllMenuItem.setTitle(getResources().getString(R.string.select_all));
					selectAllText.setText(getResources().getString(R.string.select_all));
				}
				// The increment is overwritten at the start of the next call, so it doesn't carry
				// over into that call's choice.
				selectToggleCount++;
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		
		/**
		 * Adapter callback for every selection change, also called by applySelection. While any
		 * row is selected, the scroll listener is removed, so scrolling cannot show the voice
		 * button again under the action bar.
		 */
		@Override
		public void onSelectionChanged(int selCount, String totalSize)
		{
			String textSel = getResources().getString(R.string.sSelFiles);
			selectedCountText.setText(textSel + selCount +"/"+totalSize);
	
			if (selCount > 0)
			{
				//list has at least one item selected
				actionLayout.setVisibility(View.VISIBLE);
				((MenuActivity)getActivity()).voiceFab.setVisibility(View.GONE);
				fileListView.setOnScrollListener(null);
			}
			else
			{
				((MenuActivity)getActivity()).voiceFab.setVisibility(View.VISIBLE);
				actionLayout.setVisibility(View.GONE);
				fileListView.setOnScrollListener(scrollListener);
			}
			
			// The labels offer unselect_all only when every row is selected. An empty adapter with
			// 0 selected also counts as equal, so it shows unselect_all.
			if(adapter.getCount() == selCount)
			{
			try
			{
			selectAllText.setText(getResources().getString(R.string.unselect_all));
			// selectAllItem is null until the options menu exists. The exception is caught after
			// selectAllText has already been updated.
			selectAllItem.setTitle(getResources().getString(R.string.unselect_all));
			}
			catch(Exception e)
			{
			e.printStackTrace();
			}
			}
			else
			{
			try
			{
			selectAllText.setText(getResources().getString(R.string.select_all));
			selectAllItem.setTitle(getResources().getString(R.string.select_all));
			}
			catch(Exception e)
			{
			e.printStackTrace();
			}
			}
			
			
		}
		
		
		/**
		 * Shares whatever the adapter has selected. Any exception, such as a null Encrypt value,
		 * is printed and nothing is sent.
		 */
		private void shareSelected()
		{
			try
			{
				shareFiles(adapter.getSelectedItems());
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		
		private void shareFiles(ArrayList items)
		{
	        int callRecordSize = items.size();
	        if ( callRecordSize > 0)
	        {
	        	ArrayList<Uri> fileUris = new ArrayList<Uri>();
	            for (int i = 0; i < callRecordSize; i++)
	            {
	            	FileDetailRecord record = (FileDetailRecord)items.get(i);
	                File attachFile = new File(CallRecorderUtils.getAudioFilesPath() + "/" + record.getFileName());
	                if(record.getEncrypt().equals("0"))
	                {
	                	fileUris.add(Uri.fromFile(attachFile));
	                }
	                else
	                {
	                	// decryptToCache returns the original file if decryption or the playback
	                	// check fails, and null if no temporary path was given.
	                	fileUris.add(Uri.fromFile(decryptToCache(attachFile, attachFile.getName())));
	                }
	                
	            }
	            
	        		Intent sharingIntent = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("*/*");
	                sharingIntent.putExtra(Intent.EXTRA_SUBJECT,getResources().getString(R.string.sAudioFrm) + " "+ getResources().getString(R.string.app_name));
	                sharingIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.sAttachBy) + " " + getResources().getString(R.string.app_name));
	                String chooserTitle = getResources().getString(R.string.sShareVia);
	                sharingIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, fileUris);
	                // Marks that a share chooser has been launched.
	                sharePending = true;
	                startActivity(Intent.createChooser(sharingIntent, chooserTitle));
	        }
	        else
	        {
	            Toast toast = Toast.makeText(getActivity(), getResources().getString(R.string.plz_atleaseone), Toast.LENGTH_SHORT);
	            toast.show();
	        }
	        
	    }
		
		/**
		 * Decrypts the whole file in memory with AesCrypto and writes the bytes to a temporary
		 * path named after displayName. It then opens that path with a MediaPlayer and calls
		 * prepare() to check that the bytes decode as audio. Any exception along the way returns
		 * the original encrypted file instead; a null path from getTempFilename returns null.
		 */
		private File decryptToCache(File file, String displayName)
		{
			File resultFile = null;
			byte[] decryptedBytes;
	        try
	        {
	        	AesCrypto crypto = new AesCrypto();
	        	decryptedBytes = crypto.decrypt("94A28D08-7690-408e-BEDE-63EACDC5A15A", CallRecorderUtils.readFileBytes(file.getAbsolutePath()));
	            
	            String path = CallRecorderUtils.getTempFilename(getActivity(), displayName);
	            if(path != null)
	            {
	            	tempFile = new File(path);
	    			FileOutputStream attachDecryptStream = new FileOutputStream(tempFile);
	    			attachDecryptStream.write(decryptedBytes);
	    			attachDecryptStream.close();
	    			MediaPlayer checkPlayer = new MediaPlayer();
	    			FileInputStream tempStream = new FileInputStream(tempFile);
	    			checkPlayer.setDataSource(tempStream.getFD());
	    			// prepare() throws if the data cannot be decoded, which sends control to the
	    			// catch and the fallback.
	    			checkPlayer.prepare();
	    			checkPlayer.release();
	    			tempStream.close();
	    			resultFile = tempFile;
	            }
	            
	        }
	        catch (Exception e)
	        {
	            resultFile = file;
	        }
	        return resultFile;
		}
		
		// Reloads the file list
		@Override
		public void onResume()
		{
			super.onResume();
			refresh();
		}

		/**
		 * Starts LoadFilesTask when nothing has loaded yet or when the database count for type 0
		 * is larger than the list shown. Example: 10 in the database and 8 shown reloads, while 8
		 * and 8 only clears the selection. A search that narrowed the list to 3 of 8 also triggers
		 * a reload. It then clears the search box and hides the keyboard.
		 */
		private void refresh()
		{
			try
			{
				if (displayList == null || FileDetailRecord.countByContactType(getActivity(), 0) > displayList.size())
				{
					//new records are available
					LoadFilesTask task = new LoadFilesTask(this, getActivity());
					task.execute("");
				}
				else
				{
					// displayList is non-null here. An adapter that is still null means showFiles
					// took its empty branch, which creates none, so the load runs again.
					if (displayList != null && adapter != null)
					{
						applySelection(false);
					}
					else
					{
						LoadFilesTask task = new LoadFilesTask(this, getActivity());
						task.execute("");
					}
				}
				
				try
				{
					searchBox.setText("");
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
				// Hides the keyboard using the list's window token, so it depends on the view
				// existing.
				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			    imm.hideSoftInputFromWindow(fileListView.getWindowToken(), 0);
			}
			catch (Exception exp)
			{
				exp.printStackTrace();
			}
		}
		
		// Updates the floating buttons and schedules the first load when the tab becomes visible
		@Override
		public void setUserVisibleHint(boolean isVisibleToUser) 
		{
			// This can run before onCreateView. fileListView is then null and no load is
			// scheduled, and loadScheduled stays false so a later call can schedule it.
			super.setUserVisibleHint(isVisibleToUser);

			if (isVisibleToUser)
			{
				try {
				
				
				((MenuActivity)getActivity()).keypadFab.setVisibility(View.GONE);
				((MenuActivity)getActivity()).voiceFab.setVisibility(View.VISIBLE);
				
				}
				catch(Exception e)
				{
				e.printStackTrace();
				}
				
				if (!loadScheduled && fileListView != null)
				{
					loadScheduled = true;
					// A Handler with no arguments uses the calling thread's Looper. After 500 ms,
					// LoadFilesRunnable starts LoadFilesTask.
					Handler handler = new Handler();
					handler.postDelayed(new LoadFilesRunnable(this), 500);
				}
			}
		}
		
		/**
		 * Swaps in the updated record at the same index as the entry with the same row id, so the
		 * order is kept. If no row matches, the index stays -1, remove throws, and the catch
		 * leaves allFiles unchanged.
		 */
		public void replaceFile(FileDetailRecord latest)
		{
			try
			{
				//swap records.
				int index = -1;
				for (int i = 0; i < allFiles.size(); i++)
				{
					FileDetailRecord item = (FileDetailRecord)allFiles.get(i);
					if (item.getRowId().equals(latest.getRowId()))
					{
						index = i;
						break;
					}
				}
				
				allFiles.remove(index);
				allFiles.add(index, latest);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		
		/**
		 * Removes the allFiles entry with the same row id. As in replaceFile, when nothing
		 * matches, the exception from remove(-1) is caught and the list is left as it was.
		 */
		public void removeFile(FileDetailRecord item)
		{
			try
			{
				int index = -1;
				
				for(int i = 0; i < allFiles.size(); i++)
				{
					FileDetailRecord listed = (FileDetailRecord)allFiles.get(i);
					if(listed.getRowId().equals(item.getRowId()))
					{
						index = i;
						break;
					}
					
				}
				allFiles.remove(index);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		
		/**
		 * displayList must be non-null; a null throws out of this method. A non-empty list gets a
		 * new adapter with nothing selected, becomes the list view's data with emptyText as its
		 * empty view, and becomes allFiles, so later filtering restores from it. An empty list
		 * creates no adapter and only shows the no-data text. Both paths reset the select-all
		 * labels and hide the action bar.
		 */
		void showFiles(Context context)
		{
			if(displayList.size() >0)
			{
				String totalFiles = context.getResources().getString(R.string.sTotalFile);
				String totalSelected = context.getResources().getString(R.string.sSelFiles);

				
				adapter = new FileListAdapter2(displayList, context, this, this);
				displayList = adapter.selectAll(false);
				adapter.notifyDataSetChanged();
				fileListView.setAdapter(adapter);
				fileListView.setEmptyView(emptyText);
	            allFiles = displayList;
				totalCountText.setText(totalFiles + displayList.size() + "/" + adapter.getTotalSizeText(false));
				selectedCountText.setText(totalSelected + adapter.getSelectedItems().size() + "/" + adapter.getTotalSizeText(true));
				
			}
			else
			{
				try
				{
					fileListView.setVisibility(View.GONE);
					emptyText.setVisibility(View.VISIBLE);
					emptyText.setText(context.getResources().getString(R.string.nodata));
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
			try
			{
			selectAllText.setText(getResources().getString(R.string.select_all));
			// selectAllItem is null before the options menu is created. The catch then leaves only
			// the on-screen label reset.
			selectAllItem.setTitle(getResources().getString(R.string.select_all));
			}
			catch(Exception e)
			{
			e.printStackTrace();
			}
			actionLayout.setVisibility(View.GONE);
		}
		
		/**
		 * Set by showPlayOptions, and read by PlayOptionOkListener and
		 * DismissOptionsClickListener. They always refer to the most recent play-option dialog.
		 */
		SingleChoiceAdapter optionAdapter = null;
	    AlertDialog optionDialog = null;
	    
	    /**
	     * Routes the four views bound in bindViews. The select-all and back actions pass
	     * selectAllItem, which is null until the menu is created; the called methods catch the
	     * error that follows.
	     */
	    @Override
	    public void onClick(View v) 
		{
			  switch (v.getId()) 
			  {	 
			  
			  case R.id.txt_shareall:
			  		shareSelected();
			  		break;
			  case R.id.txt_Selectall:
			  		toggleSelectAll(selectAllItem);
			  		break;
			  
			  case R.id.txt_deleteall:
			  		deleteSelected();
			  		break;	
			  case R.id.back:
				  	clearSelection(selectAllItem);
				  	break;
			  
			  }
		}
		
		/**
		 * Acts only when the tapped view is the play button. An Encrypt value of "0" offers a
		 * choice of player; any other value opens AudioPlayerDialog directly, and that dialog
		 * cannot be cancelled. The method is synchronized on this fragment.
		 */
		@Override
	    public synchronized void onPlayRequested(FileDetailRecord file, ImageView playButton) {
	        if (playButton.getId() == R.id.play) 
	        {
	        	if(file.getEncrypt().equals("0"))
	        	{
	        		showPlayOptions(file);
	        	}
	        	else
	        	{
	                AudioPlayerDialog dialog = AudioPlayerDialog.newInstance();
	                dialog.parentFragment=this;
	                dialog.fileInfo = file;
	                dialog.show(getChildFragmentManager(), "fragmentDialog");
	                dialog.setCancelable(false);
	        	}
	        }
	    }
		
		/**
		 * Builds a single-choice list of the default and app players inside an AlertDialog. The OK
		 * listener reads the choice from optionAdapter. The alert's title, message and button
		 * views are looked up after show(), when they exist, so the app font can be applied to
		 * them.
		 */
		private void showPlayOptions(final FileDetailRecord file)
	    {
	    	String[] options = {getResources().getString(R.string.default_player), getResources().getString(R.string.app_player)};
	    	ArrayList items = new ArrayList();
	    	for(int i =0; i < options.length; i++)
	    	{
	    		SelectableItem item = new SelectableItem(options[i], false);
	    		items.add(item);
	    	}
	    	LayoutInflater inflater = getActivity().getLayoutInflater();
            View contentView = inflater.inflate(R.layout.fileplay_option_list_view, null);
            AppConstants.applyFont(getActivity(), contentView);
            ListView listview=(ListView)contentView.findViewById(R.id.listview);
            ImageView back = (ImageView)contentView.findViewById(R.id.back);
            TextView note = (TextView)contentView.findViewById(R.id.note);
            note.setVisibility(View.GONE);
            back.setOnClickListener(new DismissOptionsClickListener(this));
            // Index 1 matches app_player in the options array, so the app player starts out
            // selected.
            SelectableItem appPlayer = (SelectableItem)items.get(1);
            appPlayer.selected = true;
            optionAdapter = new SingleChoiceAdapter(items, 0);
            listview.setAdapter(optionAdapter);
        	
	    	AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
	    	builder.setView(contentView);
	        builder.setPositiveButton(getResources().getString(R.string.ok_alert), new PlayOptionOkListener(this, file));
	        builder.setNegativeButton(getResources().getString(R.string.cancel), new CancelPlayOptionListener(this));
	        optionDialog = builder.create();
	        optionDialog.show();
	    
	        TextView messageView = (TextView) optionDialog.getWindow().findViewById(android.R.id.message);
	        TextView titleView = (TextView) optionDialog.getWindow().findViewById(R.id.alertTitle);
	        Button positiveButton = (Button) optionDialog.getWindow().findViewById(android.R.id.button1);
	        Button negativeButton = (Button) optionDialog.getWindow().findViewById(android.R.id.button2);
	        AppConstants.applyFont(getActivity(), messageView);
	        AppConstants.applyFont(getActivity(), titleView);
	        AppConstants.applyFont(getActivity(), positiveButton);
	        AppConstants.applyFont(getActivity(), negativeButton);
	    }
	    
	    /**
	     * A missing file shows a toast and is logged. Otherwise the whole file is decrypted in
	     * memory and written to a temporary file in the cache, which is opened with ACTION_VIEW as
	     * audio/mp3. deleteOnExit removes that file only when the VM exits normally. Any failure
	     * in decrypting or writing opens the stored file as it is.
	     */
	    void playFile(FileDetailRecord file)
	    {
	        final String filePath = CallRecorderUtils.getAudioFilesPath() + "/" + file.getFileName();
	        File fileObject = new File(filePath);
	        if (!fileObject.exists()) 
	        {
	            Toast messageToast = Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.file_not_ready), Toast.LENGTH_SHORT);
	            messageToast.show();
	            CallRecorderUtils.logMessage("PlaySoundDialog1", "GetMediaFile()", "file not exists to play");
	        }
	        else 
	        {    
	        	File decryptedFile;// will load decrypted player file here
	            try {
	                AesCrypto crypto = new AesCrypto();
	                byte[] decryptedBytes = crypto.decrypt("94A28D08-7690-408e-BEDE-63EACDC5A15A", CallRecorderUtils.readFileBytes(filePath));

	                decryptedFile = File.createTempFile("ACRPro", "mp3", getActivity().getCacheDir());
	                
	        		FileOutputStream attachDecryptStream = new FileOutputStream(decryptedFile);
	        		attachDecryptStream.write(decryptedBytes);
	        		attachDecryptStream.close();
	        		
	        		Uri uri = Uri.fromFile(decryptedFile);
		            Intent intent = new Intent(Intent.ACTION_VIEW);
		            intent.setDataAndType(uri, "audio/mp3");
		            startActivity(intent);
		            decryptedFile.deleteOnExit();
	            } catch (Exception e) {
		            Uri uri = Uri.fromFile(fileObject);
		            Intent intent = new Intent(Intent.ACTION_VIEW);
		            intent.setDataAndType(uri, "audio/mp3");
		            startActivity(intent);
	            }
	            
	        }
	    }
	    
		// Handles the options menu actions
		@Override
		public boolean onOptionsItemSelected(MenuItem item) 
		{
			// Storing the item before toggling lets later label updates reach the menu title.
			// Every item is reported as handled because the method always returns true.
			switch(item.getItemId())
			{
			case R.id.refresh: refresh();
								break;
			case R.id.select_all: selectAllItem = item;
								 toggleSelectAll(item);
								 break;
			case R.id.share_selected:shareSelected();
									break;
			case R.id.delete_selected:deleteSelected();
									break;
			
			
			}
			return true;
		}
		/**
		 * Menu item whose title mirrors selectAllText. It is null until onCreateOptionsMenu or a
		 * select_all click sets it, and every use of it is wrapped in a try/catch.
		 */
		MenuItem selectAllItem = null;
		// Inflates the options menu and syncs the select-all title
		@Override
	    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) 
	    {
	        inflater.inflate(R.menu.tab_optionmenu, menu);
	        // On a MenuBuilder this makes icons appear next to the items in the overflow menu.
	        if (menu instanceof MenuBuilder) {
	            ((MenuBuilder) menu).setOptionalIconsVisible(true);
	        }
	        
	        selectAllItem = menu.findItem(R.id.select_all);
	        // Copies the on-screen label, so a menu created after a selection starts with the
	        // matching title.
	        selectAllItem.setTitle(selectAllText.getText().toString());
	        
	    }
		/**
		 * Set to true by shareFiles just before the chooser is launched.
		 */
		boolean sharePending = false;
		
}
