/*
 * Fills call-history list rows from a list of HistoryRecord objects. getView inflates a row once
 * and stores a CallLogViewHolder as its tag; on every call, for a new or a recycled row, it runs
 * bindView with the record at that position. bindView writes the number, duration, date, name,
 * avatar and indicator icon, then attaches click listeners that keep this adapter and the record
 * or holder. Those listeners read the context field to start activities.
 */
package com.dalsafen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dalsafen.acrpro.R;
import com.dalsafen.customview.LetterDrawable;
import com.dalsafen.data.HistoryRecord;
import com.dalsafen.utill.AppConstants;
import com.dalsafen.utill.AvatarColors;
import com.dalsafen.utill.CallRecorderUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class CallLogAdapter extends BaseAdapter {

	/**
	 * Raw list; each element is cast to HistoryRecord when read, so any other element type fails
	 * at that cast.
	 */
	ArrayList			entries;
	LayoutInflater		inflater;

	Context				context;

	public CallLogAdapter(final Context context, ArrayList data) {
		// A null list is replaced by an empty one, so getCount returns 0 instead of throwing.
		entries = data != null ? data : new ArrayList();
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	private void bindView(final CallLogViewHolder holder,
			final HistoryRecord info) {
		holder.contactNumber.setText(info.getName());
		long duration = 0;
		try {
			// Extra1 holds the duration in seconds as text; a null or non-numeric value throws
			// NumberFormatException and leaves duration at 0, shown as 00:00:00.
			duration = Long.parseLong(info.getExtra1());
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		holder.callDuration.setText(formatDuration(duration));
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
				Locale.ENGLISH);
		String dateString = sdf.format(info.getDate());
		holder.dateTime.setText("" + dateString);

		// Extra2 is the contact name; when present, its first character becomes a letter avatar in
		// a palette colour picked at random on each bind, otherwise the row shows "Unknown" and a
		// fixed user icon.
		if (info.getExtra2() != null && !info.getExtra2().equals("")) {
			holder.contactName.setText(info.getExtra2());
			try {
				final LetterDrawable avatar = LetterDrawable.builder().build(
						info.getExtra2().substring(0, 1),
						AvatarColors.PALETTE.randomColor());
				holder.contactIcon.setImageDrawable(avatar);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			holder.contactName.setText("Unknown");
			holder.contactIcon.setImageDrawable(context.getResources()
					.getDrawable(R.drawable.usericondrawable));
		}
		// Count picks the icon: 1 selects indicator_in, 2 indicator_out, 3 indictor_undefine;
		// other values set no image here.
		switch (info.getCount()) {
			case 1:
				holder.indicator.setImageResource(R.drawable.indicator_in);
				break;
			case 2:
				holder.indicator.setImageResource(R.drawable.indicator_out);
				break;
			case 3:
				holder.indicator.setImageResource(R.drawable.indictor_undefine);
				break;

		}

		holder.callButton.setOnClickListener(new CallLogCallListener(this,
				info));
		holder.rowLayout.setOnClickListener(new CallLogRowForwarder(this,
				holder));
		holder.callDuration
				.setOnClickListener(new CallLogDurationForwarder(this, holder)
						);
		holder.contactIcon.setOnClickListener(new CallLogIconForwarder(
				this, holder));

	}

	public HistoryRecord getEntry(final int index) {
		return (HistoryRecord) entries.get(index);
	}

	/**
	 * Splits the seconds into hours, minutes and seconds, zero-pads each to two digits, then
	 * parses and reformats the string with the same HH:mm:ss pattern. Example: 3725 gives 1 hour
	 * with 125 seconds left, then 2 minutes and 5 seconds, so "01:02:05".
	 */
	public String formatDuration(long timeInSeconds) {
		long hours, minutes, seconds;

		hours = timeInSeconds / 3600;
		timeInSeconds = timeInSeconds % 3600;

		minutes = timeInSeconds / 60;
		timeInSeconds = timeInSeconds % 60;

		seconds = timeInSeconds;

		String datetime = String.format(Locale.ENGLISH, "%02d", hours) + ":"
				+ String.format(Locale.ENGLISH, "%02d", minutes) + ":"
				+ String.format(Locale.ENGLISH, "%02d", seconds);
		SimpleDateFormat input = new SimpleDateFormat("HH:mm:ss",
				Locale.ENGLISH);
		SimpleDateFormat output = new SimpleDateFormat("HH:mm:ss",
				Locale.ENGLISH);
		Date time = null;
		try {
			time = input.parse(datetime);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return output.format(time);
	}

	@Override
	public int getCount() {
		return entries.size();
	}

	@Override
	public Object getItem(final int position) {
		return getEntry(position);
	}

	@Override
	public long getItemId(final int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView,
			final ViewGroup parent) {
		try {
			final HistoryRecord info = (HistoryRecord) entries.get(position);

			// Only a newly inflated row gets the font and a new holder; a recycled row reuses the
			// holder from its tag.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.call_log_listitem,
						parent, false);
				AppConstants.applyFont(context, convertView);
				final CallLogViewHolder holder = new CallLogViewHolder(this,
						convertView);
				bindView(holder, info);
				convertView.setTag(holder);
			} else {
				bindView((CallLogViewHolder) convertView.getTag(), info);
			}

		} catch (Exception e) {
			e.printStackTrace();
			// Any failure while binding is logged, and the view is returned as it stands, which is
			// null if inflation itself failed.
			CallRecorderUtils.logMessage("CallLogAdpter", "getView()",
					"catch in CallLogAdpter");
		}
		return convertView;
	}

}
