/*
 * Binds rows of string maps to a RecyclerView list of news-style items, using a ContentList config
 * for the layout and the field keys. Each row map is looked up with keys that
 * StringUtil.getConfigKey derives from config fields, so one config can serve any data whose maps
 * carry those keys. initData builds the click helper, icon dictionary and inflater from the
 * context, which must be an Activity, and reads the single view type used for every row. Rows come
 * in at construction or later through setData. onBindViewHolder fills every view and sets a click
 * listener that hands the row's action value and title to ActionUtil.
 */
package com.example.risenstapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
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

import java.util.List;
import java.util.Map;

public class FromNewListAdapter extends RecyclerView.Adapter {
    private Context context;
    private ConfigModel.ViewDesign.Body.ContentList contentListModel;
    /**
     * Rows are held by reference; getItemCount treats null as an empty list.
     */
    private List<Map<String,String>> contentListData;
    private ActionUtil actionUtil;
    private IndexDictionaries dictionaries;
    private LayoutInflater inflater;

    //type
    private static int ITEM_VIEW_TYPE_1=1;
    /**
     * Stays 0 when the config has no itemType; getItemViewType returns this same value for every
     * position.
     */
    private int itemViewType;

    public FromNewListAdapter(Context context, ConfigModel.ViewDesign.Body.ContentList contentListModel, List<Map<String, String>> contentListData) {
        this.context = context;
        this.contentListModel = contentListModel;
        this.contentListData=contentListData;
        initData();
    }

    /**
     * Leaves contentListData null, so the list shows nothing until setData supplies rows.
     */
    public FromNewListAdapter(Context context, ConfigModel.ViewDesign.Body.ContentList contentListModel){
        this.context = context;
        this.contentListModel = contentListModel;
        initData();
    }

    private void initData(){
        // The cast throws ClassCastException unless the context is an Activity.
        actionUtil=new ActionUtil((Activity) context);
        dictionaries=new IndexDictionaries();
        inflater=LayoutInflater.from(context);
        if(!TextUtils.isEmpty(contentListModel.itemType)){
            // A non-numeric itemType throws NumberFormatException here, during construction;
            // itemType "1" gives view type 1.
            itemViewType = Integer.parseInt(contentListModel.itemType);
        }
    }

    /**
     * Only swaps the reference; the RecyclerView shows the new rows once one of the adapter's
     * notify methods is called.
     */
    public void setData(List<Map<String,String>> data){
        contentListData=data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only view type 1 has a layout here; every other type shows it too.
        if(viewType==ITEM_VIEW_TYPE_1){
            View view = inflater.inflate(R.layout.from_new_list_item_1,parent,false);
            return new ViewHolderType1(view);
        }
        // Example: itemType "2" makes viewType 2, which recurses once with 1 and inflates the same
        // layout.
        return onCreateViewHolder(parent,ITEM_VIEW_TYPE_1);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final Map<String,String> map = contentListData.get(position);
        // onCreateViewHolder builds no other kind of holder, so this check always passes.
        if(holder instanceof  ViewHolderType1){
            setDataByViewType1(holder,map);
        }
    }

    @Override
    public int getItemCount() {
        return contentListData==null?0:contentListData.size();
    }

    @Override
    public int getItemViewType(int position) {
        return itemViewType;
    }


    class ViewHolderType1 extends RecyclerView.ViewHolder{
        private TextView tvTitle;
        private ImageView ivIcon;
        private TextView tvReadNum;
        private ImageView readNumIcon;
        private TextView tvCommentNum;
        private ImageView commentNumIcon;
        private TextView tvFromAddr;
        private TextView tvTime;
        public ViewHolderType1(View view) {
            super(view);
            tvTitle= (TextView) view.findViewById(R.id.tv_title);
            ivIcon= (ImageView) view.findViewById(R.id.iv_icon);
            tvReadNum= (TextView) view.findViewById(R.id.tv_read_num);
            readNumIcon= (ImageView) view.findViewById(R.id.iv_read_num_icon);
            tvCommentNum= (TextView) view.findViewById(R.id.tv_comment_num);
            commentNumIcon= (ImageView) view.findViewById(R.id.iv_comment_num);
            tvFromAddr= (TextView) view.findViewById(R.id.tv_from_addr);
            tvTime= (TextView) view.findViewById(R.id.tv_time);
        }
    }
    /**
     * Each field is set only when the row map has its key. A missing title or icon key clears that
     * view; any other missing key leaves its view as it was.
     */
    private void setDataByViewType1(RecyclerView.ViewHolder holder, final Map<String,String> map) {
        ViewHolderType1 mHolder= (ViewHolderType1) holder;
        //标题
        String title= StringUtil.getConfigKey(contentListModel.title);
        if(map.containsKey(title)){
            mHolder.tvTitle.setText(map.get(title));
        }else{
            mHolder.tvTitle.setText("");
        }
        //标题字体颜色
        if(!TextUtils.isEmpty(contentListModel.fontColor)){
            String fontColor=StringUtil.getConfigKey(contentListModel.fontColor);
            if(map.containsKey(fontColor)){
                // Color.parseColor throws IllegalArgumentException for a value it can't parse;
                // forms such as "#RRGGBB" and "#AARRGGBB" are accepted.
                mHolder.tvTitle.setTextColor(Color.parseColor(map.get(fontColor)));
            }
        }
        //图标
        String icon=StringUtil.getConfigKey(contentListModel.iconurl);
        String iconType=StringUtil.getConfigKey(contentListModel.icontype);
        if(map.containsKey(icon)){
            // A row without the icontype key gives null here, so it takes the getMapV branch like
            // any value other than "1".
            if("1".equals(map.get(iconType))){
                Glide.with(context).load(map.get(icon)).into(mHolder.ivIcon);
            }else{
                Glide.with(context).load(dictionaries.getMapV(map.get(icon))).into(mHolder.ivIcon);
            }
        }else{
            // Clearing cancels any load still pending for this reused view and drops the earlier
            // row's image.
            Glide.clear(mHolder.ivIcon);
        }
        //阅读量
        String readNum=StringUtil.getConfigKey(contentListModel.readNum);
        if(map.containsKey(readNum)){
            mHolder.tvReadNum.setText(map.get(readNum));
        }
        //阅读量字体颜色
        if(!TextUtils.isEmpty(contentListModel.readNumFontColor)){
            String readNumFontColor=StringUtil.getConfigKey(contentListModel.readNumFontColor);
            if(map.containsKey(readNumFontColor)){
                mHolder.tvReadNum.setTextColor(Color.parseColor(map.get(readNumFontColor)));
            }
        }
        //阅读量图标
        String readNumUrl=StringUtil.getConfigKey(contentListModel.readNumUrl);
        if(map.containsKey(readNumUrl)){
            // Unlike the main icon, the read and comment icons always load the value as given,
            // never through getMapV.
            Glide.with(context).load(map.get(readNumUrl)).into(mHolder.readNumIcon);
        }
        //评论量
        String commentNum=StringUtil.getConfigKey(contentListModel.commentNum);
        if(map.containsKey(commentNum)){
            mHolder.tvCommentNum.setText(map.get(commentNum));
        }
        //评论量字体颜色
        if(!TextUtils.isEmpty(contentListModel.commentNumFontColor)){
            String commentNumFontColor=StringUtil.getConfigKey(contentListModel.commentNumFontColor);
            if(map.containsKey(commentNumFontColor)){
                mHolder.tvCommentNum.setTextColor(Color.parseColor(map.get(commentNumFontColor)));
            }
        }
        //评论量图标
        String commentNumUrl=StringUtil.getConfigKey(contentListModel.commentNumUrl);
        if(map.containsKey(commentNumUrl)){
            Glide.with(context).load(map.get(commentNumUrl)).into(mHolder.commentNumIcon);
        }
        //来源
        String from=StringUtil.getConfigKey(contentListModel.fromAddr);
        if(map.containsKey(from)){
            mHolder.tvFromAddr.setText(map.get(from));
        }
        //来源字体颜色
        if(!TextUtils.isEmpty(contentListModel.fromAddrFontColor)){
            String fromFontColor=StringUtil.getConfigKey(contentListModel.fromAddrFontColor);
            if(map.containsKey(fromFontColor)){
                mHolder.tvFromAddr.setTextColor(Color.parseColor(map.get(fromFontColor)));
            }
        }
        //时间
        String time=StringUtil.getConfigKey(contentListModel.time);
        if(map.containsKey(time)){
            mHolder.tvTime.setText(map.get(time));
        }
        //时间字体颜色
        if(!TextUtils.isEmpty(contentListModel.timeFontColor)){
            String timeFontColor=StringUtil.getConfigKey(contentListModel.timeFontColor);
            if(map.containsKey(timeFontColor)){
                mHolder.tvTime.setTextColor(Color.parseColor(map.get(timeFontColor)));
            }
        }

        //点击事件
        mHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Keys are worked out from the config at click time, not when binding.
                String onClick=StringUtil.getConfigKey(contentListModel.onClick);
                String title=StringUtil.getConfigKey(contentListModel.title);
                if(map.containsKey(onClick)){
                        // "openRSView" goes to getConfigInfo with the title; any other action
                        // value goes to setOnclick with the title, null and two empty strings.
                        // Rows without the action key ignore clicks.
                        if(map.get(onClick).equals("openRSView")){
                            actionUtil.getConfigInfo(map.get(onClick), map.get(title));
                        }else{
                            actionUtil.setOnclick(map.get(onClick), map.get(title), null, "", "");
                        }
                }
            }
        });
    }
}
