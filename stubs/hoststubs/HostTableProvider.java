package hoststubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;

/**
 * Stand-in for the phone's own content providers that Robolectric has none of: the SMS store
 * (content://sms), the call log (content://call_log/calls) and the contacts
 * (content://com.android.contacts/...). It is not the phone's provider, only a small real store:
 * an in-memory SQLite database where the non-numeric path segments of a URI name a table
 * (content://sms/ is "sms", content://call_log/calls is "calls", Phone.CONTENT_URI is
 * "data_phones") and a trailing number is a row's _id. Each table is made, when first used, with
 * the phone's columns that the app and its runs read and write (COLUMNS): a name that goes on
 * past a known one (data_phones, contacts_lookup_<key>, phone_lookup_<number>, sms_inbox) takes
 * the columns of the longest such one. A column the phone's table lacks fails as on the phone,
 * and a URI of no known table is refused. A run seeds it by inserting rows as the phone has them.
 */
public class HostTableProvider extends ContentProvider {
	/** The phone's columns of each table, past _id; ids are numbers, so "x_id = ?" matches as there. */
	private static final Map<String, String> COLUMNS = new LinkedHashMap<String, String>();
	static {
		String contacts = "lookup TEXT, display_name TEXT, has_phone_number INTEGER, photo_id INTEGER";
		StringBuilder data = new StringBuilder("raw_contact_id INTEGER, contact_id INTEGER, mimetype TEXT, is_super_primary INTEGER");
		for (int i = 1; i < 15; i++)
			data.append(", data" + i + " TEXT");
		data.append(", data15 BLOB");
		COLUMNS.put("sms", "thread_id INTEGER, address TEXT, person INTEGER, date INTEGER, read INTEGER, type INTEGER, body TEXT");
		COLUMNS.put("calls", "number TEXT, date INTEGER, type INTEGER");
		COLUMNS.put("contacts", contacts);
		COLUMNS.put("phone_lookup", contacts + ", number TEXT");
		COLUMNS.put("raw_contacts", "contact_id INTEGER, account_type TEXT, account_name TEXT");
		COLUMNS.put("data", data.toString());
		COLUMNS.put("contacts_photo", data.toString()); // contacts/<id>/photo: the contact's photo data row
	}

	private final SQLiteDatabase db = SQLiteDatabase.create(null);

	/** Registers one store each for the SMS, call-log and contacts authorities of this run. */
	public static void Register() {
		for (String authority : new String[] { "sms", "call_log", "com.android.contacts" })
			Robolectric.setupContentProvider(HostTableProvider.class, authority);
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	private String table(Uri uri) {
		List<String> names = new ArrayList<String>();
		for (String segment : uri.getPathSegments())
			if (!segment.matches("\\d+"))
				names.add(segment.replaceAll("\\W", "_"));
		String table = names.isEmpty() ? uri.getAuthority().replaceAll("\\W", "_") : String.join("_", names);
		String known = null;
		for (String name : COLUMNS.keySet())
			if ((table.equals(name) || table.startsWith(name + "_")) && (known == null || name.length() > known.length()))
				known = name;
		if (known == null)
			throw new IllegalArgumentException("Unknown URI " + uri);
		db.execSQL("CREATE TABLE IF NOT EXISTS " + table + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + COLUMNS.get(known) + ")");
		return table;
	}

	/** The selection narrowed to the row a URI ending in a number names. */
	private String where(Uri uri, String selection) {
		String last = uri.getLastPathSegment();
		if (last == null || !last.matches("\\d+"))
			return selection;
		String byId = "_id = " + last;
		return selection == null ? byId : "(" + selection + ") AND " + byId;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return db.query(table(uri), projection, where(uri, selection), selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return ContentUris.withAppendedId(uri, db.insertOrThrow(table(uri), null, values));
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return db.update(table(uri), values, where(uri, selection), selectionArgs);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return db.delete(table(uri), where(uri, selection), selectionArgs);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
