/*
 * Wraps a nested UserInfo that holds only a user name; both have getters only.
 */
package com.sf.itsp.domain;

/**
 * A user found by phone number.
 */
public class UserDetail {

    private UserInfo userInfo;

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public static class UserInfo {

        private String userName;

        public String getUserName() {
            return userName;
        }
    }
}
