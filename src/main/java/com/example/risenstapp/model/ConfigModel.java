/*
 * Gson-mapped tree of a page configuration sent by the server. It holds viewTemplate; viewDesign,
 * with the top bar, bottom toolbar, body components and header menus; and viewData, whose
 * ds_Main.url points at the page's data. Every field is a public String, list or nested holder
 * that Gson fills by field name, so renaming a field changes which JSON key is read, and a key
 * absent from the JSON leaves its field null. In components such as ModuleGridContent the strings
 * are keys into row data maps, resolved with StringUtil.getConfigKey, and the onClick strings are
 * handed to ActionUtil.
 */
package com.example.risenstapp.model;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

/**
 * 服务端下发的界面配置（vduuid 对应的 JSON）。
 */
public class ConfigModel implements Serializable {
    public String id;
    public ViewTemplate viewTemplate;
    public ViewDesign viewDesign;
    public ViewData viewData;

    /** 深拷贝（Gson 往返） */
    @Override
    public ConfigModel clone() {
        // Round-trips through JSON, so every nested object and list in the result is a new
        // instance and editing the copy leaves this one unchanged.
        Gson gson = new Gson();
        return gson.fromJson(gson.toJson(this), ConfigModel.class);
    }

    /**
     * Only the template id is mapped; Gson ignores any other keys in that object.
     */
    public class ViewTemplate implements Serializable {
        public String id;
    }

    public class ViewData implements Serializable {
        /**
         * The field name must match the JSON key ds_Main exactly, underscore and capital included.
         */
        public DsMain ds_Main;

        public class DsMain implements Serializable {
            public String url;
        }
    }

    public class ViewDesign implements Serializable {
        public Top top;
        public Bottom bottom;
        public Body body;
        /**
         * The same HeadMenusModel type that ListDialog renders; its topRightMenu items become that
         * dialog's rows.
         */
        public HeadMenusModel menus;

        public class Top implements Serializable {
            public String title;
            public String fontColor;
            public String backgroundColor;
            public LeftButton leftButton;
            /**
             * The right button reuses the LeftButton shape, so it has the same caption, icon,
             * colour and action fields.
             */
            public LeftButton rightButton;

            public class LeftButton implements Serializable {
                public String caption;
                public String iconUrl;
                public String fontColor;
                public String onClick;
            }
        }

        public class Bottom implements Serializable {
            public ToolsBar toolsBar;

            public class ToolsBar implements Serializable {
                /**
                 * Each toolbar entry pairs a caption and an icon with an onClick action string.
                 */
                public List<Items> items;

                public class Items implements Serializable {
                    public String caption;
                    public String iconUrl;
                    public String onClick;
                }
            }
        }

        public class Body implements Serializable {
            public ContentList contentList;
            public FormView formView;
            public TopImageView topImageView;
            public LabTitleView labTitleView;
            /**
             * A second label title bar, read from its own JSON key but with the same fields as
             * labTitleView.
             */
            public LabTitleView labTitleView1;
            public HorizontalListView horizontalListView;
            public AppButtonList appButtonList;
            public CenterList centerList;
            public ModuleGridContent moduleGridContent;
            public NewsIntroduceView newsIntroduceView;
            /**
             * The field name is capitalised, so the JSON key must be exactly UserInfo2; here it
             * carries only usericonOnclick, while InfoValueModel.UserInfo2 holds the header's
             * display fields.
             */
            public UserInfo UserInfo2;
            public WeChatCircles weChatCircles;

            /** 列表行的配置，值为 ds.[字段] 形式的数据键 */
            public class ContentList implements Serializable {
                public String itemType;
                public String itemId;
                public String title;
                public String fontColor;
                public String subTitleLeft;
                public String subTitleRight;
                public String iconurl;
                public String icontype;
                public String readNum;
                public String readNumFontColor;
                public String readNumUrl;
                public String commentNum;
                public String commentNumFontColor;
                public String commentNumUrl;
                public String fromAddr;
                public String fromAddrFontColor;
                public String time;
                public String timeFontColor;
                public String onClick;
            }

            public class FormView implements Serializable {
                public List<Components> components;
                /**
                 * TabFormFragment reads these entries: caption labels each tab, and the whole
                 * entry goes to HomePageActivity.openTab when that tab is selected.
                 */
                public List<TabLayout> tabLayout;

                public class Components implements Serializable {
                    public String caption;
                    public String value;
                    public String parameter;
                    /**
                     * A single string, not a nested list, so Gson maps it only when the JSON value
                     * is a string.
                     */
                    public String items;
                    public String iconType;
                    public String iconUrl;
                    public String isShow;
                    public String onClick;
                }

                public class TabLayout implements Serializable {
                    public String id;
                    public String caption;
                    public String type;
                    public String onClick;
                }
            }

            public class TopImageView implements Serializable {
                public String title;
                public String iconUrl;
                public String onClick;
            }

            public class LabTitleView implements Serializable {
                public String title;
                public String backgroundColor;
                public String leftShape;
                public String padding;
                public String margins;
            }

            public class HorizontalListView implements Serializable {
                public String title;
                public String iconUrl;
                public String iconType;
                public String onClick;
            }

            public class AppButtonList implements Serializable {
                public String itemType;
                public String title;
                public String iconUrl;
                public String iconType;
                public String onClick;
            }

            public class CenterList implements Serializable {
                public String iconUrl;
                public String iconType;
            }

            /**
             * Each value is a data key. ModuleGridAdapter resolves it with getConfigKey and reads
             * the row map with it, and a row value of "1" under the iconType key selects a remote
             * image.
             */
            public class ModuleGridContent implements Serializable {
                public String title;
                public String iconUrl;
                public String iconType;
                public String onClick;
            }

            public class NewsIntroduceView implements Serializable {
                public String title;
                public String fontColor;
                public String iconUrl;
                public String iconType;
                public String onClick;
            }

            public class UserInfo implements Serializable {
                public String usericonOnclick;
            }

            /**
             * Like the other components, each field names where a value comes from; onClick is the
             * action for the whole entry.
             */
            public class WeChatCircles implements Serializable {
                public String iconHead;
                public String nameTxt;
                public String from;
                public String publicTime;
                public String contentTxt;
                public String contentIcon;
                public String onClick;
            }
        }
    }
}
