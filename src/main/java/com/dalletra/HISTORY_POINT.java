/*
 * JNA mapping of a native point record with its configuration (precision, dead band, expiry, type,
 * units, instance data) and its latest value, time and status. IRuntime passes it by reference to
 * GetPointInfo and by value to CreatePoint, UpdatePoint and DeletePoint.
 */
package com.dalletra;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class HISTORY_POINT extends Structure {

    public static class ByReference extends HISTORY_POINT implements Structure.ByReference {
    }

    public static class ByValue extends HISTORY_POINT implements Structure.ByValue {
    }

    public HISTORY_POINT() {
        // Packing matters here: deadBand follows a 2-byte short at offset 402, where default
        // alignment would typically pad it to 408. The packed record totals 1284 bytes.
        this.setAlignType(ALIGN_NONE);
    }

    public byte name[] = new byte[200];//测点名
    public byte description[] = new byte[200];//点描述
    public short nPrecision;//精度
    public double deadBand;//死区
    public int expireDays;//过期天数
    public short pointType;//点类型
    public byte units[] = new byte[50];//单位
    public byte instance[] = new byte[200];//实例名
    public byte instanceAttribute[] = new byte[200];//实例属性值
    public byte instanceAttributeDescription[] = new byte[200];//实例属性描述
    public byte type[] = new byte[200];//该测点的类型名
    public int minimumUpdateFreq;//最小刷新频率
    public double dValue;//实时值
    public int tTime;//实时时间
    public short status;//实时状态

    @Override
    protected List getFieldOrder() {
        return Arrays.asList("name", "description",
                "nPrecision", "deadBand",
                "expireDays", "pointType",
                "units", "instance",
                "instanceAttribute", "instanceAttributeDescription",
                "type", "minimumUpdateFreq",
                "dValue", "tTime",
                "status"
        );
    }
}
