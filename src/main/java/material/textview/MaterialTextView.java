/*
 * Text view that takes its line height from its text appearance when the view itself sets none.
 * Construction wraps the context in a theme overlay, then applyLineHeight checks the theme switch
 * and looks for a line height in the view's own attributes or style. Only when none is found does
 * it resolve the text appearance and apply that appearance's line height. setTextAppearance
 * repeats the last step whenever the appearance changes later.
 */
package material.textview;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleableRes;
import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.R;

import com.google.android.material.resources.MaterialAttributes;
import com.google.android.material.resources.MaterialResources;
import com.google.android.material.theme.overlay.MaterialThemeOverlay;

public class MaterialTextView extends AppCompatTextView {

  public MaterialTextView(@NonNull Context context, @Nullable AttributeSet attributeSet) {
    // Defaults the style attribute to the platform text view style.
    this(context, attributeSet, android.R.attr.textViewStyle);
  }

  public MaterialTextView(
          @NonNull Context context, @Nullable AttributeSet attributeSet, int defStyleAttr) {
    // getContext later returns this wrapped context, so applyLineHeight reads attributes through
    // the overlay; both steps use 0 as the default style resource.
    super(MaterialThemeOverlay.wrap(context, attributeSet, defStyleAttr, 0), attributeSet, defStyleAttr);
    applyLineHeight(attributeSet, defStyleAttr, 0);
  }

  public static boolean isLineHeightEnabled(Context context) {
    // Defaults to true, so the feature stays on unless a theme sets the attribute to false.
    return MaterialAttributes.resolveBoolean(
            context, R.attr.textAppearanceLineHeightEnabled, /* defaultValue= */ true);
  }

  public static int resolveAppearanceId(
          @NonNull Resources.Theme theme,
          @Nullable AttributeSet attributeSet,
          int defStyleAttr,
          int defStyleRes) {
    TypedArray typedArray =
            theme.obtainStyledAttributes(
                    attributeSet,
                    R.styleable.MaterialTextView,
                    defStyleAttr,
                    defStyleRes);
    int textAppearanceResId =
            typedArray.getResourceId(
                    R.styleable.MaterialTextView_android_textAppearance,
                    /* defValue= */ -1);
    typedArray.recycle();
    return textAppearanceResId;
  }

  public static int findLineHeight(
          @NonNull Context context,
          @NonNull TypedArray typedArray,
          @NonNull @StyleableRes int... attrs) {
    int lineHeight = -1;
    // Tries the attributes in order and stops at the first non-negative size. For example,
    // android:lineHeight unset and lineHeight 20px gives 20; -1 means none was set.
    for (int i = 0; i < attrs.length && lineHeight < 0; ++i) {
      lineHeight = MaterialResources.getDimensionPixelSize(context, typedArray, attrs[i], -1);
    }
    return lineHeight;
  }

  public static boolean hasLineHeight(
          @NonNull Context context,
          @NonNull Resources.Theme theme,
          @Nullable AttributeSet attributeSet,
          int defStyleAttr,
          int defStyleRes) {
    TypedArray typedArray =
            theme.obtainStyledAttributes(
                    attributeSet,
                    R.styleable.MaterialTextView,
                    defStyleAttr,
                    defStyleRes);

    int lineHeight = findLineHeight(
            context,
            typedArray,
            R.styleable.MaterialTextView_android_lineHeight,
            R.styleable.MaterialTextView_lineHeight);

    typedArray.recycle();
    return lineHeight != -1;
  }

  public final void applyLineHeightAppearance(@NonNull Resources.Theme theme, int textAppearanceResId) {
    TypedArray typedArray =
            theme.obtainStyledAttributes(textAppearanceResId,
                    R.styleable.MaterialTextAppearance);
    int lineHeight = findLineHeight(
            getContext(),
            typedArray,
            R.styleable.MaterialTextAppearance_android_lineHeight,
            R.styleable.MaterialTextAppearance_lineHeight);
    typedArray.recycle();
    // Zero counts as set, so a line height of 0 is applied; only the -1 default is skipped.
    if (lineHeight >= 0) {
      setLineHeight(lineHeight);
    }
  }

  public final void applyLineHeight(
          @Nullable AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
    Context context = getContext();
    if (!isLineHeightEnabled(context)) {
      return;
    }

    Resources.Theme theme = context.getTheme();
    // A line height in the view's attributes or style wins over the text appearance's, so the
    // appearance is not read at all.
    if (hasLineHeight(context, theme, attributeSet, defStyleAttr, defStyleRes)) {
      return;
    }

    int textAppearanceResId =
            resolveAppearanceId(theme, attributeSet, defStyleAttr, defStyleRes);

    if (textAppearanceResId == -1) {
      return;
    }

    applyLineHeightAppearance(theme, textAppearanceResId);
  }

  @Override
  public void setTextAppearance(@NonNull Context context, int textAppearanceResId) {
    super.setTextAppearance(context, textAppearanceResId);
    // Unlike construction, this path does not check the view's own line height, so a line height
    // in the new appearance replaces it.
    if (!isLineHeightEnabled(context)) {
      return;
    }
    applyLineHeightAppearance(context.getTheme(), textAppearanceResId);
  }
}
