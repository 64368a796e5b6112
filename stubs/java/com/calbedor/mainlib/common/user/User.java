/*
 * Stand-in for the host library's signed-in user.
 */
package com.calbedor.mainlib.common.user;

public class User {
    private final int mUserId;
    private final String mName;
    private final String mToken;

    public User(int userId, String name, String token) {
        mUserId = userId;
        mName = name;
        mToken = token;
    }

    public int getUserId() {
        return mUserId;
    }

    public String getUserToken() {
        return mToken;
    }
}
