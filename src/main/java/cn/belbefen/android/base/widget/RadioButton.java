/*
 * Radio button that remembers the last drawable given to setButtonDrawable and, on API level 16
 * only, widens the left compound padding by that drawable's intrinsic width so the text starts
 * after the button.
 */
package cn.belbefen.android.base.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;

public class RadioButton extends android.widget.RadioButton{
	private Drawable mButtonDrawable;

	public RadioButton(Context context) {
		this(context, null);
	}

	public RadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setButtonDrawable(Drawable d) {
		super.setButtonDrawable(d);
		mButtonDrawable = d;
	}

	@Override
	public int getCompoundPaddingLeft() {
		int padding;
		// Other API levels keep the platform padding unchanged, and a null drawable adds nothing.
		if (Build.VERSION.SDK_INT == 16) {
			padding = super.getCompoundPaddingLeft();
			if (mButtonDrawable != null) {
				padding += mButtonDrawable.getIntrinsicWidth();
			}
		} else {
			padding = super.getCompoundPaddingLeft();
		}
		return padding;
	}
}
