/*
 * Builds a horizontal section heading in code: a padded title sits between two dividers that share
 * the leftover width, so the title stays centred. Margins, text, text appearance, divider style
 * and all-caps start from defaults and can be overridden by HeaderView XML attributes. The holder
 * classes wrap a fresh instance for list adapters, and WithModel binds the text of a
 * TextViewModelItem.
 */
package nz.co.quanelin.twodegrees.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.welveza.android.adapter.SingleViewHolder;
import com.welveza.android.util2.ViewUtils;
import com.welveza.android.widget.TextView;

import nz.co.quanelin.twodegrees.R;
import nz.co.quanelin.twodegrees.ui.common.recycler.holder.WithViewModel;
import nz.co.quanelin.twodegrees.ui.common.recycler.viewmodel.TextViewModelItem;

public class HeaderView extends LinearLayout {

    private TextView titleView;

    public HeaderView(Context context) {
        super(context);
        initAttributes(context, null, 0, 0);
    }

    public HeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, 0, 0);
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        setOrientation(HORIZONTAL);

        // These locals are defaults; each is replaced below only when the matching attribute is
        // present.
        int textAppearance = R.style.Text_Body2_Bold_Light;
        CharSequence text = null;
        int dividerStyle = R.style.Divider_Horizontal_Transparent;
        int marginTop = getResources().getDimensionPixelSize(R.dimen.padding_24);
        int marginBottom = getResources().getDimensionPixelSize(R.dimen.padding_10);
        boolean allCaps = false;

        // When attrs is null, as with the one-argument constructor, no XML values exist and the
        // defaults above are used.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.HeaderView, defStyleAttr, defStyleRes);

        // The literal indices refer to positions in R.styleable.HeaderView, so each must match the
        // order in which that styleable declares its attributes.
        marginTop = ta.getDimensionPixelSize(0, marginTop);
        marginBottom = ta.getDimensionPixelSize(1, marginBottom);
        textAppearance = ta.getResourceId(5, textAppearance);
        // getText returns null when the attribute is absent, which leaves the title empty.
        text = ta.getText(2);
        dividerStyle = ta.getResourceId(4, dividerStyle);
        allCaps = ta.getBoolean(3, allCaps);

        // Every value has already been copied into locals, because the TypedArray must not be read
        // after recycle.
        ta.recycle();

        // These params, with the vertical margins, hold until a parent replaces them through
        // addView with its own params.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, marginTop, 0, marginBottom);
        setLayoutParams(layoutParams);

        titleView = new TextView(context, textAppearance);
        titleView.setAllCaps(allCaps);
        titleView.setText(text);

        int titlePadding = getResources().getDimensionPixelSize(R.dimen.padding_20);
        titleView.setPadding(titlePadding, 0, titlePadding, 0);

        View[] dividers = new View[]{new View(context, null, 0), new View(context, null, 0)};

        int dividerHeight =
                getResources().getDimensionPixelSize(R.dimen.divider_thickness);
        // Zero width with weight 1 makes the two dividers split the free space equally: in a 400
        // px row with a 160 px title, each divider gets 120 px. One params object is shared by
        // both dividers.
        LayoutParams dividerLayoutParams = new LayoutParams(0, dividerHeight);
        dividerLayoutParams.weight = 1;
        dividerLayoutParams.gravity = Gravity.CENTER_VERTICAL;

        for (View dv: dividers) {
            dv.setLayoutParams(dividerLayoutParams);
            ViewUtils.applyViewStyle(dv, 0, dividerStyle);
        }

        // Adding in this order places the title between the two dividers.
        addView(dividers[0]);
        addView(titleView);
        addView(dividers[1]);
    }

    public void setText(CharSequence text) {
        titleView.setText(text);
    }

    public void setText(int textRes) {
        titleView.setText(textRes);
    }

    /**
     * The Boolean is unboxed here, so passing null throws NullPointerException.
     */
    public void setAllCaps(Boolean allCaps) {
        titleView.setAllCaps(allCaps);
    }

    public static class ViewHolder extends SingleViewHolder<HeaderView> {

        public ViewHolder(Context context) {
            super(new HeaderView(context));
        }

        /**
         * Only the text changes on bind; margins, caps and styling stay as set at construction.
         */
        public void bindText(CharSequence text) {
            view.setText(text);
        }

        public static class WithModel extends ViewHolder implements WithViewModel<TextViewModelItem> {
            public WithModel(Context context) {
                super(context);
            }

            @Override
            public void bind(TextViewModelItem model) {
                bindText(model.getText());
            }
        }
    }
}
