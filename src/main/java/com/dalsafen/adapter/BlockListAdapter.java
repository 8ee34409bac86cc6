/*
 * Backs a ListView of blocked numbers held as RoboBlockNumber records. getView inflates or
 * recycles a row, initViews finds its three views once, and bindView fills in the name and number
 * and tags the delete icon with the row index. The adapter is also that icon's click handler.
 * onClick reads the index back from the tag, deletes the record by its row id, and on success
 * passes the index to ContactDeleteListener and redraws.
 */
package com.dalsafen.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalsafen.acrpro.R;
import com.dalsafen.data.RoboBlockNumber;
import com.dalsafen.utill.AppConstants;

import java.util.ArrayList;

/**
 * Rows of RoboBlockNumber entries; each row's delete icon removes the record from the database,
 * then from this list.
 */
public class BlockListAdapter extends BaseAdapter implements View.OnClickListener
{
    /**
     * Raw list that must hold only RoboBlockNumber objects; every read casts its entries, so any
     * other type fails with ClassCastException.
     */
    ArrayList items;
    Context context;
    LayoutInflater inflater;
    /**
     * Told the index of a row whose record was deleted; this adapter never removes entries from
     * items itself, so keeping the list in step is left to this listener.
     */
    ContactDeleteListener listener;

    public BlockListAdapter(ArrayList items, Context context,
                            ContactDeleteListener listener)
    {
        this.items = items;
        this.context = context;
        inflater = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        this.listener = listener;
        notifyDataSetChanged();
    }

    /**
     * Runs on every getView, for new and recycled rows alike, so all per-position state is set
     * here rather than in initViews.
     */
    private void bindView(RowHolder holder, int position)
    {
        holder.nameView
                .setText(((RoboBlockNumber) items.get(position)).getContactName());
        holder.numberView
                .setText(((RoboBlockNumber) items.get(position)).getContactNo());
        // The icon carries its row index so one shared click handler can find the item; rebinding
        // refreshes it on recycled rows.
        holder.deleteButton.setTag(Integer.valueOf(position));
        holder.deleteButton.setOnClickListener(this);
    }

    /**
     * Looks up the row's views once per inflated row; the holder then keeps them so rebinding
     * skips findViewById.
     */
    private void initViews(RowHolder holder, View v)
    {
        holder.nameView = ((TextView) v.findViewById(R.id.contactname));
        holder.numberView = ((TextView) v.findViewById(R.id.contactno));
        holder.deleteButton = ((ImageView) v.findViewById(R.id.delete_iv));
    }

    public RoboBlockNumber getContact(int position)
    {
        return (RoboBlockNumber) items.get(position);
    }

    @Override
    public int getCount()
    {
        return items.size();
    }

    @Override
    public Object getItem(int position)
    {
        return getContact(position);
    }

    @Override
    public long getItemId(int position)
    {
        // Every row reports id 0, so nothing may rely on item ids.
        return 0L;
    }

    /**
     * Any exception while inflating or binding is printed and swallowed, and convertView is
     * returned as it was, which is null for a row that failed on first inflation.
     */
    @Override
    @SuppressLint("ViewHolder")
    public View getView(int position, View convertView, ViewGroup parent)
    {
        try
        {
            if (convertView == null)
            {
                // Inflated without a parent, so the root's layout_* attributes are not applied.
                convertView = inflater.inflate(
                        R.layout.contact_list_adapter_view, null);
                AppConstants.applyFont(context, convertView);
                RowHolder holder = new RowHolder(this);
                initViews(holder, convertView);
                bindView(holder, position);
                convertView.setTag(holder);
            } else
            {
                // A recycled row reuses its holder and is rebound to the new position.
                bindView((RowHolder) convertView.getTag(), position);
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        return convertView;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.delete_iv:
                // The tag is the Integer written by bindView for this row's current position, e.g.
                // 3 for the fourth row.
                Integer pos = (Integer) v.getTag();
                RoboBlockNumber currentBlockNo = (RoboBlockNumber) items
                        .get(pos.intValue());
                // The entry leaves the list only if the database delete removed at least one row;
                // otherwise nothing changes.
                if (currentBlockNo.deleteWhere("_id=?",
                        currentBlockNo.getRowId()) > 0L)
                {
                    // Called before notifyDataSetChanged so the listener can update the data
                    // before the rows are redrawn.
                    listener.onItemDeleted(pos.intValue());
                    notifyDataSetChanged();
                }
                break;

        }

    }
}
