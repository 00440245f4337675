/*
 * Binds rows of string maps to a RecyclerView of app buttons, each an icon with a title, using
 * field keys taken from an AppButtonList config. initData prepares the click helper, the icon
 * dictionary and a WindowsManagerUtil for dip2px margins, and reads one view type for all rows.
 * onBindViewHolder sets margins that alternate by position, then calls setTitle, setIcon and
 * setOnClick, which look up the row through keys from StringUtil.getConfigKey.
 */
package com.example.risenstapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.risenstapp.R;
import com.example.risenstapp.api.IndexDictionaries;
import com.example.risenstapp.model.ConfigModel;
import com.example.risenstapp.util.ActionUtil;
import com.example.risenstapp.util.StringUtil;
import com.example.risenstapp.util.WindowsManagerUtil;

import java.util.List;
import java.util.Map;

public class GridLayoutAdapter extends RecyclerView.Adapter {
    private ConfigModel.ViewDesign.Body.AppButtonList appButtonModel;
    /**
     * Given only at construction; a null list is shown as empty.
     */
    private List<Map<String,String>> appButtonListData;
    private Context context;
    private ActionUtil actionUtil;
    private IndexDictionaries dictionaries;
    private WindowsManagerUtil windowsManagerUtil;

    private static int LEFT_ICON_BY_TEXT=1;
    private int itemViewType;

    public GridLayoutAdapter(Context context, ConfigModel.ViewDesign.Body.AppButtonList appButtonModel, List<Map<String, String>> appButtonListData) {
        this.context = context;
        this.appButtonModel = appButtonModel;
        this.appButtonListData=appButtonListData;
        initData();
    }

    private void initData(){
        // Throws ClassCastException unless the context is an Activity.
        actionUtil=new ActionUtil((Activity) context);
        dictionaries=new IndexDictionaries();
        windowsManagerUtil=new WindowsManagerUtil(context);
        if(!TextUtils.isEmpty(appButtonModel.itemType)){
            // Defaults to 0 when itemType is empty; a non-numeric value throws
            // NumberFormatException in the constructor.
            itemViewType = Integer.parseInt(appButtonModel.itemType);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only LEFT_ICON_BY_TEXT (1) has a layout; every other type shows it too.
        if(viewType==LEFT_ICON_BY_TEXT){
            View v = LayoutInflater.from(context).inflate(R.layout.left_icon_by_text_item,parent,false);
            return new ViewHolderType1(v);
        }
        // Example: itemType "3" recurses once with 1 and gets the same layout.
        return onCreateViewHolder(parent,LEFT_ICON_BY_TEXT);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final Map<String,String> map = appButtonListData.get(position);
        // Always true, since onCreateViewHolder only builds ViewHolderType1.
        if(holder instanceof  ViewHolderType1){
            ViewHolderType1 mh = (ViewHolderType1) holder;
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) mh.itemView.getLayoutParams();
            // Positions 1, 3, 5... get a dip2px(2.5f) left margin, and 0, 2, 4... get the same on
            // the right, all with dip2px(5f) below. Laid out in two columns, that leaves a 5dp gap
            // between the columns and none at the outer edges.
            if((position+1)%2==0) {
                lp.setMargins(windowsManagerUtil.dip2px(2.5f), 0, 0, windowsManagerUtil.dip2px(5f));
            }
            else{
                lp.setMargins(0,0,windowsManagerUtil.dip2px(2.5f),windowsManagerUtil.dip2px(5f));
            }
            // Setting the params back makes the new margins take effect on this reused view.
            mh.itemView.setLayoutParams(lp);

            setTitle(mh.tvTitle,map);
            setIcon(mh.icon,map);
            setOnClick(mh.itemView,map);
        }

    }

    class ViewHolderType1 extends RecyclerView.ViewHolder{

        public ImageView icon;
        public TextView tvTitle;

        public ViewHolderType1(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.iv_icon);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return itemViewType;
    }

    @Override
    public int getItemCount() {
        return appButtonListData==null?0:appButtonListData.size();
    }

    private void setTitle(TextView tv, final Map<String, String> map){
        String title = StringUtil.getConfigKey(appButtonModel.title);
        if (map.containsKey(title)) {
            tv.setText(map.get(title));
        } else {
            // Cleared so a reused view does not keep the earlier row's title.
            tv.setText("");
        }
    }

    private void setIcon(ImageView iv, final Map<String,String> map){
        String icon= StringUtil.getConfigKey(appButtonModel.iconUrl);
        String iconType=StringUtil.getConfigKey(appButtonModel.iconType);
        // The icon loads only when the row has the icon key, else it is cleared. iconType "1" loads
        // the value directly; any other value maps it through getMapV.
        if(map.containsKey(icon)){
            // A row without the iconType key gives null, which also takes the getMapV branch.
            if("1".equals(map.get(iconType))){
                Glide.with(context).load(map.get(icon)).into(iv);
            }else{
                Glide.with(context).load(dictionaries.getMapV(map.get(icon))).into(iv);
            }
        }else{
            Glide.clear(iv);
        }
    }
    private void setOnClick(View view, final Map<String,String> map){
        // Captures this row's map, and the listener is replaced on every bind. The action and
        // title keys are read from the config at click time: openRSView goes to getConfigInfo,
        // other values go to setOnclick, and rows without the action key ignore clicks.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String onClick=StringUtil.getConfigKey(appButtonModel.onClick);
                String title=StringUtil.getConfigKey(appButtonModel.title);
                if(map.containsKey(onClick)){
                    if(map.get(onClick).equals("openRSView")){
                        actionUtil.getConfigInfo(map.get(onClick),map.get(title));
                    }else {
                        actionUtil.setOnclick(map.get(onClick), map.get(title), null, "", "");
                    }
                }
            }
        });
    }
}
