/*
 * JNA mapping of a packed instance record: a name, two int counts, then description, system and
 * subsystem buffers. DNAPointInstanceInfo holds the same fields as Java strings.
 */
package com.dalletra;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class POINT_INSTANCE_INFO extends Structure {

    public static class ByReference extends POINT_INSTANCE_INFO implements Structure.ByReference {
    }

    public static class ByValue extends POINT_INSTANCE_INFO implements Structure.ByValue {
    }

    public POINT_INSTANCE_INFO() {
        // Packed size is 200+4+4+200+200+200 = 808 bytes. Here count already sits at a 4-aligned
        // offset of 200.
        this.setAlignType(ALIGN_NONE);
    }

    public byte name[]=new byte[200];//实例名
    public int count;//该实例下含有的测点数量
    public int stringCount;//字符串型测点的个数
    public byte description[]=new byte[200];//描述
    public byte system[]=new byte[200];//系统
    public byte subSystem[]=new byte[200];//子系统

    @Override
    protected List getFieldOrder() {
        return Arrays.asList("name", "count",
                "stringCount", "description",
                "system", "subSystem"
        );
    }
}
