/*
 * A selectable person entry for lists such as SelMuchAdapter, which reads cractFullName for the
 * row text and ischecked for the check mark. The fields are public, so the accessors sit beside
 * direct field access.
 */
package com.example.risenstapp.model;

/**
 * 候选人（人员及其所属机构），按 uuid 选中/取消。
 */
public class OrgAndAct {
    public String uuid;
    public String cractFullName;
    public boolean ischecked;

    public String getUuid() {
        return uuid;
    }

    public String getCractFullName() {
        return cractFullName;
    }

    public void setIschecked(boolean ischecked) {
        this.ischecked = ischecked;
    }
}
