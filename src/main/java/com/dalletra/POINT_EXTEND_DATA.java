/*
 * JNA mapping of a packed record of alarm thresholds and archiving options. Six int switches each
 * precede their double threshold, in low-then-high order for warning, alarm and out-of-range
 * limits. Ten 200-byte reserved blocks and three int archiving settings follow.
 * POINT_EXTEND_BACKUP_DATA repeats this layout after an extra leading int.
 */
package com.dalletra;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class POINT_EXTEND_DATA extends Structure {

    public static class ByReference extends POINT_EXTEND_DATA implements Structure.ByReference {
    }

    public static class ByValue extends POINT_EXTEND_DATA implements Structure.ByValue {
    }

    public POINT_EXTEND_DATA() {
        // Packed size is 6×(4+8) + 10×200 + 3×4 = 2084 bytes. lowWarn starts at offset 4, right
        // after its int switch, where default alignment would typically place it at 8.
        this.setAlignType(ALIGN_NONE);
    }

    public int bLowWarn;//是否用低警告检查
    public double lowWarn;				//低警告值
    public int bLowAlarm;//是否用低报警值
    public double lowAlarm;//低报警值
    public int bLowOutOfRange;				//是否用低超出范围检查
    public double lowOutOfRange;			//低超出范围值
    public int bHighWarn;					//是否用高警告检查
    public double highWarn;					//高警告值
    public int bHighAlarm;					//是否用高报警检查
    public double highAlarm;				//高报警值
    public int bHighOutOfRange;				//是否用高超出范围检查
    public double highOutOfRange;			//高超出范围值
    /**
     * Together the reserved blocks cover offsets 72 to 2071, so bNoDataCheck starts at 2072.
     * Dropping or resizing any block would move the final three ints.
     */
    public byte[] reservedField=new byte[200];		//预留字段

    public byte[] reservedField2=new byte[200];		//预留字段
    public byte[] reservedField3=new byte[200];		//预留字段
    public byte[] reservedField4=new byte[200];		//预留字段
    public byte[] reservedField5=new byte[200];		//预留字段
    public byte[] reservedField6=new byte[200];		//预留字段
    public byte[] reservedField7=new byte[200];		//预留字段
    public byte[] reservedField8=new byte[200];		//预留字段
    public byte[] reservedField9=new byte[200];		//预留字段
    public byte[] reservedField10=new byte[200];	//预留字段

    public int bNoDataCheck;		//是否启用无数据不归档
    public int bForceDataToHistory;	//是否强制存入历史
    public int forcePeriod;			//存入历史的强制时间间隔

    /**
     * The list names all 25 fields in declaration order. A missing or misspelled name makes JNA
     * reject the structure.
     */
    @Override
    protected List getFieldOrder() {
        return Arrays.asList("bLowWarn", "lowWarn",
                "bLowAlarm","lowAlarm",
                "bLowOutOfRange","lowOutOfRange",
                "bHighWarn", "highWarn",
                "bHighAlarm", "highAlarm",
                "bHighOutOfRange","highOutOfRange",
                "reservedField", "reservedField2","reservedField3",
                "reservedField4", "reservedField5","reservedField6",
                "reservedField7","reservedField8","reservedField9","reservedField10",
                "bNoDataCheck","bForceDataToHistory","forcePeriod"
        );
    }
}
