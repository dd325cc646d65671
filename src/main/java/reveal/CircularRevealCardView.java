package reveal;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.circularreveal.CircularRevealWidget;

public class CircularRevealCardView extends MaterialCardView implements CircularRevealWidget {

	public CircularRevealCardView(Context context) {
		super(context);
	}

	@Override
	public void a() {
		throw null;
	}

	@Override
	public void b() {
		throw null;
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
	}

	@Override
	public boolean isOpaque() {
		return super.isOpaque();
	}

	@Override
	public void setRevealInfo(@Nullable CircularRevealWidget.RevealInfo revealInfo) {
		throw null;
	}

	@Override
	@Nullable
	public CircularRevealWidget.RevealInfo getRevealInfo() {
		throw null;
	}

	@Override
	public void setCircularRevealOverlayDrawable(@Nullable Drawable drawable) {
		throw null;
	}

	@Nullable
	public Drawable getCircularRevealOverlayDrawable() {
		throw null;
	}

	@Override
	public void setCircularRevealScrimColor(@ColorInt int i) {
		throw null;
	}

	@Override
	public int getCircularRevealScrimColor() {
		throw null;
	}
}
