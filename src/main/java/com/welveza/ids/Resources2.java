/*
 * Holds view id constants written in decimal, which code uses to find or tag views.
 */
package com.welveza.ids;

public final class Resources2 {
    public static final class Ids {
        public static final int bottom = 2131296414;
        /**
         * itemType_staticItemViewId_10 has the value between _1 and _2, so the numbered ids are
         * not consecutive in name order and cannot be computed by adding an offset to _1.
         */
        public static final int itemType_staticItemViewId_1 = 2131296592;

        public static final int itemType_staticItemViewId_2 = 2131296594;
        public static final int itemType_staticItemViewId_3 = 2131296595;
        public static final int itemType_staticItemViewId_4 = 2131296596;
        public static final int itemType_staticItemViewId_5 = 2131296597;
        public static final int itemType_staticItemViewId_6 = 2131296598;
        public static final int itemType_staticItemViewId_7 = 2131296599;
        public static final int itemType_staticItemViewId_8 = 2131296600;
        public static final int itemType_staticItemViewId_9 = 2131296601;
		public static final int itemType_staticItemViewId_10 = 2131296593;

        public static final int item_touch_helper_previous_elevation = 2131296602;
        public static final int left = 2131296606;
        public static final int multipleChoice = 2131296706;
        public static final int none = 2131296719;
        public static final int right = 2131296805;
        public static final int singleChoice = 2131296948;
        public static final int top = 2131297033;
    }
}
