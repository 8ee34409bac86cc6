/*
 * Rows live in three static lists shared by every instance; clear() empties them and addContact
 * and addCall fill them. A query picks rows by authority and first path segment, then copies only
 * the projected columns into a MatrixCursor, with null for any column a row lacks.
 */
package standin;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.PhoneLookup;
import android.telephony.PhoneNumberUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the phone's Contacts and CallLog providers (a device's, not the app's), over the
 * rows it is given with addContact and addCall. Register it with Robolectric for both authorities:
 * ContactsContract.AUTHORITY and CallLog.AUTHORITY. It answers the contacts list and one contact,
 * phone numbers by contact id, phone lookup by number, a contact's photo (none) and the call log,
 * with the columns asked for (all of them for a null projection).
 */
public class PhoneProviders extends ContentProvider
{

	static final List<Map<String, Object>> contacts = new ArrayList<Map<String, Object>>();
	static final List<Map<String, Object>> phones = new ArrayList<Map<String, Object>>();
	static final List<Map<String, Object>> calls = new ArrayList<Map<String, Object>>();

	public static synchronized void clear()
	{
		contacts.clear();
		phones.clear();
		calls.clear();
	}

	/** Adds a contact with its numbers, each a pair of number and Phone.TYPE_* value. */
	public static synchronized void addContact(long id, String name, Object... numbersAndTypes)
	{
		contacts.add(row(Contacts._ID, id, Contacts.DISPLAY_NAME, name, Contacts.HAS_PHONE_NUMBER,
				numbersAndTypes.length > 0 ? "1" : "0"));
		for (int i = 0; i < numbersAndTypes.length; i += 2)
		{
			phones.add(row(Phone._ID, id * 100 + i, Phone.CONTACT_ID, String.valueOf(id), Phone.DISPLAY_NAME, name,
					Phone.NUMBER, numbersAndTypes[i], Phone.TYPE, numbersAndTypes[i + 1]));
		}
	}

	public static synchronized void addCall(String number, int type, long date, long durationSeconds, String cachedName)
	{
		calls.add(row(CallLog.Calls._ID, calls.size() + 1, CallLog.Calls.NUMBER, number, CallLog.Calls.TYPE,
				String.valueOf(type), CallLog.Calls.DATE, String.valueOf(date), CallLog.Calls.DURATION,
				String.valueOf(durationSeconds), CallLog.Calls.CACHED_NAME, cachedName));
	}

	private static Map<String, Object> row(Object... keysAndValues)
	{
		Map<String, Object> row = new HashMap<String, Object>();
		for (int i = 0; i < keysAndValues.length; i += 2)
		{
			row.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return row;
	}

	@Override
	public boolean onCreate()
	{
		return true;
	}

	@Override
	public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
	{
		List<String> path = uri.getPathSegments();
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		String[] columns;
		if (CallLog.AUTHORITY.equals(uri.getAuthority()))
		{
			columns = new String[]{CallLog.Calls._ID, CallLog.Calls.NUMBER, CallLog.Calls.TYPE, CallLog.Calls.DATE,
					CallLog.Calls.DURATION, CallLog.Calls.CACHED_NAME};
			rows.addAll(calls);
			Collections.sort(rows, new Comparator<Map<String, Object>>()
			{
				@Override
				public int compare(Map<String, Object> a, Map<String, Object> b)
				{
					// The call log always comes back newest first and sortOrder is ignored, unlike
					// the Android provider, which applies the given order.
					return Long.valueOf((String) b.get(CallLog.Calls.DATE)).compareTo(Long.valueOf((String) a.get(CallLog.Calls.DATE)));
				}
			});
		}
		else if (path.get(0).equals("phone_lookup"))
		{
			columns = new String[]{PhoneLookup._ID, PhoneLookup.DISPLAY_NAME};
			for (Map<String, Object> phone : phones)
			{
				if (PhoneNumberUtils.compare((String) phone.get(Phone.NUMBER), path.get(1)))
				{
					rows.add(row(PhoneLookup._ID, Long.valueOf((String) phone.get(Phone.CONTACT_ID)),
							PhoneLookup.DISPLAY_NAME, phone.get(Phone.DISPLAY_NAME)));
				}
			}
		}
		else if (path.get(0).equals("data"))
		{
			columns = new String[]{Phone._ID, Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER, Phone.TYPE};
			for (Map<String, Object> phone : phones)
			{
				// The selection string is ignored and selectionArgs[0] is always taken as the
				// contact id, unlike the Android provider, which applies the selection.
				if (selectionArgs == null || phone.get(Phone.CONTACT_ID).equals(selectionArgs[0]))
				{
					rows.add(phone);
				}
			}
		}
		else if (path.size() > 2)
		{
			// a contact's photo: none is stored
			columns = new String[]{Contacts.Photo.PHOTO};
		}
		else
		{
			columns = new String[]{Contacts._ID, Contacts.DISPLAY_NAME, Contacts.HAS_PHONE_NUMBER};
			for (Map<String, Object> contact : contacts)
			{
				if (path.size() == 1 || contact.get(Contacts._ID).toString().equals(path.get(1)))
				{
					rows.add(contact);
				}
			}
		}
		if (projection == null)
		{
			projection = columns;
		}
		MatrixCursor cursor = new MatrixCursor(projection);
		for (Map<String, Object> row : rows)
		{
			Object[] values = new Object[projection.length];
			for (int i = 0; i < projection.length; i++)
			{
				values[i] = row.get(projection[i]);
			}
			cursor.addRow(values);
		}
		return cursor;
	}

	@Override
	public String getType(Uri uri)
	{
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values)
	{
		throw new UnsupportedOperationException("read-only stand-in");
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs)
	{
		throw new UnsupportedOperationException("read-only stand-in");
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
	{
		throw new UnsupportedOperationException("read-only stand-in");
	}
}
