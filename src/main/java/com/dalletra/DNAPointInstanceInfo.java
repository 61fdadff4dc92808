/*
 * Java-side counterpart of POINT_INSTANCE_INFO, with strings in place of byte arrays.
 */
package com.dalletra;

public class DNAPointInstanceInfo {
    public String name;
    public int count;
    public int stringCount;
    public String description;
    public String system;
    public String subSystem;
}
