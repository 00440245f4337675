package com.example.risenstapp.activity;

import com.lorvinia.mainfun.addgroupmember.AddGroupMember;

/**
 * 多选人员加入群（OtherGroupMemberActivity 的添加格），同 AddGroupMember。
 */
public class SelectMuchActivity extends AddGroupMember {
}
