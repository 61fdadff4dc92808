/*
 * JNA mapping of one timestamped sample, used by the read, send and update calls.
 */
package com.dalletra;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class HISTORY_VALUE extends Structure {

    public static class ByReference extends HISTORY_VALUE implements Structure.ByReference {
    }

    public static class ByValue extends HISTORY_VALUE implements Structure.ByValue {
    }

    public HISTORY_VALUE() {
        // Packed to 4+8+2 = 14 bytes. With default alignment, dValue would typically move from
        // offset 4 to offset 8.
        this.setAlignType(ALIGN_NONE);
    }

    public int tTime;
    public double dValue;
    public short status;

    @Override
    protected List getFieldOrder() {
        return Arrays.asList("tTime", "dValue",
                "status"
        );
    }
}
