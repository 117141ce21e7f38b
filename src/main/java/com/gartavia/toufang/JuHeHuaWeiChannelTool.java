/*
 * Reads an install-attribution record for this app from the app market content provider at
 * PROVIDER_URI and keeps two of its values in static fields for later lookup.
 * initHuaWeiChannelInfo acts only when JuHeXmlTools.readXmlMsg returns "HuaWeiCore" for
 * Channel_Name in channel_config.xml. It queries the provider with the bundle id from JuHeAppInfo,
 * takes the track id string from the first row, parses it as JSON and stores its channel and
 * callback values. getChannelId and getCallbackInfo just return those fields, so they give null
 * until an init call has parsed a track id that holds those keys.
 */
package com.gartavia.toufang;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.gartavia.tools.JuHeAppInfo;
import com.gartavia.utils.JuHeXmlTools;

import org.json.JSONObject;

public class JuHeHuaWeiChannelTool {
    private static final String TAG = "huaweichannel";
    private static final String PROVIDER_URI = "content://com.huawei.appmarket.commondata/item/5";
    /**
     * Column positions in the first row of the provider's cursor; index 0 is never read.
     */
    private static final int INDEX_ENTER_AG_TIME = 1;
    private static final int INDEX_INSTALLED_FINISH_TIME = 2;
    private static final int INDEX_START_DOWNLOAD_TIME = 3;
    private static final int INDEX_TRACKID = 4;
    /**
     * Static state shared by the init method and the getters, null until a successful parse sets
     * it.
     */
    private static String channel = null;
    private static String callback_info = null;

    /**
     * Every failure is logged and swallowed, so callers get no error signal and must check the
     * getters for null.
     */
    public static void initHuaWeiChannelInfo(Context context) {
        String channelName = JuHeXmlTools.readXmlMsg(context, "channel_config.xml", "Channel_Name");
        if ("HuaWeiCore".equals(channelName)) {
            String packageName = JuHeAppInfo.instance().getBundleId(context);
            Cursor cursor = null;
            Uri uri = Uri.parse(PROVIDER_URI);
            ContentResolver contentResolver = context.getContentResolver();
            String trackId = null;
            try {
                // The package name is the only selection argument and the selection is null, so
                // the provider decides how to match it; all columns are requested.
                cursor = contentResolver.query(uri, null, null, new String[] {
                        packageName
                }, null);
                if (cursor != null) {
                    // Only the first row is used and the result of moveToFirst is not checked; any
                    // exception from the reads below goes to the catch and leaves trackId null.
                    cursor.moveToFirst();
                    Log.i(TAG, "packageName= " + packageName);
                    // Rows with four or fewer columns are treated as unsupported, because the
                    // track id is read at index 4.
                    if (cursor.getColumnCount() > INDEX_TRACKID) {
                        Log.i(TAG, "enter AppGallery time = " + cursor
                                .getString(INDEX_ENTER_AG_TIME));
                        Log.i(TAG, "installed time = " + cursor
                                .getString(INDEX_INSTALLED_FINISH_TIME));
                        Log.i(TAG, "download time = " + cursor
                                .getString(INDEX_START_DOWNLOAD_TIME));
                        Log.i(TAG, "track id = " + cursor
                                .getString(INDEX_TRACKID));
                        trackId = cursor
                                .getString(INDEX_TRACKID);
                    } else {
                        Log.e(TAG, "AppGallery not support");
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "Exception 1");
            } finally {
                // The finally block closes the cursor whether the reads succeeded or threw.
                if (cursor != null)
                    cursor.close();
            }

            // An empty or null track id is only logged; control still falls through to the parse,
            // which gives no JSON object for it, so the second catch handles it.
            if (TextUtils.isEmpty(trackId)) {
                Log.e(TAG, "empty 1");
            }
            try {
                // Example: a track id of {"channel":"c1","callback":"cb"} stores c1 and cb, while
                // taskid, subTaskId and RTAID are only logged. A parse failure leaves both fields
                // at their previous values.
                JSONObject json = new JSONObject(trackId);
                Log.i(TAG, "json channel id = " + json.optString("channel"));
                Log.i(TAG, "json callback = " + json.opt("callback"));
                Log.i(TAG, "json taskid = " + json.opt("taskid"));
                Log.i(TAG, "json subTaskId = " + json.opt("subTaskId"));
                Log.i(TAG, "json RTAID = " + json.opt("RTAID"));
                // A missing "channel" or "callback" key stores null, so both fields always come
                // from the same track id.
                channel = json.optString("channel", null);
                callback_info = json.optString("callback", null);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "Exception 2");
            }
        }
    }

    public static String getChannelId() {
        return channel;
    }

    public static String getCallbackInfo() {
        return callback_info;
    }

    
}
