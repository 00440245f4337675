/*
 * Fills a contacts list with entries that are either people or organisations, decided by each
 * entry's node type. A person row shows the name and a job line, plus buttons to open a chat, dial
 * the mobile number and dial the virtual number. An organisation row shows only its full name and
 * the img_SS image. The caller supplies the list through setList and must notify the adapter after
 * changing it.
 */
package com.lorvinia.mainfun.msg.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.risen.tclibrary.R;
import com.lorvinia.mainfun.msg.activity.ToChatActivity;
import com.lorvinia.model.ActAndXiHUOrg;

import java.util.List;

public class TCActAndOrgAdapter extends BaseAdapter{

	List<ActAndXiHUOrg>list;
	LayoutInflater layoutInflater;
	ViewHolder vHolder;
	Context context;
	public List<ActAndXiHUOrg> getList() {
		return list;
	}
	public void setList(List<ActAndXiHUOrg> list) {
		this.list = list;
	}
	public TCActAndOrgAdapter(Context context){
		layoutInflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context=context;
	}
	@Override
	public int getCount() {
		// A null list counts as empty, so the view shows nothing before setList is called.
		return list==null?0:list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Row views are reused, but getView looks up every child view and sets every listener
		// again on each call. This way a recycled row never keeps a listener bound to an older
		// entry.
		final ActAndXiHUOrg model=list.get(position);
		vHolder=new ViewHolder();
		if(convertView==null)
			convertView=layoutInflater.inflate(R.layout.layout_tccontacts_act, null);
		vHolder.tvActName=(TextView)convertView.findViewById(R.id.tv_ActName);
		
		vHolder.tv_job=(TextView)convertView.findViewById(R.id.tv_job);
		
		vHolder.img_SS=(ImageView)convertView.findViewById(R.id.img_SS);
		vHolder.img_xx=(ImageButton)convertView.findViewById(R.id.img_xx);
		vHolder.img_sj=(ImageButton)convertView.findViewById(R.id.img_sj);
		vHolder.img_dh=(ImageButton)convertView.findViewById(R.id.img_dh);
		convertView.setTag(vHolder);
		
		vHolder.img_xx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//发送消息信息
				Intent intent =new Intent(context,ToChatActivity.class);
				// The chat id is the lower-cased code plus "@yiwu". For example, "AB12" becomes
				// "ab12@yiwu".
				intent.putExtra("friendName1", model.getCractCode().toLowerCase()+"@yiwu");
				intent.putExtra("receiveName", model.getCractName());
				intent.putExtra("avatarid", "");
				context.startActivity(intent);
			}
		});
		vHolder.img_sj.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The click checks for null or empty only. Rows whose number is the text "null"
				// never get here, because the button is hidden when the row is bound.
				if(model.getCractMobile()==null||"".equals(model.getCractMobile())){
					Toast.makeText(context,"暂无号码",Toast.LENGTH_SHORT).show();
				}else{
					Intent intent = new Intent();  
				       intent.setAction(Intent.ACTION_DIAL);  
				       intent.setData(Uri.parse("tel:"+model.getCractMobile()));  
				       context.startActivity(intent);
				}
			}
		});
		
		vHolder.img_dh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(model.getCractVirtualNum()==null||"".equals(model.getCractVirtualNum())){
					Toast.makeText(context,"暂无号码",Toast.LENGTH_SHORT).show();
				}else{
					Intent intent = new Intent();  
				       intent.setAction(Intent.ACTION_DIAL);  
				       intent.setData(Uri.parse("tel:"+model.getCractVirtualNum()));  
				       context.startActivity(intent);
				}
			}
		});
		
		if(model!=null){
			// Node type "U" or "0" marks a person, and every other value is treated as an
			// organisation. Each branch sets the visibility of all five child views, which clears
			// whatever a recycled row showed before.
			if("U".equals(model.getCmmNodeType())|"0".equals(model.getCmmNodeType())){
				vHolder.tvActName.setText(model.getCractName());
				vHolder.img_SS.setVisibility(View.GONE);
				vHolder.img_xx.setVisibility(View.VISIBLE);
				vHolder.tv_job.setVisibility(View.VISIBLE);
				if(model.getCractMobile()!=null){
					// A number stored as the text "null" counts as missing, the same as null or
					// empty.
					if("".equals(model.getCractMobile())||"null".equals(model.getCractMobile()))
						vHolder.img_sj.setVisibility(View.GONE);
					else
						vHolder.img_sj.setVisibility(View.VISIBLE);
				}else{
					vHolder.img_sj.setVisibility(View.GONE);
				}
				
				if(model.getCractVirtualNum()!=null){
					if("".equals(model.getCractVirtualNum())||"null".equals(model.getCractVirtualNum()))
						vHolder.img_dh.setVisibility(View.GONE);
					else
						vHolder.img_dh.setVisibility(View.VISIBLE);
				}else{
					vHolder.img_dh.setVisibility(View.GONE);
				}
				
				// The full name is shown as the job line. A null, empty or "null" value falls back
				// to the tszwzw string.
				if(model.getCractFullName()!=null){
					if("null".equals(model.getCractFullName())|"".equals(model.getCractFullName()))
						vHolder.tv_job.setText(context.getString(R.string.tszwzw));
					else
						vHolder.tv_job.setText(model.getCractFullName());
				}
				else
					vHolder.tv_job.setText(context.getString(R.string.tszwzw));
			}else{
				// Organisations show their org full name in the name field and hide every action
				// button.
				vHolder.tvActName.setText(model.getCrorgFullName());
				vHolder.img_SS.setVisibility(View.VISIBLE);
				vHolder.tv_job.setVisibility(View.GONE);
				vHolder.img_dh.setVisibility(View.GONE);
				vHolder.img_sj.setVisibility(View.GONE);
				vHolder.img_xx.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	public class ViewHolder
	{
		public TextView tvActName;
		public TextView tv_job;
		public ImageButton img_dh;
		public ImageButton img_sj;
		public ImageButton img_xx;
		public ImageView img_SS;
	}
}
