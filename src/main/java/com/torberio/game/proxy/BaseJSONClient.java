/*
 * Base for form-POST requests to the game-agent host. A subclass supplies the form, the URL, the
 * loading and failure texts, and the mapping from reply JSON to a result. execute resolves the URL
 * and collects the form on the calling thread, shows an optional ProgressDialog, posts and parses
 * on an AsyncTask worker, and then dismisses the dialog, shows the optional toast and calls the
 * listener on the main thread.
 */
package com.torberio.game.proxy;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.torberio.game.proxy.util.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * POSTs collectParameters as a form to getUrl(), whose %HOSTURL% is the manifest's
 * XMGAME_HOST_URL, off the main thread, and hands getResult of the JSON reply (null on any
 * failure) to the listener on the main thread.
 */
public abstract class BaseJSONClient<P, R> {

	/**
	 * Always called, with null on failure as well as with a result.
	 */
	public interface ResultListener<R> {
		void onResult(R result);
	}

	final Context context;

	public BaseJSONClient(Context context) {
		this.context = context;
	}

	/**
	 * Runs on the calling thread before the task; null values are sent as empty fields.
	 */
	abstract Map<String, String> collectParameters(P params);

	/**
	 * Runs on the worker thread; returning null counts as failure and shows the failure toast.
	 */
	abstract R getResult(JSONObject json);

	/**
	 * @return 请求时显示的Loading文字，null则不显示
	 */
	abstract String getLoadingMessage();

	/**
	 * @return 请求失败时toast的文字，null则不显示
	 */
	abstract String getFailedMessage();

	/**
	 * May contain %HOSTURL%, which execute replaces with the manifest host.
	 */
	abstract String getUrl();

	public void execute(final P params, final ResultListener<R> listener) {
		// String.valueOf turns a missing meta value into the text null, which then ends up in the
		// host part.
		final String url = getUrl().replace("%HOSTURL%",
				String.valueOf(XMUtils.getManifestMeta(context, "XMGAME_HOST_URL")));
		final Map<String, String> form = collectParameters(params);

		new AsyncTask<Void, Void, R>() {

			private ProgressDialog loading;

			@Override
			protected void onPreExecute() {
				// Shown on the main thread before the request, and only when a loading text is
				// given.
				if (getLoadingMessage() != null) {
					loading = ProgressDialog.show(context, null, getLoadingMessage());
				}
			}

			@Override
			protected R doInBackground(Void... nothing) {
				try {
					// Both the network call and getResult run on the worker; a reply that is not a
					// JSON object throws JSONException and gives null.
					return getResult(new JSONObject(post(url, form)));
				} catch (IOException | JSONException e) {
					LogUtils.e("request failed: " + url, e);
					return null;
				}
			}

			@Override
			protected void onPostExecute(R result) {
				// The dialog is dismissed whatever the outcome, before the listener runs.
				if (loading != null) {
					loading.dismiss();
				}
				// The listener still gets null after the toast, so callers must handle null.
				if (result == null && getFailedMessage() != null) {
					Toast.makeText(context, getFailedMessage(), Toast.LENGTH_SHORT).show();
				}
				listener.onResult(result);
			}
		}.execute();
	}

	private static String post(String url, Map<String, String> form) throws IOException {
		StringBuilder body = new StringBuilder();
		for (Map.Entry<String, String> field : form.entrySet()) {
			if (body.length() > 0) {
				body.append('&');
			}
			// Null values become empty fields, e.g. a=null and b="x y" encode as a=&b=x+y; field
			// order follows the map's iteration.
			String value = field.getValue() == null ? "" : field.getValue();
			body.append(URLEncoder.encode(field.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(value, "UTF-8"));
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(5 * 1000);
		conn.setReadTimeout(10 * 1000);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		OutputStream out = conn.getOutputStream();
		out.write(body.toString().getBytes("UTF-8"));
		out.close();
		// An HTTP error status throws IOException here.
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream reply = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len;
		while ((len = in.read(buffer)) != -1) {
			reply.write(buffer, 0, len);
		}
		in.close();
		return reply.toString("UTF-8");
	}
}
