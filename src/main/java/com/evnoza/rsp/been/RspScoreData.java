/*
 * Response holder pairing a total count with a list of PersonScoreInfo records, read and written
 * through plain getters and setters.
 */
package com.evnoza.rsp.been;

import com.drasanix.modle.PersonScoreInfo;

import java.util.List;

public class RspScoreData {
    //数据
    private int TotalCount;
    /**
     * Set independently of TotalCount; nothing keeps the list size and the count in step.
     */
    private List<PersonScoreInfo> Data;

    public int getTotalCount() {
        return TotalCount;
    }

    public void setTotalCount(int totalCount) {
        TotalCount = totalCount;
    }

    public List<PersonScoreInfo> getData() {
        return Data;
    }

    public void setData(List<PersonScoreInfo> data) {
        Data = data;
    }

    @Override
    public String toString() {
        // A null list prints as the text null.
        return "RspScoreData [TotalCount=" + TotalCount + ", Data=" + Data + "]";
    }
}
