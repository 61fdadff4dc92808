/*
 * Holds maximum, minimum and average DNAVal results, each created by the constructor.
 */
package com.dalletra;

public class DNAStatVal {
    public DNAVal max;
    public DNAVal min;
    public DNAVal avg;

    public DNAStatVal() {
        this.max = new DNAVal();
        this.min = new DNAVal();
        this.avg = new DNAVal();
    }
}
