/*
 * JNA mapping of a statistics result with three HISTORY_VALUE samples for maximum, minimum and
 * average.
 */
package com.dalletra;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class HIST_STAT_VALUE extends Structure {

    public static class ByReference extends HIST_STAT_VALUE implements Structure.ByReference {
    }

    public static class ByValue extends HIST_STAT_VALUE implements Structure.ByValue {
    }

    public HIST_STAT_VALUE() {
        this.setAlignType(ALIGN_NONE);
    }

    /**
     * JNA embeds Structure-typed fields inline, so each takes 14 bytes and the record is 42 bytes,
     * in max, min, avg order.
     */
    public HISTORY_VALUE maxValue = new HISTORY_VALUE();
    public HISTORY_VALUE minValue = new HISTORY_VALUE();
    public HISTORY_VALUE avgValue = new HISTORY_VALUE();

    @Override
    protected List getFieldOrder() {
        return Arrays.asList("maxValue", "minValue",
                "avgValue"
        );
    }
}
