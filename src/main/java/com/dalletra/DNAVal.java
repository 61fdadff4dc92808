package com.dalletra;

/**
 * Holds the same three fields as HISTORY_VALUE, under Java-style names.
 */
public class DNAVal {
    /**
     * Status of the point from eDosPoint API
     */
    public short Status;

    /**
     * Time of the point from eDosPoint API
     */
    public int Time;

    /**
     * Value of the point from eDosPoint API
     */
    public double DValue;
}
