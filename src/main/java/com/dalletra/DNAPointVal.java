/*
 * Pairs a point name with a DNAVal, which the constructor creates.
 */
package com.dalletra;

public class DNAPointVal {
    public String Name;
    public DNAVal Val;

    public DNAPointVal() {
        this.Val = new DNAVal();
    }
}
