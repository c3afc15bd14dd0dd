/*
 * Adapts FormatUtils.formatInteger to Utils.FloatToStringFunc as a stateless singleton; the
 * private constructor leaves INSTANCE as the only object.
 */
package nz.co.quanelin.twodegrees.ui.usage;

import nz.co.quanelin.twodegrees.utils.FormatUtils;
import nz.co.quanelin.twodegrees.utils.Utils;

public final class IntegerFloatFormatter implements Utils.FloatToStringFunc {

    public static final IntegerFloatFormatter INSTANCE = new IntegerFloatFormatter();

    private IntegerFloatFormatter() {
    }

    @Override
    public final String apply(float value) {
        return FormatUtils.formatInteger(value);
    }

}
