/*
 * Lists comments with styled text from UIUtils.createBuilder and an avatar loaded from a fixed
 * host prefix plus the comment's avatar path. addDatas replaces the whole list and addItem appends
 * one entry; both notify the adapter and then move the given ListView's selection to a fixed
 * position.
 */
package com.brivilio.cotton.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brivilio.cotton.R;
import com.brivilio.cotton.entity.CommentEntity;
import com.brivilio.cotton.utils.UIUtils;
import com.brivilio.cotton.widget.CircleImageView;
import com.hyphenate.easeui.utils.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class CommenDetailAdapter extends BaseAdapter {
	private ArrayList<CommentEntity> comments ;
	private ImageLoader imageLoader;
	private Context context;
	private ListView listView;
	public CommenDetailAdapter(Context context,ListView lv) {
		this.context = context;
		this.listView = lv;
		imageLoader = ImageLoaderUtils.createImageLoader(context);
		// The field is still null when the constructor runs, so the list is created here for every
		// instance.
		if(comments == null){
			comments = new ArrayList<CommentEntity>();
		}
	}

	/** Replaces the comments with the given items */
	public void addDatas(ArrayList<CommentEntity> items) {
		// items must not be null, since ArrayList.addAll throws on null; the ListView, when given,
		// is moved only after the refresh.
		this.comments.clear();
		this.comments.addAll(items);
		notifyDataSetChanged();
		if(listView != null){
			listView.setSelection(130);
		}
	}
	
	public void addItem(CommentEntity entity) {
		// A null entity is skipped, but the adapter still refreshes and moves the selection.
		if (entity != null) {
			int index = comments.size();
			// Inserting at index size appends to the end of the list.
			comments.add(index,entity);
		}
		notifyDataSetChanged();
		if(listView != null){
			listView.setSelection(130);
		}
	}


	@Override
	public int getCount() {
		return comments.size();
	}

	@Override
	public Object getItem(int index) {
		return comments.get(index);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports the id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_artical_detail, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		}
		else {
			viewHolder = (ViewHolder)convertView.getTag();

		}
		CommentEntity entity = comments.get(position);
		if(entity != null){
			SpannableStringBuilder builder = changTextBuilder(context,entity);
			viewHolder.tvComment.setText(builder);
			// The avatar path is appended to a fixed host prefix and loaded by Universal Image
			// Loader with the shared display options.
			imageLoader.displayImage("http://www.images-host.example/" + entity.getAvatar(), viewHolder.imageView, ImageLoaderUtils.getDisplayImageOptions());
		}
		return convertView;
	}
	
	/**
	 * 处理多种样式长文字
	 */
	private SpannableStringBuilder changTextBuilder(Context context, CommentEntity comment) {

		return UIUtils.createBuilder(context, comment);
	}
	
	private class ViewHolder {
		TextView tvComment;
		CircleImageView imageView;
		public ViewHolder(View view) {
			tvComment = (TextView) view.findViewById(R.id.tv_content);
			imageView = (CircleImageView) view.findViewById(R.id.image);
		}
	}	
}
