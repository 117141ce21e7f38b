/*
 * A button listener whose onClick does nothing, so a dialog using it just closes by the platform's
 * default button handling.
 */
package com.torberio.game.proxy;

import android.content.DialogInterface;

class ErrorDialogClickListener implements DialogInterface.OnClickListener {

	ErrorDialogClickListener() {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

	}
}
