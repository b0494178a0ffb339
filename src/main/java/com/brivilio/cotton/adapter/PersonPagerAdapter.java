/*
 * Shows articles as rows with their time, text, a nested comment list, a picture grid and
 * like/dislike counters. Each bind creates fresh comment and picture adapters, and the comment
 * adapter is stored in the comment counter's tag so the click handler reaches the adapter of the
 * row as it is currently bound. A comment entered in the dialog goes through requestComment and,
 * on success, freshComment appends it to the list. Like and dislike clicks go through LikeReques,
 * and on success freshViews raises the count, switches the icon, disables the button and writes
 * the new state back into the entity so later binds show it. Request failures show the returned
 * message as a toast.
 */
package com.brivilio.cotton.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.brivilio.cotton.R;
import com.brivilio.cotton.activity.BigImageActivity;
import com.brivilio.cotton.entity.ArticalEntity;
import com.brivilio.cotton.entity.CommentEntity;
import com.brivilio.cotton.entity.PicEntity;
import com.brivilio.cotton.http.BaseDataRequest;
import com.brivilio.cotton.http.request.ArticalCommentRequest;
import com.brivilio.cotton.http.request.LikeRequest;
import com.brivilio.cotton.utils.MycsLog;
import com.brivilio.cotton.widget.MyGridView;
import com.brivilio.cotton.widget.MyListView;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonPagerAdapter extends ABaseAdapter<ArticalEntity> {

	private static final String TAG = PersonPagerAdapter.class.getSimpleName();
	/**
	 * Cached from the constructor's context and used for every icon and text color set on the like
	 * and dislike buttons.
	 */
	private Resources resources;

	public PersonPagerAdapter(Context context) {
		super(context);
		this.resources = context.getResources();
	}

	@Override
	protected View setConvertView(int position, final ArticalEntity entity, View convertView) {
		ViewHolder viewHolder = null;

		if (convertView == null) {
			convertView = View.inflate(getContext(), R.layout.item_person_pager, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		if (entity != null) {
			viewHolder.tvTime.setText(entity.getAdd_time_str());
			viewHolder.tvContent.setText(entity.getContent());
			ArrayList<CommentEntity> comments = entity.getComments();
			// A new adapter is made on every bind because the row view may be recycled from
			// another article; the old article's comments must not stay in the list.
			final CommenAdapter mAdapter = new CommenAdapter(getContext());
			viewHolder.listView.setAdapter(mAdapter);
			// A null and an empty comment list are treated alike: the counter reads "0" and the
			// nested list is emptied.
			if (comments != null && comments.size() != 0) {
				viewHolder.tvComment.setText(comments.size() + "");
				mAdapter.addDatas(comments);
			} else {
				mAdapter.clear();
				viewHolder.tvComment.setText("0");
			}
			Map<String, PicEntity> maps = entity.getPics();
			PicAdapter adapter = new PicAdapter(getContext());
			viewHolder.gridView.setAdapter(adapter);
			// The listener keeps no per-row state; it reads the picture adapter back from the grid
			// when a picture is tapped.
			viewHolder.gridView.setOnItemClickListener(new PicItemClickListener());
			MycsLog.i("info", "maps:" + maps + "maps.size():" + (maps != null ? maps.size() : 0));
			if (maps != null && maps.size() != 0) {
				adapter.addDatas(maps);
			} else {
				adapter.clear();
			}

			if (mAdapter != null) {
				// The adapter goes into the tag because the click listener reads it at click time,
				// which keeps it matched to the article the recycled row now shows.
				viewHolder.tvComment.setTag(mAdapter);
			}
			
			//评论
			viewHolder.tvComment.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The tag and the clicked view are read when the click happens, and the
					// article is the one captured at bind time.
					showCommentDialog((CommenAdapter) v.getTag(), (TextView) v, entity);
				}
			});
			
			//是否赞
			if (!entity.getIs_praise().equals("0")) {
				// Any is_praise value other than "0" counts as already liked: the row gets the
				// liked icon and highlight color, and the button is disabled so it cannot be liked
				// again.
				Drawable drawable = resources.getDrawable(R.drawable.tolike);
				// 这一步必须要做,否则不会显示.
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				viewHolder.tvUp.setCompoundDrawables(null, drawable, null, null);
				viewHolder.tvUp.setTextColor(resources.getColor(R.color.top_navigation_bar_bg));
				viewHolder.tvUp.setEnabled(false);
			} else {
				// Both branches set icon, color and enabled state, since a recycled row may still
				// carry the other article's state.
				Drawable drawable = resources.getDrawable(R.drawable.like);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				viewHolder.tvUp.setCompoundDrawables(null, drawable, null, null);
				viewHolder.tvUp.setTextColor(resources.getColor(R.color.gray_normal));
				viewHolder.tvUp.setEnabled(true);
			}
			
			//是否踩
			if (!entity.getIs_despise().equals("0")) {
				// Dislike follows the same rule as like, read from is_despise.
				Drawable drawable = resources.getDrawable(R.drawable.todislike);
				// 这一步必须要做,否则不会显示.
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				viewHolder.tvDown.setCompoundDrawables(null, drawable, null, null);
				viewHolder.tvDown.setTextColor(resources.getColor(R.color.top_navigation_bar_bg));
				viewHolder.tvDown.setEnabled(false);
			} else {
				Drawable drawable = resources.getDrawable(R.drawable.dislike);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				viewHolder.tvDown.setCompoundDrawables(null, drawable, null, null);
				viewHolder.tvDown.setTextColor(resources.getColor(R.color.gray_normal));
				viewHolder.tvDown.setEnabled(true);
			}
			
			// The counts are shown as the entity's strings without parsing; only freshViews parses
			// them.
			viewHolder.tvUp.setText(entity.getPraise_count());
			viewHolder.tvDown.setText(entity.getDespise_count());
			//赞
			viewHolder.tvUp.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// "1" asks for a like; freshViews treats any value other than "0" as a like.
					LikeReques(entity, "1", (TextView) v);
				}
			});
			
			//踩
			viewHolder.tvDown.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// "0" asks for a dislike, which freshViews handles in its else branch.
					LikeReques(entity, "0", (TextView) v);
					
				}
			});
		}

		return convertView;
	}


	private class ViewHolder {
		TextView tvTime;
		TextView tvComment;
		TextView tvUp;
		TextView tvDown;
		TextView tvContent;

		MyGridView gridView;
		MyListView listView;
		public ViewHolder(View view) {
			this.tvTime = (TextView) view.findViewById(R.id.tv_time);
			this.tvComment = (TextView) view.findViewById(R.id.tv_comment);
			this.tvUp = (TextView) view.findViewById(R.id.tv_up);
			this.tvDown = (TextView) view.findViewById(R.id.tv_down);
			this.tvContent = (TextView) view.findViewById(R.id.tv_content);
			this.gridView = (MyGridView) view.findViewById(R.id.gridView);
			this.listView = (MyListView) view.findViewById(R.id.lv_comment);
		}
	}

	/**
	 * item点击
	 */
	private class PicItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The grid's adapter is the PicAdapter set during bind; its images and the tapped
			// index are passed so the large view opens at the picture that was tapped.
			PicAdapter adapter = (PicAdapter) parent.getAdapter();
			Intent intent = new Intent(getContext(), BigImageActivity.class);
			intent.putExtra("index", position);
			intent.putExtra("images", adapter.getImages());
			getContext().startActivity(intent);
		}
	}

	private class CommentItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			CommentEntity itemAtPosition = (CommentEntity) parent.getItemAtPosition(position);
		}
	}

	/**
	 * The dialog closes on cancel or after a non-empty comment is sent; an empty entry shows a
	 * toast and leaves the dialog open.
	 */
	private void showCommentDialog(final CommenAdapter adapter, final TextView textView, final ArticalEntity artical) {
		View view = LayoutInflater.from(getContext()).inflate(R.layout.item_dialog_notify, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setView(view);
		final AlertDialog dialog = builder.create();
		((TextView) view.findViewById(R.id.title)).setText("提示");
		final EditText editText = (EditText) view.findViewById(R.id.et_content);
		editText.setHint("输入你的评论");
		view.findViewById(R.id.option).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Trimming makes an entry of only spaces count as empty.
				String content = editText.getText().toString().trim();
				if (!TextUtils.isEmpty(content)) {
					// The request runs asynchronously, so the dialog closes without waiting; the
					// outcome shows up later as a new list item or a failure toast.
					requestComment(adapter, textView, artical, content);
					dialog.dismiss();
				} else {
					showToast("输入的评论不能为空!", true);
				}
			}
		});

		view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	private void requestComment(final CommenAdapter adapter, final TextView textView, final ArticalEntity artical, final String content) {
		// The request carries the article's uid and id together with the comment text.
		ArticalCommentRequest articalCommentRequest = new ArticalCommentRequest(TAG, artical.getUid(), artical.getId(), content);
		articalCommentRequest.send(new BaseDataRequest.RequestCallback<String>() {
			@Override
			public void onSuccess(String pojo) {
				// The raw reply string is handed to freshComment, which parses it and updates the
				// list and the counter.
				freshComment(adapter, artical, textView, pojo);
			}
			@Override
			public void onFailure(String msg) {
				showToast(msg, true);
			}
		});
	}
	
	/**
	 * The clicked button is passed along so that only that button changes when the request
	 * succeeds; nothing changes before the reply arrives.
	 */
	private void LikeReques(final ArticalEntity artical, final String id_value,final TextView textView) {
		LikeRequest likeRequest  = new LikeRequest(TAG, artical.getId(), artical.getUid(), id_value);
		likeRequest.send(new BaseDataRequest.RequestCallback<String>() {
			@Override
			public void onSuccess(String pojo) {
				freshViews(artical, id_value, textView);
			}
			@Override
			public void onFailure(String msg) {
				showToast(msg, true);
			}
		});
	}

	/**
	 * 修改效果:
	 *			1)更换图标和颜色
	 *			2)加1
	 */
	private void freshViews(ArticalEntity artical,String id_value, TextView textView) {
		// For a like with praise_count "12", the button shows "13" and the entity stores "13". An
		// empty count is left as it is, but the icon, color and disabled state still change.
		if(!id_value.equals("0")){
			Drawable drawable;
			showToast("赞成功!", true);
			String string = artical.getPraise_count();
			if (!string.equals("")) {
				int praiseNum = Integer.parseInt(string);
				textView.setText((praiseNum + 1)+ "");
				artical.setPraise_count((praiseNum + 1)+ "");
			}
			drawable = resources.getDrawable(R.drawable.tolike);
			// 这一步必须要做,否则不会显示.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			textView.setCompoundDrawables(null, drawable, null, null);
			textView.setTextColor(resources.getColor(R.color.top_navigation_bar_bg));
			textView.setEnabled(false);
			// Writing the flag back to the entity makes the next bind of this article show the
			// liked, disabled state.
			artical.setIs_praise("1");
			
		}else{
			Drawable drawable;
			showToast("踩成功!", true);
			// The dislike branch does the same with despise_count, so for example "4" becomes "5".
			String string = artical.getDespise_count();
			if (!string.equals("")) {
				int desNum = Integer.parseInt(string);
				textView.setText((desNum + 1)+ "");
				artical.setDespise_count((desNum + 1)+ "");
			}
			drawable = resources.getDrawable(R.drawable.todislike);
			// 这一步必须要做,否则不会显示.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			textView.setCompoundDrawables(null, drawable, null, null);
			textView.setTextColor(resources.getColor(R.color.top_navigation_bar_bg));
			textView.setEnabled(false);
			// This keeps the dislike state after the row is rebound.
			artical.setIs_despise("1");
			
		}
		
		
	}

	/**
	 * The reply must hold a "result" object. On success the counter shows the adapter's full item
	 * count and the comment is kept on the article for the next bind; on a JSON error only the
	 * stack trace is printed and the list and counter stay as they were.
	 */
	private void freshComment(CommenAdapter adapter, ArticalEntity artical, TextView tvComment, String string) {
		JSONObject obj = null;
		try {
			obj = new JSONObject(string).getJSONObject("result");
			CommentEntity comment = CommentEntity.parseJson(obj);
			adapter.addItem(comment);
			tvComment.setText("" + adapter.getCount());
			// If the article had no comment list, the new comment stays only in this adapter, and
			// it is gone once the row is rebound from the entity.
			if (artical.getComments() != null) {
				artical.getComments().add(comment);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
