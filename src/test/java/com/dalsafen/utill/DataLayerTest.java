/*
 * Robolectric tests of the app's storage layer. They cover the SQLite schema and its default
 * settings, the save, load, update, count and delete cycle of record rows, and writing a setting.
 * They also cover ignore and block list matching, the serialized call-log cache, the font table,
 * and closing the contacts cursor. Each test writes through the app's own classes and checks the
 * result by reading back through them. The exact counts and defaults asserted hold only if every
 * test starts from empty tables and default settings, since one test changes a setting and others
 * insert rows.
 */
package com.dalsafen.utill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.ContactsContract;

import com.dalsafen.database.CallRecorderDatabase;
import com.dalsafen.data.FileDetailRecord;
import com.dalsafen.data.HistoryRecord;
import com.dalsafen.data.IgnoreContact;
import com.dalsafen.data.RoboBlockNumber;
import com.dalsafen.data.Setting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Arguments follow the FileDetail column order asserted in createsTablesAndDefaultSettings,
     * with null in the _id place. So "1024" lands in Field2, the "0" after CallNotes in IsFavorite
     * and the last "0" in IsEncrypt, as the getters checked after loading expect.
     */
    private static FileDetailRecord record(Context context, String name, String contactNo) {
        return new FileDetailRecord(null, name, "1 KB", null, "/rec/" + name, "Alice", contactNo,
                "2026-12-01 10:00:00", "IN", "1024", null, "0", null, null, null, null, null, "0", context);
    }

    @Test
    public void createsTablesAndDefaultSettings() {
        // The schema is expected to exist once the database is opened, so the queries below need
        // no other setup.
        SQLiteDatabase db = new CallRecorderDatabase(context).getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from FileDetail", null);
        // Order is part of the check, since record() passes its values in exactly this order.
        assertEquals(Arrays.asList("_id", "FileName", "FileSize", "ProfilePicture", "FilePath", "ContactName",
                "ContactNo", "DateTime", "Field1", "Field2", "CallNotes", "IsFavorite", "Field3", "Field4",
                "Field5", "Field6", "Field7", "IsEncrypt"), Arrays.asList(cursor.getColumnNames()));
        cursor.close();
        // count(*) always yields one row, so moveToFirst fails only if the query itself does; the
        // real check is that each table exists, as rawQuery throws on a missing table.
        for (String table : new String[]{"IgnoreContacts", "RoboBlockNumbers", "ProtectionDetail", "TempProtectionDetail"}) {
            Cursor c = db.rawQuery("select count(*) from " + table, null);
            assertTrue(c.moveToFirst());
            c.close();
        }
        String[][] defaults = {{"RECORDCALL", "1"}, {"CONFIRMBOX", "0"}, {"FIRSTRUNWARNING", "0"}, {"LANG", "en"},
                {"IGNORECONTACT", "0"}, {"FILESECURITYTYPE", "0"}, {"FONTTYPE", "1"}, {"FILEFORMATTYPE", "0"},
                {"AUDIOSOURCE", "0"}, {"FILEENCRYPTION", "0"}, {"RUNINHIDDEN", "1"}};
        // Exactly these eleven rows are expected, so a new default setting needs an entry here as
        // well.
        assertEquals(defaults.length, Setting.loadAll(context).size());
        for (String[] setting : defaults) {
            // The setting name is the failure message, so a wrong default reports its key.
            assertEquals(setting[0], setting[1], Setting.loadByName(context, setting[0]).getValue());
        }
        assertNull(Setting.loadByName(context, "NOSUCHSETTING"));
    }

    @Test
    public void recordRowIsSavedLoadedUpdatedCountedAndDeleted() {
        assertTrue(record(context, "call1.mp3", "9876543210").save() > 0);
        // "Manual" in ContactNo marks a row that is not a call. The query below selects the other
        // rows as calls, and type 1 counts those while type 0 counts the Manual ones, so each
        // insert adds one to its own count.
        assertTrue(record(context, "voice1.mp3", "Manual").save() > 0);
        assertEquals(1, FileDetailRecord.countByContactType(context, 1));
        assertEquals(1, FileDetailRecord.countByContactType(context, 0));

        ArrayList<FileDetailRecord> calls = FileDetailRecord.loadRecords(context,
                "select * from FileDetail where ContactNo != 'Manual'");
        assertEquals(1, calls.size());
        FileDetailRecord call = calls.get(0);
        assertEquals("call1.mp3", call.getFileName());
        assertEquals("/rec/call1.mp3", call.getFilePath());
        assertEquals("9876543210", call.getContactNo());
        assertEquals("1024", call.getField2());
        assertEquals("0", call.getEncrypt());

        call.setCallNotes("note");
        call.setIsFavorite("1");
        // updateWhere takes a where clause with ? placeholders plus its arguments and should
        // report one changed row. The reload below proves the change reached the table, not just
        // this object.
        assertEquals(1, call.updateWhere("_id=?", call.getRowId()));
        FileDetailRecord updated = (FileDetailRecord) FileDetailRecord.loadRecords(context,
                "select * from FileDetail where ContactNo != 'Manual'").get(0);
        assertEquals("note", updated.getCallNotes());
        assertEquals("1", updated.getIsFavorite());

        assertEquals(1, updated.deleteWhere("_id=?", updated.getRowId()));
        assertEquals(0, FileDetailRecord.countByContactType(context, 1));
    }

    @Test
    public void settingUpdateIsReadBack() {
        Setting setting = Setting.loadByName(context, AppConstants.keyRecordCall);
        setting.setValue("0");
        // For a Setting, rows are matched on ParameterName, and the value set just before is what
        // gets written.
        assertEquals(1, setting.updateWhere("ParameterName=?", AppConstants.keyRecordCall));
        assertEquals("0", Setting.loadByName(context, AppConstants.keyRecordCall).getValue());
    }

    @Test
    public void ignoreAndBlockListsMatchByNationalNumber() {
        // Both lists store the bare ten-digit number. The lookups below pass it with a +91 prefix,
        // spaces or a leading 0 and are expected to match; for example, "+91 98765 43210" must
        // find the stored 9876543210.
        new IgnoreContact(null, "Alice", "9876543210", true, null, null, null, null, null, context).save();
        new RoboBlockNumber(null, "Bob", "9123456780", true, null, null, null, null, null, context).save();

        assertTrue(IgnoreContact.isIgnored(context, "+91 98765 43210"));
        assertTrue(IgnoreContact.isIgnored(context, "09876543210"));
        // Bob's number is only on the block list and Alice's only on the ignore list, so each list
        // must be consulted on its own.
        assertFalse(IgnoreContact.isIgnored(context, "+91 91234 56780"));
        assertTrue(RoboBlockNumber.isBlocked(context, "+919123456780"));
        assertFalse(RoboBlockNumber.isBlocked(context, "9876543210"));
        // an unparsable number is looked up as given
        assertFalse(IgnoreContact.isIgnored(context, "abc"));
    }

    @Test
    public void callLogCacheRoundTripsThroughCacheStore() throws Exception {
        ArrayList<HistoryRecord> log = new ArrayList<HistoryRecord>();
        // After the round trip, getExtra2 is expected to return the last constructor argument,
        // "Alice".
        log.add(new HistoryRecord("9876543210", 1, "1700000000000", new Date(1700000000000L), "42", "Alice"));
        // loadCallLogs is expected to read the list back from the cache name used here.
        CacheStore.writeObject(context, AppConstants.callLogDetailName, log);

        ArrayList loaded = CallRecorderUtils.loadCallLogs(context);
        assertEquals(1, loaded.size());
        assertEquals("Alice", ((HistoryRecord) loaded.get(0)).getExtra2());
        // Reading leaves the cache in place: it can still be read after loadCallLogs has used it.
        assertNotNull(CacheStore.readObject(AppConstants.callLogDetailName, context));
    }

    /**
     * A cache name that was never written must throw rather than return null; any Exception
     * subclass passes.
     */
    @Test(expected = Exception.class)
    public void missingCacheFileThrows() throws Exception {
        CacheStore.readObject("NoSuchCache", context);
    }

    @Test
    public void fontUtilsFollowsTheFontDialogOrder() {
        // Indexes 0 to 5 follow the font dialog's order, and every index must give a Typeface.
        assertEquals(6, FontUtils.fontFiles.length);
        assertEquals("fonts/Ubuntu-Regular.ttf", FontUtils.fontFiles[0]);
        assertEquals("fonts/RobotoCondensed-Regular.ttf", FontUtils.fontFiles[1]);
        assertEquals("fonts/banksia.ttf", FontUtils.fontFiles[5]);
        for (int i = 0; i < 6; i++) {
            assertNotNull(FontUtils.getTypeface(context, i));
        }
    }

    @Test
    public void fetchContactsClosesTheContactsCursor() {
        final boolean[] closed = {false};
        // Clears the static resolver held by CallRecorderUtils, so the call below does not start
        // with one left over from an earlier test.
        CallRecorderUtils.contentResolver = null;
        // An empty cursor is enough: fetchContacts must close it even when there are no rows, and
        // the overridden close records that it did.
        shadowOf(context.getContentResolver()).setCursor(ContactsContract.Contacts.CONTENT_URI, new BaseCursor() {
            @Override
            public int getCount() {
                return 0;
            }

            @Override
            public void close() {
                closed[0] = true;
            }
        });
        CallRecorderUtils.fetchContacts(context);
        assertTrue(closed[0]);
    }
}
