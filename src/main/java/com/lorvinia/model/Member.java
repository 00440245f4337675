/*
 * Group member model with setters for all five fields and getters only for userId and userName.
 * GroupMemberAdapter reads userName for both the label and the $$Add$$ marker.
 */
package com.lorvinia.model;

/**
 * 群成员（UserMember 表的一行）。
 */
public class Member {
    private String groupId;
    private String userType;
    private String userId;
    private String userName;
    private String avatarid;

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setAvatarid(String avatarid) {
        this.avatarid = avatarid;
    }
}
