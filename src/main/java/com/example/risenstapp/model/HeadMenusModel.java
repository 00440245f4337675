/*
 * Gson shape of the header menu. topRightMenu holds the items that ListDialog shows by caption and
 * runs by onClick, and ListDialog tolerates any level being absent.
 */
package com.example.risenstapp.model;

import java.io.Serializable;
import java.util.List;

/**
 * 界面配置中的表头菜单（viewDesign.menus）。
 */
public class HeadMenusModel implements Serializable {
    public TopRightMenu topRightMenu;

    public class TopRightMenu implements Serializable {
        public List<Items> items;

        public class Items implements Serializable {
            public String caption;
            public String iconUrl;
            public String onClick;
        }
    }
}
