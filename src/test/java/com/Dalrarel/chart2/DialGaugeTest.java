package com.Dalrarel.chart2;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javafx.application.Platform;
import javafx.scene.shape.MoveTo;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The needle tip of a DialGauge for values inside, above and below its range.
 */
class DialGaugeTest {

    @BeforeAll
    static void startToolkit() {
        try {
            // An already running toolkit throws IllegalStateException, which is ignored.
            Platform.startup(() -> { });
        } catch (IllegalStateException alreadyStarted) {
        }
    }

    /** A 200x200 dial: centre (100,100), radius 90; returns the needle tip. */
    private static double[] tip(DialGauge g) {
        // The first element of the needle path is taken as the tip.
        MoveTo m = (MoveTo) g.needlePath.getElements().get(0);
        return new double[] { m.getX(), m.getY() };
    }

    @Test
    void needleFollowsValueAndStaysInRange() {
        DialGauge g = new DialGauge();
        g.resize(200, 200);
        g.setRange(0, 100, false);

        g.setValue(50);
        // 50 of 0..100 is half way: needle straight up, tip at 100 - 90 = 10.
        assertEquals(100, tip(g)[0], 1e-6);
        assertEquals(10, tip(g)[1], 1e-6);

        g.setValue(150); // clamped to the maximum: needle at 300 degrees
        // x = 100 + 90 * cos 60° = 145; y = 100 + 90 * sin 60°, about 177.9, below the centre.
        assertEquals(145, tip(g)[0], 1e-6);
        assertEquals(100 + 90 * Math.sin(Math.toRadians(60)), tip(g)[1], 1e-6);

        g.setValue(-5); // clamped to the minimum: needle at 240 degrees
        // The mirror image of the maximum: 100 - 45 = 55.
        assertEquals(55, tip(g)[0], 1e-6);
    }

    @Test
    void reversedRangeIsSwapped() {
        DialGauge g = new DialGauge();
        g.resize(200, 200);
        // Given high first, the range is still 0..100, so 50 points straight up.
        g.setRange(100, 0, false);
        g.setValue(50);
        assertEquals(100, tip(g)[0], 1e-6);
        assertEquals(10, tip(g)[1], 1e-6);
    }
}
