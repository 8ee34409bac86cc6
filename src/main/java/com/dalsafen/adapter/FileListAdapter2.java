/*
 * Drives the recording list shared by two fragments and carries out most actions on
 * FileDetailRecord rows. getView hands each row to a FileItemHolder, which calls back into the
 * action methods here. Dialogs are built by openDialog and shown by showFullWidth, and their
 * buttons use small listener classes that hold this adapter. Each change is written to the
 * record's database row first and then mirrored to the fragment through its replace or remove
 * method. The method is chosen by the fragment's concrete type.
 */
package com.dalsafen.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dalsafen.acrpro.AudioFilesFragment;
import com.dalsafen.acrpro.FileListFragment;
import com.dalsafen.acrpro.R;
import com.dalsafen.data.FileDetailRecord;
import com.dalsafen.utill.AesCrypto;
import com.dalsafen.utill.AppConstants;
import com.dalsafen.utill.CallRecorderUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * Adapter of both recording tabs (AudioFilesFragment and FileListFragment). Rows are bound through
 * FileItemHolder; the selection lives in the records' flags. Playing is left to the listener; the
 * other row actions (notes, rename, delete, favourite, share, call, SMS) are done here, and the
 * fragment's copy of a changed record is kept in step.
 */
public class FileListAdapter2 extends BaseAdapter
{
    /**
     * Backing list of FileDetailRecord objects; getItems and selectAll return this same list
     * rather than a copy, so changes either way are live.
     */
    ArrayList items;
    Context context;
    /**
     * Tested with instanceof against AudioFilesFragment and FileListFragment before every sync; a
     * fragment of any other type gets no sync calls.
     */
    Fragment fragment;
    FileActionListener listener;
    public boolean selectionMode = false;
    /** Side in px of the square a contact photo is scaled to. */
    int itemHeight;
    /** Full path of the file after the last successful renameFile. */
    String renamedPath;

    public FileListAdapter2(ArrayList items, Context context, Fragment fragment, FileActionListener listener)
    {
        this.items = items;
        this.context = context;
        this.fragment = fragment;
        this.listener = listener;
        // 48 dp converted to pixels, e.g. density 2.0 gives 96 px; the int cast drops any
        // fraction.
        itemHeight = (int) (48 * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Sets the flag on every record, including ones already set, and returns the live list so the
     * caller can redraw from it.
     */
    public ArrayList selectAll(boolean select)
    {
        for (Object item : items)
        {
            ((FileDetailRecord) item).setSelected(select);
        }
        return items;
    }

    public ArrayList getItems()
    {
        return items;
    }

    public ArrayList getSelectedItems()
    {
        return itemsSelected(true);
    }

    public ArrayList getUnselectedItems()
    {
        return itemsSelected(false);
    }

    /**
     * Builds a fresh list in the backing list's order, so the result can be changed without
     * touching the adapter's data.
     */
    private ArrayList itemsSelected(boolean selected)
    {
        ArrayList result = new ArrayList();
        for (Object item : items)
        {
            if (((FileDetailRecord) item).isSelected() == selected)
            {
                result.add(item);
            }
        }
        return result;
    }

    /** The file's length in bytes, which every writer of FileDetail keeps in Field2; 0 if unreadable. */
    long sizeInBytes(FileDetailRecord record)
    {
        try
        {
            return Long.parseLong(record.getField2());
        } catch (Exception e)
        {
            return 0;
        }
    }

    /**
     * Sums sizeInBytes over every row, or only over selected rows, before formatting; e.g. rows of
     * 1000 and 2500 bytes pass 3500 to formatFileSize, and an unreadable size adds 0.
     */
    public String getTotalSizeText(boolean selectedOnly)
    {
        long total = 0;
        for (Object item : items)
        {
            if (!selectedOnly || ((FileDetailRecord) item).isSelected())
            {
                total += sizeInBytes((FileDetailRecord) item);
            }
        }
        return CallRecorderUtils.formatFileSize(total);
    }

    @Override
    public int getCount()
    {
        return items.size();
    }

    @Override
    public Object getItem(int position)
    {
        return items.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // Unlike the contact adapters, ids here are row positions, so a row's id changes when rows
        // above it are removed.
        return position;
    }

    /**
     * A new row's holder is wired by findViews and a recycled one by setListeners; both then get
     * setPosition and showItem, so the display steps run on every bind.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        FileDetailRecord record = (FileDetailRecord) items.get(position);
        FileItemHolder holder;
        if (convertView == null)
        {
            convertView = LayoutInflater.from(context).inflate(R.layout.recording_list_item, parent, false);
            AppConstants.applyFont(context, convertView);
            holder = new FileItemHolder(this);
            holder.findViews(convertView, record, position);
            convertView.setTag(holder);
        } else
        {
            holder = (FileItemHolder) convertView.getTag();
            holder.setListeners(position, record);
        }
        holder.setPosition(position);
        holder.showItem(record, position);
        return convertView;
    }

    void showNotesDialog(View view)
    {
        // The clicked view's tag must be the row's FileDetailRecord; the dialog opens with that
        // record's current notes.
        FileDetailRecord record = (FileDetailRecord) view.getTag();
        Dialog dialog = openDialog(R.layout.notes_dialog);
        EditText editText = (EditText) dialog.findViewById(R.id.editText);
        editText.setText(record.getCallNotes());
        Button cancel = (Button) dialog.findViewById(R.id.btnCancel);
        cancel.setOnClickListener(new KeyboardHideDismissListener(this, editText, dialog));
        // Save is given the cancel button, which SaveNotesListener clicks after saving, so a save
        // closes through the same handler as cancelling.
        dialog.findViewById(R.id.butSave).setOnClickListener(new SaveNotesListener(this, editText, record, cancel));
        // The back control is given only the cancel button, not the dialog.
        dialog.findViewById(R.id.back).setOnClickListener(new TriggerButtonListener(this, cancel));
        showFullWidth(dialog);
    }

    void showRenameDialog(View view)
    {
        FileDetailRecord record = (FileDetailRecord) view.getTag();
        Dialog dialog = openDialog(R.layout.rename_dialog);
        EditText editText = (EditText) dialog.findViewById(R.id.editText);
        // A manual recording's name takes letters and digits only, as when it was saved; a
        // contact's name may also hold spaces.
        editText.setFilters(new InputFilter[]{fragment instanceof AudioFilesFragment
                ? new AlphanumericInputFilter(this) : new NameInputFilter(this)});
        Button cancel = (Button) dialog.findViewById(R.id.btnCancel);
        cancel.setOnClickListener(new HideKeyboardDismissListener(this, editText, dialog));
        // RenameFileListener receives the dialog itself rather than the cancel button.
        dialog.findViewById(R.id.butSave).setOnClickListener(new RenameFileListener(this, editText, record, dialog));
        dialog.findViewById(R.id.back).setOnClickListener(new ClickButtonListener(this, cancel));
        showFullWidth(dialog);
    }

    void showDeleteDialog(View view)
    {
        // A single row goes through the same confirmation as a multi-row selection, as a
        // one-element list.
        ArrayList records = new ArrayList();
        records.add(view.getTag());
        confirmDelete(records);
    }

    /**
     * Asks before deleting; on confirm each record's file goes, then its row, then its entries in
     * this list and the fragment's, as DeleteFilesClickListener does. Then the fragment's selection
     * and counts are redone.
     */
    public void confirmDelete(final ArrayList records)
    {
        final Dialog dialog = openDialog(R.layout.delete_files_view);
        ((TextView) dialog.findViewById(R.id.msg_txt)).setText(context.getString(R.string.rusuretodelete) + " "
                + records.size() + " " + context.getString(R.string.strFiles));
        dialog.findViewById(R.id.cancel_btn).setOnClickListener(new DismissDialogListener(this, dialog));
        dialog.findViewById(R.id.delete_btn).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                for (Object item : records)
                {
                    FileDetailRecord record = (FileDetailRecord) item;
                    // The database row is deleted only when the file deletion succeeds, because &&
                    // skips deleteWhere otherwise; a record whose file or row could not be deleted
                    // stays in both lists.
                    if (new File(CallRecorderUtils.getAudioFilesPath(), record.getFileName()).delete()
                            && record.deleteWhere("_id=?", record.getRowId()) > 0)
                    {
                        if (fragment instanceof AudioFilesFragment)
                        {
                            ((AudioFilesFragment) fragment).removeFile(record);
                        } else if (fragment instanceof FileListFragment)
                        {
                            ((FileListFragment) fragment).removeRecord(record);
                        }
                        items.remove(record);
                    }
                }
                // The selection is reset once after the loop, even when no record could be
                // deleted.
                if (fragment instanceof AudioFilesFragment)
                {
                    ((AudioFilesFragment) fragment).applySelection(false);
                } else if (fragment instanceof FileListFragment)
                {
                    ((FileListFragment) fragment).applySelection(false);
                }
                dialog.dismiss();
            }
        });
        showFullWidth(dialog);
    }

    /**
     * FEATURE_NO_TITLE has to be requested before setContentView, because Android rejects window
     * feature requests once content has been added.
     */
    private Dialog openDialog(int layout)
    {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        AppConstants.applyFont(context, dialog.getWindow().getDecorView());
        return dialog;
    }

    /**
     * The layout is applied after show() so that it sizes the window as displayed.
     */
    private void showFullWidth(Dialog dialog)
    {
        dialog.show();
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    void callContact(FileDetailRecord record)
    {
        // ACTION_CALL places the call without the dialer's confirmation and needs the CALL_PHONE
        // permission; the stored number is passed unescaped.
        context.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + record.getContactNo())));
    }

    void sendSms(FileDetailRecord record)
    {
        context.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + record.getContactNo())));
    }

    void shareAudio(FileDetailRecord record)
    {
        ArrayList records = new ArrayList();
        records.add(record);
        shareFiles(records);
    }

    /** Shares the recordings as AudioFilesFragment.shareFiles does; an empty list only shows a toast. */
    public void shareFiles(ArrayList records)
    {
        if (records.size() == 0)
        {
            Toast.makeText(context, context.getString(R.string.plz_atleaseone), Toast.LENGTH_SHORT).show();
            return;
        }
        ArrayList<Uri> uris = new ArrayList<Uri>();
        for (Object record : records)
        {
            // Each recording goes through playableFile, so an encrypted one is shared as its
            // decrypted temp copy.
            uris.add(Uri.fromFile(playableFile((FileDetailRecord) record)));
        }
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("*/*");
        String appName = context.getString(R.string.app_name);
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.sAudioFrm) + " " + appName);
        intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.sAttachBy) + " " + appName);
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.sShareVia)));
    }

    /**
     * The stored file of a row with Encrypt "0"; for any other row a decrypted copy under the
     * file's own name in the temp folder, or the stored file if that fails.
     */
    public File playableFile(FileDetailRecord record)
    {
        File file = new File(CallRecorderUtils.getAudioFilesPath(), record.getFileName());
        // Any Encrypt value other than "0" is treated as encrypted; the whole file is read into
        // memory, decrypted and written out in one piece.
        if (record.getEncrypt().equals("0"))
        {
            return file;
        }
        try
        {
            byte[] decryptedBytes = new AesCrypto().decrypt("94A28D08-7690-408e-BEDE-63EACDC5A15A",
                    CallRecorderUtils.readFileBytes(file.getAbsolutePath()));
            File copy = new File(CallRecorderUtils.getTempFilename(context, file.getName()));
            FileOutputStream out = new FileOutputStream(copy);
            out.write(decryptedBytes);
            out.close();
            return copy;
        } catch (Exception e)
        {
            e.printStackTrace();
            return file;
        }
    }

    void toggleFavorite(FileDetailRecord record)
    {
        // "1" becomes "0" and any other value becomes "1"; the row is written straight after.
        record.setIsFavorite(record.getIsFavorite().equals("1") ? "0" : "1");
        record.updateWhere("_id=?", record.getRowId());
        if (fragment instanceof AudioFilesFragment)
        {
            ((AudioFilesFragment) fragment).replaceFile(record);
        } else if (fragment instanceof FileListFragment)
        {
            ((FileListFragment) fragment).replaceRecord(record);
        }
        notifyDataSetChanged();
    }

    /**
     * Renames the stored file to "<first part>_<second part>_<newName>.<ext>", replacing a name
     * part already there: the folder import reads the contact name from that third part. Keeps
     * the new path in renamedPath. An empty name, or a failed rename, gives false.
     */
    boolean renameFile(String oldName, String newName)
    {
        if (newName.length() == 0)
        {
            return false;
        }
        // Without a dot, the whole name is the base and the extension is empty.
        int dot = oldName.lastIndexOf('.');
        if (dot < 0)
        {
            dot = oldName.length();
        }
        String[] parts = oldName.substring(0, dot).split("_");
        // Only the first two underscore parts are kept: renaming "a_b_c.mp3" to "x" gives
        // "a_b_x.mp3", "a_b_c_d.mp3" also gives "a_b_x.mp3", and "rec.mp3" gives "rec_x.mp3".
        String name = (parts.length > 1 ? parts[0] + "_" + parts[1] : parts[0]) + "_" + newName + oldName.substring(dot);
        File folder = new File(CallRecorderUtils.getAudioFilesPath());
        File newFile = new File(folder, name);
        // File.renameTo signals failure by returning false, e.g. when the old file is missing;
        // renamedPath then keeps its earlier value.
        if (!new File(folder, oldName).renameTo(newFile))
        {
            return false;
        }
        renamedPath = newFile.getAbsolutePath();
        return true;
    }
}
