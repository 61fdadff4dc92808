/*
 * JNA mapping of a named sample: a 200-byte name followed by an embedded HISTORY_VALUE, the
 * element type SendMultiPoint takes.
 */
package com.dalletra;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class POINT_VALUE extends Structure {

    public static class ByReference extends POINT_VALUE implements Structure.ByReference {
    }

    public static class ByValue extends POINT_VALUE implements Structure.ByValue {
    }

    public POINT_VALUE() {
        this.setAlignType(ALIGN_NONE);
    }

    public byte name[] =new byte[200];
    /**
     * The nested record is stored inline, not as a pointer, so each POINT_VALUE is 200+14 = 214
     * bytes packed.
     */
    public HISTORY_VALUE rec=new HISTORY_VALUE();

    @Override
    protected List getFieldOrder() {
        return Arrays.asList("name", "rec"
        );
    }
}
