/*
 * Process-wide singleton that sends one analytics JSON object per call. doPostAction reads the
 * target URL from NORTALOR_SERVER_URL on the calling thread and posts on an AsyncTask worker. The
 * reply text, or null, then goes to the NortaLorWebResult on the main thread.
 */
package com.nortalor.tools;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.nortalor.interfaces.NortaLorWebResult;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * Posts analytics payloads as JSON to the manifest's NORTALOR_SERVER_URL.
 */
public class NortaLorWebApi {

	private static NortaLorWebApi webApi;

	public static synchronized NortaLorWebApi instance() {
		if (webApi == null) {
			webApi = new NortaLorWebApi();
		}
		return webApi;
	}

	/**
	 * Posts off the main thread; the reply body, or null on failure, goes to result on the main
	 * thread.
	 */
	public void doPostAction(Activity activity, final JSONObject json, final NortaLorWebResult result) {
		// Read on the calling thread before the task starts; the worker uses this fixed value.
		final String url = HyAppApis.getMetaData(activity, "NORTALOR_SERVER_URL");
		new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... nothing) {
				try {
					// Runs on the worker thread; only IOException is caught, which covers connect
					// and write errors and an HTTP status of 400 or above.
					return post(url, json.toString());
				} catch (IOException e) {
					Log.e("NortaLor", "post to " + url + " failed", e);
					return null;
				}
			}

			@Override
			protected void onPostExecute(String res) {
				// onPostExecute runs on the main thread, so the result handler may touch views.
				result.result(res);
			}
		}.execute();
	}

	private static String post(String url, String body) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// Allows 5 s to connect and 10 s for each read.
		conn.setConnectTimeout(5 * 1000);
		conn.setReadTimeout(10 * 1000);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
		OutputStream out = conn.getOutputStream();
		out.write(body.getBytes("UTF-8"));
		out.close();
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream reply = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len;
		// read returns -1 at the end of the stream; chunks of up to 1024 bytes are appended, e.g.
		// a 2500-byte reply takes three reads of data.
		while ((len = in.read(buffer)) != -1) {
			reply.write(buffer, 0, len);
		}
		in.close();
		return reply.toString("UTF-8");
	}
}
