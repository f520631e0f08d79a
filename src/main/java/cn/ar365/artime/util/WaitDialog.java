/*
 * A spinner-style progress dialog with no title bar, an empty message, and no dismissal by a touch
 * outside it.
 */
package cn.ar365.artime.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.Window;

public class WaitDialog extends ProgressDialog{

	public WaitDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCanceledOnTouchOutside(false);
		setProgressStyle(STYLE_SPINNER);
		setMessage("");
	}
}
