/*
 * Maintains the ignore list stored in the IgnoreContacts table. Tapping add opens the system
 * contact picker with request code 10, and onActivityResult passes the picked contact to
 * importContacts. importContacts reads the contact's display name and phone numbers, normalizes
 * each number with libphonenumber and compares it with the list in memory. A single new number is
 * saved directly, while several are offered in a multi-select dialog. onSelected and onDeselected
 * then save or delete rows and keep the contacts list and its adapter in step.
 */
package com.dalsafen.acrpro;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalsafen.adapter.ContactDeleteListener;
import com.dalsafen.adapter.ContactSelectionListener;
import com.dalsafen.adapter.IgnoreListAdapter;
import com.dalsafen.adapter.MultiSelectAdapter;
import com.dalsafen.data.IgnoreContact;
import com.dalsafen.data.Setting;
import com.dalsafen.utill.AppConstants;
import com.dalsafen.utill.CallRecorderUtils;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.util.ArrayList;
import java.util.Collections;

@SuppressLint("ShowToast")
public class ContactListActivity extends Activity implements View.OnClickListener, ContactDeleteListener, ContactSelectionListener {
    ListView listView;
    TextView emptyView;
    ImageView addButton;
    ImageView backButton;
    LinearLayout layout;
    /**
     * Holds IgnoreContact objects; it is replaced by loadIgnoredContacts and edited in place by
     * the import, select, deselect and delete callbacks.
     */
    ArrayList contacts = new ArrayList();
    IgnoreListAdapter adapter;
    public final int maxContacts = 10;

    // Every number gets the same label, whatever its phone type
    private ContactEntry createContact(int type, String number) {
        return new ContactEntry(this, "2", number, number);
    }

    private ArrayList loadPhoneContacts(Uri uri) {
        ArrayList nums = new ArrayList();

        // The first query reads the picked contact's _ID; if the cursor is empty, id stays null
        // when the phone query runs.
        Cursor cursor = getContentResolver().query(uri, new String[]{ContactsContract.Contacts._ID}, null, null, null);
        String id = null;
        if (cursor.moveToFirst()) {
            id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
        }
        cursor.close();
        // The second query fetches every phone row belonging to that contact id.
        cursor = getContentResolver().query(Phone.CONTENT_URI, null,
                Phone.CONTACT_ID + " = ?", new String[]{id}, null);
        while (cursor.moveToNext()) {
            // Because createContact ignores its type argument, every branch of the switch below
            // does the same thing: it adds the number unless it is already listed.
            int phoneType = cursor.getInt(cursor.getColumnIndex(Phone.TYPE));
            String number = cursor.getString(cursor.getColumnIndex(Phone.NUMBER));
            // Phone types without a case here, such as TYPE_MAIN, are added as they are.
            switch (phoneType) {
                case Phone.TYPE_CUSTOM:
                    addIfAbsent(createContact(0, number), nums);
                    break;
                case Phone.TYPE_HOME:
                    addIfAbsent(createContact(1, number), nums);
                    break;
                case Phone.TYPE_MOBILE:
                    addIfAbsent(createContact(2, number), nums);
                    break;
                case Phone.TYPE_WORK:
                    addIfAbsent(createContact(3, number), nums);
                    break;

                case Phone.TYPE_FAX_WORK:
                    addIfAbsent(createContact(4, number), nums);
                    break;
                case Phone.TYPE_FAX_HOME:
                    addIfAbsent(createContact(5, number), nums);
                    break;
                case Phone.TYPE_PAGER:
                    addIfAbsent(createContact(6, number), nums);
                    break;
                case Phone.TYPE_OTHER:
                    addIfAbsent(createContact(7, number), nums);
                    break;
                case Phone.TYPE_CALLBACK:
                    addIfAbsent(createContact(8, number), nums);
                    break;
                case Phone.TYPE_OTHER_FAX:
                    addIfAbsent(createContact(13, number), nums);
                    break;
                case Phone.TYPE_RADIO:
                    addIfAbsent(createContact(14, number), nums);
                    break;
                case Phone.TYPE_TELEX:
                    addIfAbsent(createContact(15, number), nums);
                    break;
                case Phone.TYPE_WORK_MOBILE:
                    addIfAbsent(createContact(17, number), nums);
                    break;
                case Phone.TYPE_WORK_PAGER:
                    addIfAbsent(createContact(18, number), nums);
                    break;
                default:
                    addIfAbsent(createContact(phoneType, number), nums);
                    break;
            }
        }
        // nums keeps the order of the phone rows, minus exact duplicates.
        cursor.close();
        return nums;
    }

    private void setupViews() {
        layout = (LinearLayout) findViewById(R.id.linearLayoutM);
        listView = (ListView) findViewById(R.id.contact_listview);
        emptyView = (TextView) findViewById(R.id.emptyElement);
        backButton = (ImageView) findViewById(R.id.back);
        addButton = (ImageView) findViewById(R.id.addContact);
        addButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        loadIgnoredContacts();
    }

    private void importContacts(Intent intent) {
        try {
            ArrayList selectableContacts = new ArrayList();
            Uri uri = intent.getData();
            // Name and numbers come from the same picked Uri, and every IgnoreContact built below
            // gets this one name.
            String name = getDisplayName(uri);
            ArrayList<ContactEntry> nums = loadPhoneContacts(uri);

            if (nums != null) {
                // Branches on the count: several numbers go to a selection dialog, none gives a
                // message, and exactly one is saved at once.
                if (nums.size() > 1) {
                    for (ContactEntry entry : nums) {
                        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
                        try {
                            // Parsing with region "IN" reduces a number to its national digits,
                            // e.g. "+91 98765 43210" and "098765 43210" both become "9876543210";
                            // a number that fails to parse keeps its raw text.
                            String num = phoneUtil.parse(entry.number, "IN").getNationalNumber() + "";
                            entry.number = num;
                        } catch (NumberParseException numberParseException) {
                            System.err.println("NumberParseException was thrown: " + numberParseException.toString());
                        }

                        IgnoreContact contact = new IgnoreContact(null, name, entry.number, false, entry.label, null, null, null, null, getApplicationContext());
                        boolean alreadyExist = false;
                        for (Object obj : contacts) {
                            IgnoreContact listed = (IgnoreContact) obj;
                            // A null number on either side counts as a match, so such an entry is
                            // never offered; unlike the single-number branch, this loop does not
                            // stop at the first match.
                            if (contact.getContactNo() == null || listed.getContactNo() == null || listed.getContactNo().trim().equals(contact.getContactNo().trim())) {
                                alreadyExist = true;
                            }

                        }
                        if (!alreadyExist) {

                            selectableContacts.add(contact);

                        }


                    }

                    // Nothing is saved in this branch; saving is left to onSelected.
                    if (selectableContacts.size() > 0) {
                        showMultiSelectDialog(selectableContacts);
                    } else {
                        // Every number was already listed, so no dialog opens.
                        Toast.makeText(getApplicationContext(), R.string.sAlreadyExist, 100).show();
                    }
                } else if (nums.size() == 0) {
                    String noNumberMessage = getResources().getString(R.string.sContactNo);
                    Toast.makeText(getApplicationContext(), noNumberMessage, 100).show();

                } else if (nums.size() == 1) {

                    // A null number skips the save without showing any message.
                    if (nums.get(0).number != null) {
                        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
                        try {
                            Phonenumber.PhoneNumber phoneNumberProto = phoneUtil.parse(nums.get(0).number, "IN");
                            String num = phoneNumberProto.getNationalNumber() + "";
                            nums.get(0).number = num;
                        } catch (NumberParseException numberParseException) {
                            System.err.println("NumberParseException was thrown: " + numberParseException.toString());
                        }

                        IgnoreContact contact = new IgnoreContact(null, name, nums.get(0).number, true, nums.get(0).label, null, null, null, null, getApplicationContext());
                        boolean alreadyExist = false;
                        for (Object obj : contacts) {
                            IgnoreContact listed = (IgnoreContact) obj;
                            // A missing number on either side ends the import without saving
                            if (contact.getContactNo() == null || listed.getContactNo() == null) {
                                return;
                            }
                            // The break stops at the first trimmed match; trimming makes "
                            // 9876543210" equal to "9876543210".
                            if (listed.getContactNo().trim().equals(contact.getContactNo().trim())) {
                                alreadyExist = true;
                                break;
                            }

                        }
                        if (!alreadyExist) {
                            // save returns the new row id; a value of 0 or less means nothing was
                            // stored, so the list is left as it was.
                            long rowId = contact.save();
                            if (rowId > 0) {
                                contact.setRowId("" + rowId);
                                contacts.add(contact);
                                // New rows are sorted with ContactNameComparator, while
                                // loadIgnoredContacts sorts with ContactComparator.
                                Collections.sort(contacts, new ContactNameComparator(this));
                                adapter.notifyDataSetChanged();

                            }
                        } else {
                            Toast.makeText(getApplicationContext(), R.string.sAlreadyExist, 100).show();
                        }
                    }

                }
            }
        } catch (Exception e) {
            // Any failure during the import, including a failed contact query, shows the same
            // message as a contact with no numbers.
            String noNumberMessage = getResources().getString(R.string.sContactNo);
            Toast.makeText(getApplicationContext(), noNumberMessage, 100).show();
            e.printStackTrace();
        }
    }

    private void addIfAbsent(ContactEntry entry, ArrayList nums) {
        boolean alreadyExist = false;
        if (nums.size() > 0) {
            for (Object obj : nums) {
                ContactEntry existing = (ContactEntry) obj;
                // Duplicates are judged by exact equality of the raw strings before any parsing,
                // so "+91 98765 43210" and "9876543210" are both kept.
                if (existing.number.equals(entry.number)) {
                    alreadyExist = true;
                    break;
                }
            }
        }
        if (!alreadyExist) {
            nums.add(entry);
        }
    }

    private void showMultiSelectDialog(ArrayList contactSelected) {

        // setCancelable(false) below makes the back key and outside taps ignored, leaving the
        // dialog's back button as its way to close.
        final Dialog multiSelectDialog = new Dialog(this, R.style.MyAlertDialogStyle);
        multiSelectDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        multiSelectDialog.setContentView(R.layout.multicontact_select);
        ListView multiSelectListView;
        multiSelectListView = (ListView) multiSelectDialog.findViewById(R.id.multiselect_listview);
        ImageView backButton = (ImageView) multiSelectDialog.findViewById(R.id.back);
        backButton.setOnClickListener(new DialogDismissListener(this, multiSelectDialog));
        MultiSelectAdapter adapter = new MultiSelectAdapter(contactSelected, getApplicationContext(), this);
        multiSelectListView.setAdapter(adapter);
        multiSelectDialog.setCancelable(false);

        multiSelectDialog.show();
        // The window size is set once the dialog is showing, so it spans the screen width while
        // fitting its content's height.
        multiSelectDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

    }

    private String getDisplayName(Uri contactUri) {

        String name = null;

        // Reads all columns of the picked contact; if there is no row, the name stays null.
        Cursor c = getContentResolver().query(contactUri, null, null, null, null);

        if (c.moveToFirst()) {

            name = c.getString(c.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
        }
        c.close();
        return name;
    }

    private void loadIgnoredContacts() {
        Context context = getApplicationContext();
        contacts = IgnoreContact.loadContacts(context, "Select * from IgnoreContacts");
        // This sort order fixes the positions that IgnoreListAdapter reports to onItemDeleted.
        Collections.sort(contacts, new ContactComparator(this));
        adapter = new IgnoreListAdapter(contacts, getApplicationContext(), this);
        listView.setAdapter(adapter);
        listView.setEmptyView(emptyView);
    }

    @Override
    public void onItemDeleted(int position) {
        // Removes only the in-memory row at that position and redraws the list; no database call
        // is made here.
        contacts.remove(position);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onSelected(IgnoreContact contact) {
        // Works like the single-number save: a row id above 0 adds the contact, re-sorts the list
        // and refreshes the adapter.
        long rowId = contact.save();
        if (rowId > 0) {
            contact.setRowId("" + rowId);
            contacts.add(contact);
            Collections.sort(contacts, new ContactNameComparator(this));
            adapter.notifyDataSetChanged();

        }
    }

    @Override
    public void onDeselected(IgnoreContact contact) {
        // lastIndexOf relies on IgnoreContact's equals. The index is found before the database
        // delete and used only if deleteWhere reports at least one removed row.
        int indexOfElement = contacts.lastIndexOf(contact);
        long status = contact.deleteWhere("_id=?", contact.getRowId());
        if (status > 0) {
            contacts.remove(indexOfElement);
            adapter.notifyDataSetChanged();
        }


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 10 matches the request code used by the add button; when no data comes back, nothing
            // is imported.
            case 10:
                if (data != null) {
                    importContacts(data);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.addContact:

                // Opens the system contact picker; the picked contact's Uri returns in
                // onActivityResult.
                startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), 10);


                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.contact_list);
        setupViews();
        AppConstants.applyFont(this, layout);

    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            CallRecorderUtils.deleteTempFolder();
            Setting setting = Setting.loadByName(this, "LANG");
            // If the LANG setting cannot be loaded, the exception is caught below, so the locale
            // stays unchanged and the notification is not cancelled.
            if (setting.getParameterName().equals("LANG")) {
                CallRecorderUtils.setAppLocale(setting.getValue(), this);
            }
            DetectPhoneCall.cancelNotification(getApplicationContext());

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

}
