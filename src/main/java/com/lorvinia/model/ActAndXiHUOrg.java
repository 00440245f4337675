/*
 * Getter-only contacts row. Nothing in this class sets the fields, so they stay null unless filled
 * from outside, for example by JsonUtile.parenActAndOrg. AddGroupMember lists getCractName and
 * returns getCractCode lowercased.
 */
package com.lorvinia.model;

/**
 * 通讯录的一行：人员（cmmNodeType 为 U 或 0）或部门。
 */
public class ActAndXiHUOrg {
    private String cmmNodeType;
    private String cractCode;
    private String cractName;
    private String cractFullName;
    private String cractMobile;
    private String cractVirtualNum;
    private String crorgUuid;
    private String crorgFullName;

    public String getCmmNodeType() {
        return cmmNodeType;
    }

    public String getCractCode() {
        return cractCode;
    }

    public String getCractName() {
        return cractName;
    }

    public String getCractFullName() {
        return cractFullName;
    }

    public String getCractMobile() {
        return cractMobile;
    }

    public String getCractVirtualNum() {
        return cractVirtualNum;
    }

    public String getCrorgUuid() {
        return crorgUuid;
    }

    public String getCrorgFullName() {
        return crorgFullName;
    }
}
