/*
 * Binds article rows: each shows a time, a praise count and text, plus a nested comment list and a
 * picture grid. Each bind of a non-null entity creates new child adapters for both, so a recycled
 * row keeps no data from its previous article. Tapping a picture opens BigImageActivity at that
 * index with the grid adapter's full image set.
 */
package com.brivilio.cotton.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.brivilio.cotton.R;
import com.brivilio.cotton.activity.BigImageActivity;
import com.brivilio.cotton.entity.ArticalEntity;
import com.brivilio.cotton.entity.CommentEntity;
import com.brivilio.cotton.entity.PicEntity;
import com.brivilio.cotton.utils.MycsLog;
import com.brivilio.cotton.widget.MyGridView;
import com.brivilio.cotton.widget.MyListView;

import java.util.ArrayList;
import java.util.Map;

public class ArticalAdapter extends ABaseAdapter<ArticalEntity> {

	public ArticalAdapter(Context context) {
		super(context);
	}

	@Override
	protected View setConvertView(int position, final ArticalEntity entity, View convertView) {
		// A recycled row reuses the holder stored in its tag; a fresh row is inflated and tagged
		// once.
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = View.inflate(getContext(), R.layout.item_my_bright, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		}
		else {
			viewHolder = (ViewHolder)convertView.getTag();

		}
		if(entity != null){
			
			viewHolder.tvTime.setText(entity.getAdd_time_str());
			// The label is "赞 " plus the count, so a count of 3 shows "赞 3".
			viewHolder.tvPraise.setText("赞 " + entity.getPraise_count());
			viewHolder.tvContent.setText(entity.getContent());
			
			// A new adapter per bind replaces any left from the recycled row; null or empty
			// comments leave it cleared.
			CommenAdapter adapter = new CommenAdapter(getContext());
			viewHolder.listView.setAdapter(adapter);
			ArrayList<CommentEntity> comments = entity.getComments();
			if(comments == null || comments.size() == 0){
				adapter.clear();
			}else{
				adapter.addDatas(comments);
			}

			// Pictures arrive as a map; the log prints size 0 when the map is null.
			Map<String, PicEntity> maps = entity.getPics();
			MycsLog.i("info","maps:"+maps+"maps.size():"+(maps != null ? maps.size() : 0));
			PicAdapter picAdapter = new PicAdapter(getContext());
			viewHolder.gridView.setAdapter(picAdapter);
			// The listener reads images from the grid's own adapter, so one class serves every
			// row.
			viewHolder.gridView.setOnItemClickListener(new PicItemClickListener());
			if(maps == null || maps.size() == 0){
				picAdapter.clear();
			}else{
				picAdapter.addDatas(maps);
			}
		}
		return convertView;
	}
	private class ViewHolder {
		
		TextView tvTime,tvPraise,tvContent;
		MyGridView gridView;
		MyListView listView;
		
		public ViewHolder(View view) {
			tvTime = (TextView) view.findViewById(R.id.tv_time);
			tvPraise = (TextView) view.findViewById(R.id.tv_praise);
			tvContent = (TextView) view.findViewById(R.id.tv_content);
			gridView = (MyGridView) view.findViewById(R.id.gridView);
			listView = (MyListView) view.findViewById(R.id.lv_comment);
		}
	}	
	
	/**
	 * Opens the large-image screen with "index" as the tapped position and "images" taken from the
	 * PicAdapter behind the grid.
	 */
	private class PicItemClickListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			PicAdapter adapter = (PicAdapter) parent.getAdapter();
			Intent intent = new Intent(getContext(),BigImageActivity.class);
			intent.putExtra("index",position);
			intent.putExtra("images",adapter.getImages());
			getContext().startActivity(intent);
		}
	}

	private class CommentItemClickListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			CommentEntity entity = (CommentEntity) parent.getItemAtPosition(position);

		}
	}
}
