/*
 * Reads font and text-appearance attributes (family, style, colors, size, shadow, line spacing)
 * from a styled TypedArray into immutable fields, and can write them to and rebuild them from a
 * Parcel. The two static factories resolve the array either from a layout attribute set with a
 * default style, or from a style resource alone. They build the instance and then recycle the
 * array, so the constructor must copy every value before returning. Attributes that are not set
 * fall back to defaults, with -1 for style, highlight color, text size and shadow color.
 */
package com.welveza.android.text.font;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;

import com.welveza.AppResources;

public class TextAppearance implements Parcelable {

    public final String family;
    public final int style;
    public final ColorStateList textColor;
    public final ColorStateList linkColor;
    public final int highlightColor;
    public final int textSize;
    public final int shadowColor;
    public final float lineSpacingExtra;
    public final float lineSpacingMultiplier;
    public final float shadowDx;
    public final float shadowDy;
    public final float shadowRadius;

    public TextAppearance(TypedArray array) {
        family = array.getString(AppResources.Styleables.TextAppearance_fontFamily);
        // Defaulting to -1 keeps an unset style apart from Typeface.NORMAL, which is 0.
        style = array.getInt(AppResources.Styleables.TextAppearance_android_textStyle, -1);
        textColor = array.getColorStateList(AppResources.Styleables.TextAppearance_android_textColor);
        linkColor = array.getColorStateList(AppResources.Styleables.TextAppearance_android_textColorLink);
        highlightColor = array.getColor(AppResources.Styleables.TextAppearance_android_textColorHighlight, -1);
        // Converted to whole pixels; for example 14sp at a scale of 2 gives 28, and FontManager
        // applies it with COMPLEX_UNIT_PX.
        textSize = array.getDimensionPixelSize(AppResources.Styleables.TextAppearance_android_textSize, -1);
        shadowColor = array.getColor(AppResources.Styleables.TextAppearance_android_shadowColor, -1);
        // Defaults of 0 extra and a multiplier of 1 leave line spacing unchanged when passed to
        // setLineSpacing.
        lineSpacingExtra = array.getDimension(AppResources.Styleables.TextAppearance_android_lineSpacingExtra, 0f);
        lineSpacingMultiplier = array.getFloat(AppResources.Styleables.TextAppearance_android_lineSpacingMultiplier, 1f);
        shadowDx = array.getFloat(AppResources.Styleables.TextAppearance_android_shadowDx, 0);
        shadowDy = array.getFloat(AppResources.Styleables.TextAppearance_android_shadowDy, 0);
        shadowRadius = array.getFloat(AppResources.Styleables.TextAppearance_android_shadowRadius, 0);
    }

    public static TextAppearance obtain(Context ctx, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray a = ctx.obtainStyledAttributes(attrs, AppResources.Styleables.TextAppearance, defStyleAttr, defStyleRes);
        TextAppearance appearance = new TextAppearance(a);
        // Every value has already been copied out, so the array can go back to the framework for
        // reuse.
        a.recycle();
        return appearance;
    }

    public static TextAppearance obtainFromStyle(final Context ctx, int resId) {
        TypedArray a = ctx.obtainStyledAttributes(resId, AppResources.Styleables.TextAppearance);
        TextAppearance appearance = new TextAppearance(a);
        a.recycle();
        return appearance;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel values are positional, so this write order must match the read order in the
        // Parcel constructor field for field.
        dest.writeString(this.family);
        dest.writeInt(this.style);
        dest.writeParcelable(this.textColor, 0);
        dest.writeParcelable(this.linkColor, 0);
        dest.writeInt(this.highlightColor);
        dest.writeInt(this.textSize);
        // Written type-tagged with writeValue, so the reader has to use readValue rather than
        // readInt.
        dest.writeValue(this.shadowColor);
        dest.writeFloat(this.lineSpacingExtra);
        dest.writeFloat(this.lineSpacingMultiplier);
        dest.writeFloat(this.shadowDx);
        dest.writeFloat(this.shadowDy);
        dest.writeFloat(this.shadowRadius);
    }

    protected TextAppearance(Parcel in) {
        this.family = in.readString();
        this.style = in.readInt();
        // A color that was written as null is read back as null.
        this.textColor = in.readParcelable(ColorStateList.class.getClassLoader());
        this.linkColor = in.readParcelable(ColorStateList.class.getClassLoader());
        this.highlightColor = in.readInt();
        this.textSize = in.readInt();
        // readValue returns the boxed Integer written above, and the cast unboxes it into the int
        // field.
        this.shadowColor = (Integer) in.readValue(Integer.class.getClassLoader());
        this.lineSpacingExtra = in.readFloat();
        this.lineSpacingMultiplier = in.readFloat();
        this.shadowDx = in.readFloat();
        this.shadowDy = in.readFloat();
        this.shadowRadius = in.readFloat();
    }

    /**
     * Parcelable requires this static CREATOR to rebuild instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<TextAppearance> CREATOR = new Parcelable.Creator<TextAppearance>() {
        @Override
        public TextAppearance createFromParcel(Parcel source) {
            return new TextAppearance(source);
        }

        @Override
        public TextAppearance[] newArray(int size) {
            return new TextAppearance[size];
        }
    };
}
