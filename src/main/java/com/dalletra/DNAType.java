/*
 * Java counterpart of TYPE_INSTANCE_INFO: a type name and an instance count.
 */
package com.dalletra;

public class DNAType {
    public String Name;
    public int instanceCount;
}
