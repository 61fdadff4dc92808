/*
 * JNA mapping of a native record describing a History: name, description and IP as fixed byte
 * buffers, then port and capacity.
 */
package com.dalletra;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class HISTORY extends Structure {

    public static class ByReference extends HISTORY implements Structure.ByReference {
    }

    public static class ByValue extends HISTORY implements Structure.ByValue {
    }

    public HISTORY() {
        // ALIGN_NONE packs the fields with no padding, giving 200+200+50+2+4 = 456 bytes.
        this.setAlignType(ALIGN_NONE);
    }

    public byte name[] = new byte[200];//History 名字
    public byte description[] = new byte[200];//History 的描述
    public byte ip[] = new byte[50];//History 的 IP 地址
    public short port;//通讯端口
    public int capacity;//该 History 能容纳的数据点的最大容量

    /**
     * JNA lays out native memory in exactly this order, so the list must match the native struct
     * field for field.
     */
    @Override
    protected List getFieldOrder() {
        return Arrays.asList("name", "description",
                "ip", "port",
                "capacity"
        );
    }
}
