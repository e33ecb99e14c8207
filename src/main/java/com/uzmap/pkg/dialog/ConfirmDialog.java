package com.uzmap.pkg.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * An alert with a confirm and a cancel button; the listener hears BUTTON_POSITIVE for confirm and
 * BUTTON_NEGATIVE for cancel.
 */
public final class ConfirmDialog {

	/**
	 * Each setter returns this Builder, so confirm and cancel can be chained without casting back
	 * from AlertDialog.Builder.
	 */
	public static class Builder extends AlertDialog.Builder {

		public Builder(Context context, CharSequence title) {
			super(context);
			// The title is fixed at construction; setTitle later replaces it.
			setTitle(title);
		}

		public Builder setConfirmButton(CharSequence text, DialogInterface.OnClickListener listener) {
			setPositiveButton(text, listener);
			return this;
		}

		public Builder setCancelButton(CharSequence text, DialogInterface.OnClickListener listener) {
			setNegativeButton(text, listener);
			return this;
		}
	}
}
