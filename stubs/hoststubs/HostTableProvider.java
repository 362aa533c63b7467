package hoststubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.Robolectric;

/**
 * Stand-in for the phone's own content providers that Robolectric has none of: the SMS store
 * (content://sms), the call log (content://call_log/calls) and the contacts
 * (content://com.android.contacts/...). It is not the phone's provider, only a small real store:
 * an in-memory SQLite database where the non-numeric path segments of a URI name a table
 * (content://sms/ is "sms", content://call_log/calls is "calls", Phone.CONTENT_URI is
 * "data_phones") and a trailing number is a row's _id. Columns are added as rows or queries name
 * them, so a run seeds it by inserting rows as the phone would have them.
 */
public class HostTableProvider extends ContentProvider {
	private static final Pattern MISSING_COLUMN = Pattern.compile("(?:no such column: |has no column named )(\\w+)");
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
		db.execSQL("CREATE TABLE IF NOT EXISTS " + table + " (_id INTEGER PRIMARY KEY AUTOINCREMENT)");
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

	/** Runs a statement, adding the column that SQLite names as missing until it runs. */
	private <T> T withColumns(String table, Supplier<T> statement) {
		while (true) {
			try {
				return statement.get();
			} catch (SQLiteException e) {
				Matcher missing = MISSING_COLUMN.matcher(String.valueOf(e.getMessage()));
				if (!missing.find())
					throw e;
				String column = missing.group(1);
				// Ids are numbers in the phone's stores, so "x_id = ?" matches them as it does there.
				db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + column + (column.endsWith("_id") ? " INTEGER" : ""));
			}
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		String table = table(uri);
		return withColumns(table, () -> db.query(table, projection, where(uri, selection), selectionArgs, null, null, sortOrder));
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		String table = table(uri);
		long id = withColumns(table, () -> db.insertOrThrow(table, null, values));
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		String table = table(uri);
		return withColumns(table, () -> db.update(table, values, where(uri, selection), selectionArgs));
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		String table = table(uri);
		return withColumns(table, () -> db.delete(table, where(uri, selection), selectionArgs));
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
