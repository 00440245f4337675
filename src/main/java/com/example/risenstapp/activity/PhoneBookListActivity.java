package com.example.risenstapp.activity;

import com.example.risenstapp.model.ConfigModel;
import com.lorvinia.util.TCHttpUrlUtil;

/**
 * 电话本（FT_PBK_001；通讯录模板 TXL 由 HomePageActivity.getIntoPhoneBook 打开，没有配置）：配置（extra model）的标题栏，
 * 通讯录地址 TCHttpUrlUtil.CONTACTS 的全部人员（同人员选择器与聊天的通讯录）。
 */
public class PhoneBookListActivity extends AddressListActivity {

    @Override
    protected String listUrl(ConfigModel configModel) {
        return TCHttpUrlUtil.CONTACTS + "?selectpart=onlyPerson";
    }
}
