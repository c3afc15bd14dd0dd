/*
 * Builds a settings row on top of CheckedTextView. It has a blue background, a forward-arrow check
 * mark drawable and vertically centred text with fixed padding. The title comes from the first
 * attribute of the SettingsItemView styleable. Every constructor funnels into init. The style
 * arguments reach only the attribute lookup there, not the superclass.
 */
package nz.co.quanelin.twodegrees.ui.settings.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.core.content.ContextCompat;

import com.welveza.android.widget.CheckedTextView;

import nz.co.quanelin.twodegrees.R;

public class SettingsItemView extends CheckedTextView {

    private static final int DEFAULT_STYLE = R.style.Text_Body1_Light;

    public SettingsItemView(final Context context) {
        super(context, null);
        init(context, null, 0, 0);
    }

    public SettingsItemView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0, 0);
    }

    public SettingsItemView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs);
        init(context, attrs, defStyleAttr, 0);
    }

    public SettingsItemView(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        super(context, attrs);
        init(context, attrs, defStyleAttr, defStyleRes);
    }

    private void init(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        this.setBackgroundColor(ContextCompat.getColor(context, R.color.hero_blue));

        final TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.SettingsItemView, defStyleAttr, defStyleRes);
        // Index 0 is the first attribute declared in the SettingsItemView styleable. When it is
        // absent this is null, and the row shows empty text.
        final String title = array.getString(0);
        // The array is returned to the pool here, so it must not be read after this line.
        array.recycle();

        this.setText(title);
        this.setCheckMarkDrawable(R.drawable.ic_forwards);

        // Skips the text appearance in the layout editor preview, where isInEditMode is true.
        if (!this.isInEditMode()) {
            this.setTextAppearance(this.getContext(), SettingsItemView.DEFAULT_STYLE);
        }

        this.setGravity(Gravity.CENTER_VERTICAL);
        final int horizontalPadding = this.getResources().getDimensionPixelSize(R.dimen.padding_16);
        final int verticalPadding = this.getResources().getDimensionPixelSize(R.dimen.padding_36);
        // The 16 dimension goes on the left and right, and the 36 dimension on the top and bottom.
        this.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
    }
}
