/*
 * Lets a holder report the style and colour resource ids for its card background.
 */
package nz.co.quanelin.twodegrees.ui.common.recycler.holder;

import androidx.annotation.ColorRes;
import androidx.annotation.StyleRes;

public interface WithCardBackground {
    @StyleRes
    int getCardBackgroundStyle();

    @ColorRes
    int getCardBackgroundColor();
}
