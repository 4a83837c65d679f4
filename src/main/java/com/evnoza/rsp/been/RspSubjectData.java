/*
 * Response holder pairing a total count with a list of AutoTestSubject records, read and written
 * through plain getters and setters.
 */
package com.evnoza.rsp.been;

import java.util.List;

public class RspSubjectData {
    //数据
    private int TotalCount;
    /**
     * Set apart from TotalCount, so the list size need not match it.
     */
    private List<AutoTestSubject> Data;

    public int getTotalCount() {
        return TotalCount;
    }

    public void setTotalCount(int totalCount) {
        TotalCount = totalCount;
    }

    public List<AutoTestSubject> getData() {
        return Data;
    }

    public void setData(List<AutoTestSubject> data) {
        Data = data;
    }

    @Override
    public String toString() {
        return "RspSubjectData [TotalCount=" + TotalCount + ", Data=" + Data + "]";
    }

}
