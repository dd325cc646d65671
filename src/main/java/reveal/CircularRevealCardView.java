/*
 * Material card view that can be clipped by a circular reveal animation. It hands drawing, opacity
 * and reveal state to a CircularRevealHelper, which calls back into actualDraw and actualIsOpaque
 * to reach the plain card rendering.
 */
package reveal;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.circularreveal.CircularRevealHelper;
import com.google.android.material.circularreveal.CircularRevealWidget;

public class CircularRevealCardView extends MaterialCardView implements CircularRevealWidget {

	/**
	 * Holds all reveal state; it is final and set once in the only constructor.
	 */
	private final CircularRevealHelper helper;

	public CircularRevealCardView(Context context) {
		super(context);
		helper = new CircularRevealHelper(this);
	}

	@Override
	public void buildCircularRevealCache() {
		helper.buildCircularRevealCache();
	}

	@Override
	public void destroyCircularRevealCache() {
		helper.destroyCircularRevealCache();
	}

	/**
	 * Skips the helper and draws the card itself. The helper calls this, so routing it through
	 * draw() would recurse.
	 */
	@Override
	public void actualDraw(Canvas canvas) {
		super.draw(canvas);
	}

	/**
	 * Unlike isOpaque(), this skips the helper and reports the card's own opacity.
	 */
	@Override
	public boolean actualIsOpaque() {
		return super.isOpaque();
	}

	// The super constructor draws and asks for opacity before the helper exists.
	@Override
	public void draw(Canvas canvas) {
		if (helper != null) {
			helper.draw(canvas);
		} else {
			super.draw(canvas);
		}
	}

	@Override
	public boolean isOpaque() {
		return helper != null ? helper.isOpaque() : super.isOpaque();
	}

	/**
	 * Reveal info, overlay drawable and scrim colour all live in the helper, so these getters and
	 * setters only forward to it.
	 */
	@Override
	public void setRevealInfo(@Nullable CircularRevealWidget.RevealInfo revealInfo) {
		helper.setRevealInfo(revealInfo);
	}

	@Override
	@Nullable
	public CircularRevealWidget.RevealInfo getRevealInfo() {
		return helper.getRevealInfo();
	}

	@Override
	public void setCircularRevealOverlayDrawable(@Nullable Drawable drawable) {
		helper.setCircularRevealOverlayDrawable(drawable);
	}

	@Nullable
	public Drawable getCircularRevealOverlayDrawable() {
		return helper.getCircularRevealOverlayDrawable();
	}

	@Override
	public void setCircularRevealScrimColor(@ColorInt int i) {
		helper.setCircularRevealScrimColor(i);
	}

	@Override
	public int getCircularRevealScrimColor() {
		return helper.getCircularRevealScrimColor();
	}
}
