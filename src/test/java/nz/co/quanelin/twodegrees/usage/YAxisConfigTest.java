package nz.co.quanelin.twodegrees.usage;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import nz.co.quanelin.twodegrees.utils.NumberUtils;
import nz.co.quanelin.twodegrees.utils.NumberUtils.YAxisConfig;

/** The usage chart's y-axis: the max split into five steps of whole units, rounded to half, one or whole units. */
public class YAxisConfigTest {

    private static void axis(float max, float unit, int ticks, float increment) {
        YAxisConfig config = NumberUtils.computeYAxisConfig(max, unit);
        assertEquals("ticks for " + max, ticks, config.numTicks());
        assertEquals("increment for " + max, increment, config.incrementPerTick(), 0f);
    }

    @Test
    public void stepsUpToHalfAUnitAreHalfUnitsOnFiveTicks() {
        axis(0, 1024, 5, 512);
        axis(2560, 1024, 5, 512);      // 2560 / 1024 / 5 = exactly 0.5: the axis reaches 2560
    }

    @Test
    public void stepsUpTo0_8OfAUnitAreWholeUnitsOnFourTicks() {
        axis(2561, 1024, 4, 1024);
        axis(400, 100, 4, 100);        // exactly 0.8
    }

    @Test
    public void largerStepsRoundUpToWholeUnitsOnFiveTicks() {
        axis(401, 100, 5, 100);
        axis(12288, 1024, 5, 3072);    // 2.4 units a step rounds up to 3
        axis(500, 100, 5, 100);
    }
}
