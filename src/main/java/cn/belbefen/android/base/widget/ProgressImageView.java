/*
 * Runs a held animation on an image view only while it is shown and attached: setting the view to
 * GONE or detaching it clears the animation, and becoming visible again or attaching restarts it
 * if one is held.
 */
package cn.belbefen.android.base.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

public class ProgressImageView extends ImageView{
	private Animation mAnimation;


	public ProgressImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mAnimation == null) {

		}
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		// INVISIBLE is treated like VISIBLE here, so only GONE stops the animation.
		if (visibility == View.GONE) {
			clearAnimation();
		} else {
			if (mAnimation != null) {
				startAnimation(mAnimation);
			}
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mAnimation != null) {
			startAnimation(mAnimation);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		clearAnimation();
	}
}
