/*
 * Shows a splash image loaded from an asset file. loadImage opens and decodes the asset on an
 * AsyncTask background thread, then on the UI thread either sets the bitmap and calls
 * onLoadSuccess, or calls onLoadFailed when the asset could not be opened or decoded.
 */
package com.torberio.game.proxy;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import com.torberio.game.proxy.util.LogUtils;

import java.io.IOException;
import java.io.InputStream;

public class XMAssetSpash extends XMBaseImageSplash {

	private String assetPath;

	public XMAssetSpash(View rootView, ImageView splash, String assetPath) {
		super(rootView, splash);
		this.assetPath = assetPath;

	}

	@Override
	void loadImage(final Activity context, final ImageView imageView,
			final LoadSplashCallback callback) {

		new AsyncTask<String, Integer, Bitmap>() {

			@Override
			protected Bitmap doInBackground(String... assets) {

				Bitmap bitmap = null;

				// The path comes from the field rather than the task's arguments, and the stream
				// is closed on both paths by try-with-resources.
				try (InputStream ins = context.getAssets().open(
						XMAssetSpash.this.assetPath)) {

					bitmap = BitmapFactory.decodeStream(ins);

				} catch (IOException e) {
					LogUtils.e("load asset splash failed : "
							+ XMAssetSpash.this.assetPath, e);

				}

				return bitmap;
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {

				// Null covers both an IOException above and a stream that BitmapFactory could not
				// decode.
				if (bitmap == null) {
					callback.onLoadFailed();

				} else {
					imageView.setImageBitmap(bitmap);
					callback.onLoadSuccess();
				}
			}
		}.execute(assetPath);

	}

}
