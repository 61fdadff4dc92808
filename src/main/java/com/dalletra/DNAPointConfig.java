/*
 * Plain Java holder with the same fields as the native HISTORY_POINT record, using String wherever
 * that record uses a fixed byte array.
 */
package com.dalletra;

public class DNAPointConfig {
    public String name;
    public short status;
    public int tTime;
    public double dValue;
    public int minimumUpdateFreq;
    public String type;
    public String description;
    public String instanceAttributeDescription;
    public String instanceAttribute;
    public String instance;
    public String units;
    public short pointType;
    public int expireDays;
    public double deadBand;
    public short nPrecision;
}
