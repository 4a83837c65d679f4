/*
 * Groups one user's PKAns answers for one PK id; the fields are public and also have accessors.
 */
package com.evnoza.rsp.been;

import java.util.ArrayList;
import java.util.List;

public class PKAnsData{
    public String PKId;
    public String UserId;
    /**
     * Starts as an empty list, so a new object never returns null from getPKAns until setPKAns or
     * a direct assignment puts null in.
     */
    public List<PKAns> PKAns = new ArrayList<PKAns>();
    public String getPKId() {
        return PKId;
    }
    public void setPKId(String pKId) {
        PKId = pKId;
    }
    public String getUserId() {
        return UserId;
    }
    public void setUserId(String userId) {
        UserId = userId;
    }
    public List<PKAns> getPKAns() {
        return PKAns;
    }
    public void setPKAns(List<PKAns> pKAns) {
        PKAns = pKAns;
    }
    @Override
    public String toString() {
	return "PKAnsData [PKId=" + PKId + ", UserId=" + UserId + ", PKAns=" + PKAns + "]";
    }
    
}
