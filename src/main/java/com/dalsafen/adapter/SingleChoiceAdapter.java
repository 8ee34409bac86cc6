/*
 * Shows SelectableItem entries as single-choice rows. getView inflates a CheckedTextView row with
 * a CheckedTextViewHolder kept as its tag. bindItem then sets the text, the checked state and a
 * RadioClickListener for that position. When choiceMode is 1, each row is also drawn in a font
 * picked by its position, and findSelectedIndex reports which entry is checked.
 */
package com.dalsafen.adapter;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.dalsafen.acrpro.R;
import com.dalsafen.data.SelectableItem;

import java.util.ArrayList;

/**
 * Single-choice list of SelectableItem entries, each row a CheckedTextView showing the item's name
 * and selected flag.
 */
public class SingleChoiceAdapter extends BaseAdapter
{

    public SingleChoiceAdapter(ArrayList items, int choiceMode)
    {

        this.items = items;
        this.choiceMode = choiceMode;
    }

    /**
     * Fonts are picked by row position, so entries 0 to 5 must be in this order; other positions
     * keep the current typeface.
     */
    private void applyTypeface(int position, CheckedTextView textView)
    {

        // Each call loads the font file from assets again, on every bind of rows 0 to 5.
        switch (position)
        {

            case 0:
                textView.setTypeface(Typeface.createFromAsset(textView.getContext().getAssets(), "fonts/Ubuntu-Regular.ttf"));
                break;

            case 1:
                textView.setTypeface(Typeface.createFromAsset(textView.getContext().getAssets(), "fonts/RobotoCondensed-Regular.ttf"));
                break;

            case 2:
                textView.setTypeface(Typeface.createFromAsset(textView.getContext().getAssets(), "fonts/Calligraffiti.ttf"));
                break;

            case 3:
                textView.setTypeface(Typeface.createFromAsset(textView.getContext().getAssets(), "fonts/Existence-UnicaseLight.otf"));
                break;

            case 4:
                textView.setTypeface(Typeface.createFromAsset(textView.getContext().getAssets(), "fonts/DroidSerif-Regular.ttf"));
                break;

            case 5:
                textView.setTypeface(Typeface.createFromAsset(textView.getContext().getAssets(), "fonts/banksia.ttf"));
                break;
        }
    }

    private void bindItem(CheckedTextViewHolder holder, int position)
    {

        holder.textView.setText(((SelectableItem) items.get(position)).name);
        // The check mark comes only from the item's selected flag, so changing the selection means
        // updating the flags and redrawing.
        holder.textView.setChecked(((SelectableItem) items.get(position)).selected);
        // Each bind makes a new listener with this position, so recycled rows act on their current
        // item.
        holder.textView.setOnClickListener(new RadioClickListener(this, position));
        // In mode 1 each entry is previewed in its own font
        if (choiceMode == 1)
            applyTypeface(position, holder.textView);
    }

    /**
     * Returns the first selected index, or 0 when none is selected or the list is empty.
     */
    public int findSelectedIndex()
    {

        // Scans from the start, so with flags false, true, true the result is 1; a result of 0
        // does not tell the first item apart from no selection.
        int i = 0;
        do
        {
            if (i >= items.size())
                return 0;
            if (((SelectableItem) items.get(i)).selected)
                return i;
            i++;
        } while (true);
    }

    public SelectableItem getChoice(int position)
    {

        return (SelectableItem) items.get(position);
    }

    @Override
    public int getCount()
    {

        return items.size();
    }

    @Override
    public Object getItem(int position)
    {

        return getChoice(position);
    }

    @Override
    public long getItemId(int position)
    {

        // All rows report id 0.
        return 0L;
    }

    @Override
    public View getView(int position, View recycledView, ViewGroup parentView)
    {

        if (recycledView == null)
        {
            // Inflating with the parent but not attaching keeps the layout params without adding
            // the view.
            View view = LayoutInflater.from(parentView.getContext()).inflate(R.layout.simple_list_item_single_choice, parentView, false);
            CheckedTextViewHolder holder = new CheckedTextViewHolder(this, view, parentView.getContext());
            bindItem(holder, position);
            view.setTag(holder);
            return view;
        } else
        {
            // A recycled view reuses its holder and is rebound for the new position.
            bindItem((CheckedTextViewHolder) recycledView.getTag(), position);
            return recycledView;
        }
    }

    /**
     * Any value other than 1 leaves the rows in their layout's font.
     */
    int choiceMode;
    /**
     * Must hold only SelectableItem objects, because every read casts its entries.
     */
    ArrayList items;
}
