package standin;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.gartavia.toufang.JuHeHuaWeiChannelTool;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the app market's content provider that JuHeHuaWeiChannelTool queries. For a
 * package that record() was given it answers one row of five columns: the package, the times it
 * entered the market, finished installing and started downloading, and its track-id JSON.
 */
public class AppMarketProvider extends ContentProvider {

	private static final String[] COLUMNS = { "packageName", "enterAgTime", "installedFinishTime",
			"startDownloadTime", "trackId" };
	private static final Map<String, Object[]> rows = new ConcurrentHashMap<String, Object[]>();

	/**
	 * The authority that JuHeHuaWeiChannelTool queries, to register this provider under.
	 */
	public static String authority() throws ReflectiveOperationException {
		java.lang.reflect.Field uri = JuHeHuaWeiChannelTool.class.getDeclaredField("PROVIDER_URI");
		uri.setAccessible(true);
		return Uri.parse((String) uri.get(null)).getAuthority();
	}

	/**
	 * Records that the package was installed from the market now, with this track-id JSON.
	 */
	public static void record(String packageName, String trackId) {
		long now = System.currentTimeMillis();
		rows.put(packageName, new Object[] { packageName, now - 60000, now, now - 30000, trackId });
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		Object[] row = selectionArgs == null ? null : rows.get(selectionArgs[0]);
		if (row == null) {
			return null;
		}
		MatrixCursor cursor = new MatrixCursor(COLUMNS);
		cursor.addRow(row);
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException("read-only");
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("read-only");
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("read-only");
	}
}
