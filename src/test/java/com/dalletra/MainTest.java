/*
 * Checks that Main.parseDouble reads only the leading number, stopping at a second dot, and throws
 * when none leads.
 */
package com.dalletra;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MainTest {

    @Test
    public void parseDoubleStopsAtTheSecondDot() {
        assertEquals(1.051414, Main.parseDouble("1.051414.2"), 0);
    }

    @Test(expected = NumberFormatException.class)
    public void parseDoubleRejectsTextWithNoLeadingNumber() {
        Main.parseDouble("x1.5");
    }
}
