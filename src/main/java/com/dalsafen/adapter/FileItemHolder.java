package com.dalsafen.adapter;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalsafen.acrpro.R;
import com.dalsafen.acrpro.AudioFilesFragment;
import com.dalsafen.acrpro.FileListFragment;
import com.dalsafen.customview.ExpandableLayout;
import com.dalsafen.customview.ExpansionListener;
import com.dalsafen.data.FileDetailRecord;
import com.dalsafen.utill.CallRecorderUtils;

import java.util.ArrayList;

/**
 * Holds one file row's views and routes its clicks; the adapter's selectionMode flag switches rows
 * between play mode and multi-select.
 */
class FileItemHolder implements View.OnClickListener, ExpansionListener
{


    /**
     * All view fields are set only here, so this must run before any other method of the holder.
     */
    public void findViews(View view, FileDetailRecord record, int itemPosition)
    {

        mainLinear = (LinearLayout) view.findViewById(R.id.linear_main);
        rootLayout = (RelativeLayout) view.findViewById(R.id.relativeLayout1);
        nameText = (TextView) view.findViewById(R.id.name);
        contactNoText = (TextView) view.findViewById(R.id.contactname);
        sizeText = (TextView) view.findViewById(R.id.size);
        notesLayout = (LinearLayout) view.findViewById(R.id.txt_addNotes);
        renameLayout = (LinearLayout) view.findViewById(R.id.txt_rename);
        deleteLayout = (LinearLayout) view.findViewById(R.id.txt_delete);
        checkBox = (CheckBox) view.findViewById(R.id.checkBox);
        playButton = (ImageView) view.findViewById(R.id.play);
        photoView = (ImageView) view.findViewById(R.id.photo);
        indicatorView = (ImageView) view.findViewById(R.id.img_indicator);
        favBadge = (ImageView) view.findViewById(R.id.is_fav);
        expandableLayout = (ExpandableLayout) view.findViewById(R.id.expandable_layout);
        expandableLayout.setOnExpansionUpdateListener(this);
        moreButton = (ImageView) view.findViewById(R.id.more);
        favLayout = (LinearLayout) view.findViewById(R.id.favlinear);
        shareLayout = (LinearLayout) view.findViewById(R.id.sharelinear);
        callLayout = (LinearLayout) view.findViewById(R.id.calllinear);
        msgLayout = (LinearLayout) view.findViewById(R.id.msglinear);
        infoLayout = (LinearLayout) view.findViewById(R.id.fileinfolinear);
        favText = (TextView) view.findViewById(R.id.txt_addfav);
        favImage = (ImageView) view.findViewById(R.id.favicon);
        if (adapter.fragment instanceof AudioFilesFragment)
        {
            // Call and message actions and their divider
            // show only in FileListFragment.
            callLayout.setVisibility(View.GONE);
            msgLayout.setVisibility(View.GONE);
            view.findViewById(R.id.view1).setVisibility(View.GONE);
        } else if (adapter.fragment instanceof FileListFragment)
        {
            callLayout.setVisibility(View.VISIBLE);
            msgLayout.setVisibility(View.VISIBLE);
            view.findViewById(R.id.view1).setVisibility(View.VISIBLE);
        }
        // The per-row listeners capture this record, so a row reused for another item needs
        // setListeners again or its actions act on the old record.
        setListeners(itemPosition, record);
    }

    /**
     * Stores the checkbox state on the item at the checkbox's tag index, then recounts the
     * selection over all items.
     */
    public void onCheckedChange(View buttonView)
    {

        try
        {
            long selectedSize = 0L;
            int selectedCount = 0;
            CheckBox checkBox = (CheckBox) buttonView;
            Integer selectedIndex = (Integer) checkBox.getTag();
            ((FileDetailRecord) adapter.items.get(selectedIndex)).setSelected(checkBox.isChecked());
            updateBackground();
            // Recounting from scratch keeps count and total consistent with the items' flags; each
            // selected item adds adapter.sizeInBytes.
            for (FileDetailRecord selectedFile : (ArrayList<FileDetailRecord>) adapter.items)
            {
                if (selectedFile.isSelected())
                {
                    selectedCount++;
                    selectedSize += adapter.sizeInBytes(selectedFile);
                }
            }

            // Unchecking the last item leaves selection mode; the listener is still told, with
            // count 0.
            if (selectedCount == 0)
            {
                adapter.selectionMode = false;

                adapter.notifyDataSetChanged();
            }
            adapter.listener.onSelectionChanged(selectedCount, CallRecorderUtils.formatFileSize(selectedSize));
        } catch (Exception e)
        {
            e.printStackTrace();
            CallRecorderUtils.logMessage("FileListAdapter", "onClick()", "catch in FileListAdapter:" + "CheckBoxEvent");
        }
    }

    @Override
    public void onClick(View button)
    {

        switch (button.getId())
        {

            // Play, notes, rename and delete are ignored while selection mode is on.
            case R.id.play:
                if (!adapter.selectionMode)
                {
                    try
                    {
                        ImageView playButton = (ImageView) button;
                        // The play button's tag is the row index set in setListeners.
                        Integer index = (Integer) playButton.getTag();
                        FileDetailRecord record = (FileDetailRecord) adapter.items.get(index);
                        adapter.listener.onPlayRequested(record, playButton);
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                        CallRecorderUtils.logMessage("FileListAdapter", "onClick()", "catch in FileListAdapter:" + "playEvent");
                    }
                }

                break;

            case R.id.txt_addNotes:
                if (!adapter.selectionMode)
                {
                    adapter.showNotesDialog(button);
                }
                break;


            case R.id.txt_rename:
                if (!adapter.selectionMode)
                {
                    adapter.showRenameDialog(button);
                }
                break;

            case R.id.txt_delete:
                if (!adapter.selectionMode)
                {
                    adapter.showDeleteDialog(button);
                }
                break;
        }
    }

    @Override
    public void onExpansionUpdate(float expansionFraction, int state)
    {

        // The arrow turns with the expansion: 0 degrees closed, 180 fully open, e.g. 90 when half
        // open.
        moreButton.setRotation(180F * expansionFraction);
    }

    public void setListeners(int position, FileDetailRecord record)
    {

        // The play tag holds the position; the more, delete, notes and rename views hold the
        // record itself.
        playButton.setTag(Integer.valueOf(position));
        moreButton.setTag(record);
        deleteLayout.setTag(record);
        notesLayout.setTag(record);
        renameLayout.setTag(record);
        playButton.setOnClickListener(this);
        deleteLayout.setOnClickListener(this);
        notesLayout.setOnClickListener(this);
        renameLayout.setOnClickListener(this);
        moreButton.setOnClickListener(new ExpandToggleListener(this));
        favLayout.setOnClickListener(new FavoriteClickListener(this, record));
        shareLayout.setOnClickListener(new ShareClickListener(this, record));
        callLayout.setOnClickListener(new CallClickListener(this, record));
        msgLayout.setOnClickListener(new SmsClickListener(this, record));
        infoLayout.setOnClickListener(new FileInfoDialogListener(this, record));
        checkBox.setOnClickListener(new CheckBoxClickListener(this));
        rootLayout.setOnClickListener(new RowClickListener(this));
        // A row click plays or toggles selection depending on mode; a long click enters selection
        // mode.
        rootLayout.setOnLongClickListener(new RowLongClickListener(this));
    }

    /**
     * Resets a reused row to collapsed with the arrow unselected, so expansion state does not
     * carry over to another item.
     */
    public void setPosition(int position)
    {

        this.position = position;
        moreButton.setSelected(false);
        expandableLayout.setExpanded(false);
    }

    void showItem(FileDetailRecord record, int itemPosition)
    {

        nameText.setText(record.getContactName());
        contactNoText.setText(record.getContactNo());
        sizeText.setText(record.getDateTime() + "   " + record.getFileSize());
        sizeText.setSelected(true);
        // The checkbox tag must be the item index; onCheckedChange reads it back to find the item.
        checkBox.setTag(Integer.valueOf(itemPosition));
        checkBox.setChecked(record.isSelected());
        // In selection mode the checkbox takes the place of the contact photo.
        if (adapter.selectionMode)
        {
            checkBox.setVisibility(View.VISIBLE);
            photoView.setVisibility(View.GONE);
        } else
        {
            checkBox.setVisibility(View.GONE);
            photoView.setVisibility(View.VISIBLE);
        }
        updateBackground();
        Bitmap photo = null;
        // Records whose number is "Manual" get no direction indicator and a fixed manual icon.
        if (!record.getContactNo().equals("Manual"))
        {
            indicatorView.setVisibility(View.VISIBLE);
            Resources res = adapter.context.getResources();
            // Field1 "0" shows indicator_out, "1" shows indicator_in, any other value
            // indictor_undefine.
            if (record.getField1().equals("0"))
            {
                indicatorView.setImageDrawable(res.getDrawable(R.drawable.indicator_out));
            } else if (record.getField1().equals("1"))
            {
                indicatorView.setImageDrawable(res.getDrawable(R.drawable.indicator_in));
            } else
            {
                indicatorView.setImageDrawable(res.getDrawable(R.drawable.indictor_undefine));
            }
            byte[] photoBytes = record.getProfilePicture();
            if (photoBytes != null)
            {
                photo = BitmapFactory.decodeByteArray(photoBytes, 0,
                        photoBytes.length);
                // The photo is stretched to an itemHeight square; the aspect ratio is not kept.
                photo = Bitmap.createScaledBitmap(photo, adapter.itemHeight, adapter.itemHeight, false);
                photoView.setImageBitmap(photo);
                photoView.setScaleType(ImageView.ScaleType.FIT_XY);
            } else
            {
                photoView.setImageDrawable(res.getDrawable(R.drawable.user_thumb));
            }
        } else
        {
            indicatorView.setVisibility(View.GONE);
            photoView.setImageDrawable(adapter.context.getResources().getDrawable(R.drawable.ic_maual_play));
            photoView.setScaleType(ImageView.ScaleType.FIT_XY);
        }
        // Only the string "1" counts as favorite; any other value shows the add-favorite state.
        if (record.getIsFavorite().equals("1"))
        {
            favBadge.setVisibility(View.VISIBLE);
            favText.setText(adapter.context.getResources().getString(R.string.remove_from_fev));
            favImage.setImageResource(R.drawable.favorite_sel);

        } else
        {
            favBadge.setVisibility(View.GONE);
            favText.setText(adapter.context.getResources().getString(R.string.saddfavorite));
            favImage.setImageResource(R.drawable.ic_action_addfav);
        }
    }

    /**
     * Follows the checkbox's current state, so call it after changing the check; checked rows are
     * dimmed to 60% opacity.
     */
    final void updateBackground()
    {

        if (checkBox.isChecked())
        {
            mainLinear.setBackgroundColor(adapter.context.getResources().getColor(R.color.theme_gray_light));
            mainLinear.setAlpha(0.6F);
        } else
        {
            mainLinear.setBackgroundColor(adapter.context.getResources().getColor(R.color.txt_color_wht));
            mainLinear.setAlpha(1.0F);
        }
    }

    FileItemHolder(FileListAdapter2 adapter)
    {
        this.adapter = adapter;
    }

    RelativeLayout rootLayout;
    LinearLayout mainLinear;
    TextView nameText, contactNoText, sizeText, favText;
    CheckBox checkBox;
    ImageView playButton,
            photoView,
            indicatorView,
            favBadge,
            moreButton,
            favImage;
    LinearLayout favLayout;
    LinearLayout shareLayout;
    LinearLayout callLayout;
    LinearLayout msgLayout;
    LinearLayout infoLayout;
    LinearLayout notesLayout;
    LinearLayout renameLayout;
    LinearLayout deleteLayout;
    ExpandableLayout expandableLayout;
    final FileListAdapter2 adapter;
    int position;
}
