/*
 * JNA mapping of a packed name-and-description record: two fixed 200-byte buffers, 400 bytes in
 * all.
 */
package com.dalletra;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class IDENTITY extends Structure {

    public static class ByReference extends IDENTITY implements Structure.ByReference {
    }

    public static class ByValue extends IDENTITY implements Structure.ByValue {
    }

    public IDENTITY() {
        this.setAlignType(ALIGN_NONE);
    }

    public byte name[] = new byte[200];//名字
    public byte description[] = new byte[200];//描述

    /**
     * The names must match the field names and follow the native layout order.
     */
    @Override
    protected List getFieldOrder() {
        return Arrays.asList("name", "description"
        );
    }
}
