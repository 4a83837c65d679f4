/*
 * Response holder carrying a list of UserBigRecruit records and an integer LevelCode, read and
 * written through plain getters and setters.
 */
package com.evnoza.rsp.been;

import com.drasanix.modle.UserBigRecruit;

import java.util.List;

public class RspUserBigRecruit {
    //数据
    private List<UserBigRecruit> UserBigRecruit;
    private int LevelCode;

    public List<UserBigRecruit> getUserBigRecruit() {
        return UserBigRecruit;
    }

    /**
     * Keeps the given list reference itself rather than a copy.
     */
    public void setUserBigRecruit(List<UserBigRecruit> userBigRecruit) {
        UserBigRecruit = userBigRecruit;
    }

    public int getLevelCode() {
        return LevelCode;
    }

    public void setLevelCode(int levelCode) {
        LevelCode = levelCode;
    }

    @Override
    public String toString() {
        // A null list prints as the text null.
        return "RspUserBigRecruit [UserBigRecruit=" + UserBigRecruit + ", LevelCode=" + LevelCode
                + "]";
    }


}
