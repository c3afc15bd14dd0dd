/*
 * Holds integer resource constants: one dimension id and several styleable groups, each an int[]
 * of attribute ids plus index constants that give positions in that array. The values are meant to
 * be read through a TypedArray filled from the matching array, where each index constant picks out
 * one attribute's value. In every group the index constants must stay in step with the array
 * order, because a TypedArray is read by position, not by attribute id.
 */
package com.welveza;

public final class AppResources {
    public static final class Dimens {
        /**
         * An id, not a size: the actual dimension has to be resolved through the resources before
         * it can be used as a text size.
         */
        public static final int autoFit_defaultMinTextSize = 0x7f070050;
    }
    public static final class Styleables {
        /**
         * Indexes 0 to 4 map one to one onto the five entries of AutoFitText below; for example,
         * AutoFitText_maxTextSize = 3 reads the fourth entry.
         */
        public static final int AutoFitText_android_lines = 0;
        public static final int AutoFitText_android_singleLine = 1;
        public static final int AutoFitText_autoFitText = 2;
        public static final int AutoFitText_maxTextSize = 3;
        public static final int AutoFitText_minTextSize = 4;

        /**
         * Reordering, adding or removing an entry here shifts every later position, so the index
         * constants above would then read the wrong attribute.
         */
        public static final int[] AutoFitText = {
                0x01010154, 0x0101015d, 0x7f040034, 0x7f04021e, 0x7f040222
        };

        /**
         * Only valid index into the single-entry CustomFontSpan array.
         */
        public static final int CustomFontSpan_underlineText = 0;

        public static final int[] CustomFontSpan = {
                0x7f04031f
        };

        /**
         * Indexes 0 to 3 cover the four entries of EditText in order; index 3 is the last valid
         * position.
         */
        public static final int EditText_clearTextButton = 0;
        public static final int EditText_clearTextButtonOnLeft = 1;
        public static final int EditText_extraCompoundDrawableTouchPadding = 2;
        public static final int EditText_showClearTextButtonOnlyFocused = 3;

        public static final int[] EditText = {
                0x7f0400a8, 0x7f0400a9, 0x7f04014b, 0x7f040286
        };

        /**
         * Index 0 is the only position in the one-entry LinearLayout array.
         */
        public static final int LinearLayout_choiceMode = 0;

        public static final int[] LinearLayout = {
                0x7f04009d
        };

        /**
         * Nineteen index constants, 0 to 18, line up with the nineteen entries of TextAppearance;
         * TextAppearance_textLocale = 18 is the final slot.
         */
        public static final int TextAppearance_android_textSize = 0;
        public static final int TextAppearance_android_typeface = 1;
        public static final int TextAppearance_android_textStyle = 2;
        public static final int TextAppearance_android_textColor = 3;
        public static final int TextAppearance_android_textColorHighlight = 4;
        public static final int TextAppearance_android_textColorHint = 5;
        public static final int TextAppearance_android_textColorLink = 6;
        public static final int TextAppearance_android_shadowColor = 7;
        public static final int TextAppearance_android_shadowDx = 8;
        public static final int TextAppearance_android_shadowDy = 9;
        public static final int TextAppearance_android_shadowRadius = 10;
        public static final int TextAppearance_android_lineSpacingExtra = 11;
        public static final int TextAppearance_android_lineSpacingMultiplier = 12;
        public static final int TextAppearance_android_fontFamily = 13;
        public static final int TextAppearance_android_textFontWeight = 14;
        public static final int TextAppearance_fontFamily = 15;
        public static final int TextAppearance_fontVariationSettings = 16;
        public static final int TextAppearance_textAllCaps = 17;
        public static final int TextAppearance_textLocale = 18;

        /**
         * Four ids per row, so index 13 (fontFamily) is the second entry of the fourth row.
         */
        public static final int[] TextAppearance = {
                0x01010095, 0x01010096, 0x01010097, 0x01010098,
                0x01010099, 0x0101009a, 0x0101009b, 0x01010161,
                0x01010162, 0x01010163, 0x01010164, 0x01010217,
                0x01010218, 0x010103ac, 0x01010585, 0x7f04015e,
                0x7f040167, 0x7f0402df, 0x7f0402fa
        };

        /**
         * Indexes 0 to 3 follow the four TextView entries in order.
         */
        public static final int TextView_compoundDrawableGravity = 0;
        public static final int TextView_compoundDrawableGravityOffset = 1;
        public static final int TextView_htmlFontSupport = 2;
        public static final int TextView_htmlText = 3;

        public static final int[] TextView = {
                0x7f0400d8, 0x7f0400d9, 0x7f04017c, 0x7f04017d
        };

        /**
         * Fourteen index constants, 0 to 13, match the fourteen View entries; View_theme = 13
         * reads the last one.
         */
        public static final int View_android_theme = 0;
        public static final int View_android_background = 1;
        public static final int View_android_padding = 2;
        public static final int View_android_paddingLeft = 3;
        public static final int View_android_paddingTop = 4;
        public static final int View_android_paddingRight = 5;
        public static final int View_android_paddingBottom = 6;
        public static final int View_android_focusable = 7;
        public static final int View_android_minWidth = 8;
        public static final int View_android_minHeight = 9;
        public static final int View_maxWidth = 10;
        public static final int View_paddingEnd = 11;
        public static final int View_paddingStart = 12;
        public static final int View_theme = 13;

        /**
         * Position n in this array is the attribute read by the View_ constant whose value is n.
         */
        public static final int[] View = {
                0x01010000, 0x010100d4, 0x010100d5, 0x010100d6,
                0x010100d7, 0x010100d8, 0x010100d9, 0x010100da,
                0x0101013f, 0x01010140, 0x7f04021f, 0x7f04022f,
                0x7f040230, 0x7f0402fd
        };
    }
}
