/*
 * Generic page wrapper whose public fields are set directly by whatever parses a response, with
 * toString printing all three fields.
 */
package com.calbedor.main.radio.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One page of a list result: the rows, the total row count ("rowcount") and the page count.
 * resourceList is never null on a new instance. Rows must be Serializable for the whole to be.
 */
public class ListDataResult<T> implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Total begins with a capital letter and pageCount does not; both stay 0 until set.
     */
    public int Total;
    public int pageCount;
    public List<T> resourceList = new ArrayList<T>();

    @Override
    public String toString() {
        return "ListDataResult [Total=" + Total + ", pageCount=" + pageCount
                + ", resourceList=" + resourceList + "]";
    }
}
