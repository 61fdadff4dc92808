/*
 * JNA mapping of a 200-byte type-name buffer and an int instance count, 204 bytes packed, mirrored
 * by DNAType's Java fields.
 */
package com.dalletra;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class TYPE_INSTANCE_INFO extends Structure {

    public static class ByReference extends TYPE_INSTANCE_INFO implements Structure.ByReference {
    }

    public static class ByValue extends TYPE_INSTANCE_INFO implements Structure.ByValue {
    }

    public TYPE_INSTANCE_INFO() {
        this.setAlignType(ALIGN_NONE);
    }

    public byte name[]=new byte[200];
    public int instanceCount;

    @Override
    protected List getFieldOrder() {
        return Arrays.asList("name", "instanceCount"
        );
    }
}
