/*
 * Binds rows of string maps to a horizontal RecyclerView where each item is an icon over a title,
 * with field keys from a HorizontalListView config. The constructor prepares the click helper, the
 * icon dictionary and a WindowsManagerUtil, and needs an Activity as its context. Every bind sizes
 * the item to a quarter of the window width, fills the title and icon from the row, and sets a
 * click listener that passes the row's action and title to ActionUtil.
 */
package com.example.risenstapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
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

/* *
 * HorizontalList
 * */
public class HorizontalListAdapter extends RecyclerView.Adapter {
    private Context context;
    private ConfigModel.ViewDesign.Body.HorizontalListView horizontalListModel;
    private List<Map<String,String>> horizontalListData;
    private ActionUtil actionUtil;
    private IndexDictionaries dictionaries;
    private WindowsManagerUtil windowsManagerUtil;

    public HorizontalListAdapter(Context context, ConfigModel.ViewDesign.Body.HorizontalListView horizontalListModel, List<Map<String, String>> horizontalListData) {
        this.context = context;
        this.horizontalListModel = horizontalListModel;
        this.horizontalListData = horizontalListData;

        // Throws ClassCastException unless the context is an Activity.
        actionUtil=new ActionUtil((Activity) context);
        dictionaries=new IndexDictionaries();
        windowsManagerUtil=new WindowsManagerUtil(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // There is a single view type, so viewType is not used.
        View v = LayoutInflater.from(context).inflate(R.layout.horizontal_list_item,parent,false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ViewHolder viewHolder= (ViewHolder) holder;
        final Map<String,String> map = horizontalListData.get(position);
        //每个item所占的宽带都为手机宽带的四份之一
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) viewHolder.itemView.getLayoutParams();
        // Integer division: a 1080 px wide window gives 270 px per item, so four items span the
        // width.
        lp.width=windowsManagerUtil.getWindowsWidth()/4;
        viewHolder.itemView.setLayoutParams(lp);

        String title=StringUtil.getConfigKey(horizontalListModel.title);
        if(map.containsKey(title)) {
            viewHolder.tvTitle.setText(map.get(title));
        }else{
            // Cleared so a reused item does not show the earlier row's title.
            viewHolder.tvTitle.setText("");
        }

        String icon=StringUtil.getConfigKey(horizontalListModel.iconUrl);
        String iconType=StringUtil.getConfigKey(horizontalListModel.iconType);
        if(map.containsKey(icon)){
            // "1" loads the value as given; any other value, or a row with no iconType key, is
            // mapped through getMapV first. A row without the icon key clears the view.
            if("1".equals(map.get(iconType))){
                Glide.with(context).load(map.get(icon)).into(viewHolder.icon);
            }else{
                Glide.with(context).load(dictionaries.getMapV(map.get(icon))).into(viewHolder.icon);
            }
        }else{
            Glide.clear(viewHolder.icon);
        }

        // Keys are read from the config at click time. openRSView goes to getConfigInfo, other
        // values go to setOnclick with null and two empty strings, and rows without the action key
        // ignore clicks.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                String onClick = StringUtil.getConfigKey(horizontalListModel.onClick);
                String title = StringUtil.getConfigKey(horizontalListModel.title);
                if (map.containsKey(onClick)) {
                    if(map.get(onClick).equals("openRSView")){
                        actionUtil.getConfigInfo(map.get(onClick),map.get(title));
                    }else {
                        actionUtil.setOnclick(map.get(onClick), map.get(title), null, "", "");
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return horizontalListData==null?0:horizontalListData.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        private ImageView icon;
        private TextView tvTitle;
        public ViewHolder(View view) {
            super(view);
            icon= (ImageView) view.findViewById(R.id.iv_icon);
            tvTitle= (TextView) view.findViewById(R.id.tv_title);
        }
    }

}
