/*
 * Reuses the ToChatActivity chat screen, except that the group member screen it opens is
 * OtherGroupMemberActivity.
 */
package com.example.risenstapp.activity;

import com.lorvinia.mainfun.msg.activity.ToChatActivity;

/**
 * 聊天页，同 ToChatActivity，群成员页为 OtherGroupMemberActivity。
 */
public class OtherToChatActivity extends ToChatActivity {

    @Override
    protected Class<?> groupMemberActivity() {
        return OtherGroupMemberActivity.class;
    }
}
