/*
 * Shows one component of a balance as a vertical item: a value line and a name line whose left
 * compound drawable is tinted with the component's colour. init inflates the item layout, reads
 * three text style resources from the styleable by index with fallback styles, and finds both text
 * views. bind then sets the colour and the texts.
 */
package nz.co.quanelin.twodegrees.ui.dashboard.view.remainingbalancedial;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

import com.welveza.android.util2.StringUtils;
import com.welveza.android.util2.ViewUtils;
import com.welveza.android.widget.TextView;

import nz.co.quanelin.twodegrees.R;

class ComponentBalanceView extends LinearLayout {

    private TextView valueView;
    private TextView typeView;

    private int subtitleStyleResId;
    private int bodyStyleResId;
    private int valueStyleResId;

    public ComponentBalanceView(Context context) {
        super(context);
        init(context, null, 0, 0);
    }

    private void init(final Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {

        setOrientation(VERTICAL);

        inflate(context, R.layout.view_remainingdata_item, this);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ComponentBalanceView, defStyleAttr, defStyleRes);

        // Get text styles
        subtitleStyleResId = array.getResourceId(3, R.style.Text_Body2_Bold_Light);
        bodyStyleResId = array.getResourceId(4, R.style.Text_Body1_Bold_Light);
        valueStyleResId = array.getResourceId(0, R.style.Text_Heading2_Bold_Light);


        // The typed array is recycled as soon as the three ids are read; only the ids are kept.
        array.recycle();

        valueView = ViewUtils.findView(this, R.id.remainingDataItem_value);
        typeView = ViewUtils.findView(this, R.id.remainingDataItem_type);
    }

    public void bind(@ColorRes int colorResId, String amountText, String subtitle, String name, boolean bodyStyled, boolean valueStyled) {

        ((GradientDrawable)typeView.getCompoundDrawables()[0].mutate()).setColor(ContextCompat.getColor(getContext(), colorResId));

        valueView.setText(amountText);

        // The amount is set plainly first. Then, in order, the value style, the body style and a
        // non-empty subtitle each apply further styled text to the same value view.
        if (valueStyled) {
            valueView.setStyledTextRes(amountText, this.valueStyleResId, true);
        }

        if (bodyStyled) {
            valueView.setStyledTextRes(amountText, this.bodyStyleResId, true);
        }

        if (StringUtils.isNotEmpty(subtitle)) {
            valueView.setStyledTextRes(subtitle, this.subtitleStyleResId, true);
        }

        typeView.setText(name);
    }

}
