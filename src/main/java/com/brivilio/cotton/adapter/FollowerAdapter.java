/*
 * Binds rows for a list of users with nickname, location, signature, portrait, gender icon and a
 * follow toggle. The toggle's click reads the row's concerned flag at that moment and sends a
 * follow or unfollow request from the signed-in user to that row's user. A loading dialog covers
 * the request; on success the flag is flipped and the adapter refreshes so the button redraws,
 * while on failure the server message is shown and the flag stays as it was.
 */
package com.brivilio.cotton.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivilio.cotton.App;
import com.brivilio.cotton.R;
import com.brivilio.cotton.entity.WeiboUser;
import com.brivilio.cotton.http.BaseDataModel;
import com.brivilio.cotton.http.request.WeiBoFocusRequest;
import com.brivilio.cotton.http.request.WeiBoUnFocusRequest;
import com.brivilio.cotton.widget.CircleImageView;
import com.hyphenate.easeui.utils.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

public class FollowerAdapter extends ABaseAdapter<WeiboUser> {
	private ImageLoader imageLoader;
	private String userid;
	/**
	 * Simple class name, passed as the tag of each follow and unfollow request.
	 */
	private static final String TAG = FollowerAdapter.class.getSimpleName();
	private Resources resources;
	public FollowerAdapter(Context context) {
		super(context);
		resources = context.getResources();
		// The signed-in user's id is read once here, so an account must exist when the adapter is
		// built.
		userid = App.getInstance().getAccount().getUser_id();
		imageLoader = ImageLoaderUtils.createImageLoader(context);
	}

	@Override
	protected View setConvertView(int position, final WeiboUser entity, View convertView) {
		ViewHolder viewHolder = null;

		if (convertView == null) {
			convertView = View.inflate(getContext(), R.layout.item_follower, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		}
		else {
			viewHolder = (ViewHolder)convertView.getTag();

		}
		if(entity != null){
            viewHolder.title.setText(entity.getNickname());
            // The location gets the prefix "位置：", so a location of "X" shows "位置：X".
            viewHolder.sign.setText("位置："+entity.getLocation());
            viewHolder.tips.setText(entity.getSignature());
			imageLoader.displayImage(entity.getPortrait(), viewHolder.circleImage, ImageLoaderUtils.getDisplayImageOptions());
			// Only the exact string "男" shows the male icon; anything else, including empty or
			// null, shows female.
			if("男".equals(entity.getGender())){
				viewHolder.ivSex.setImageResource(R.drawable.list_male);
			}else{
				viewHolder.ivSex.setImageResource(R.drawable.list_female);
			}
			
			// Followed rows get the "added" icon and gray text; others get the "add" icon and the
			// navigation-bar color.
			if(entity.isConcerned()){
				viewHolder.tvConcern.setText("已关注");
				Drawable drawable = resources.getDrawable(R.drawable.ch_addpass);
				// setCompoundDrawables draws with the bounds already on the drawable, so they are
				// set to its minimum size first; without them it would have zero size.
				drawable .setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				viewHolder.tvConcern.setCompoundDrawables(null, drawable, null, null);
				viewHolder.tvConcern.setTextColor(resources.getColor(R.color.gray_normal));
			}else{
				viewHolder.tvConcern.setText("加关注");
				Drawable drawable = resources.getDrawable(R.drawable.ch_addmore);
				drawable .setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				viewHolder.tvConcern.setCompoundDrawables(null, drawable, null, null);
				viewHolder.tvConcern.setTextColor(resources.getColor(R.color.top_navigation_bar_bg));
			}
			
			viewHolder.tvConcern.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The flag is read when clicked, so after a successful refresh the same button
					// sends the opposite request.
					if(!entity.isConcerned()){
						focusUser(entity,(TextView) v);
					}else{
						unFocusUser(entity,(TextView) v);
					}
				}
			});
		}
		return convertView;
	}
	
	
	private class ViewHolder {
		CircleImageView circleImage;
		TextView title,sign,tips;
		TextView tvConcern;
		ImageView ivSex;
		
		public ViewHolder(View view) {
			circleImage = (CircleImageView) view.findViewById(R.id.iv_logo);
			title = (TextView) view.findViewById(R.id.tv_title);
			sign = (TextView) view.findViewById(R.id.tv_sign);
			tips = (TextView) view.findViewById(R.id.tv_msg);
			tvConcern = (TextView) view.findViewById(R.id.tv_concern);
			ivSex = (ImageView) view.findViewById(R.id.iv_sex);
		}
	}
	
    /**
     * 添加关注
     * @param user
     * @param clickItem
     */
    private void focusUser(final WeiboUser user,final TextView clickItem) {
        // A null user returns before any dialog is shown or request sent.
        if (user == null) {
            return;
        }
        // The dialog is cancelled in both callbacks, so it closes whether the request succeeds or
        // fails.
        showLoadingDialog();
        WeiBoFocusRequest request = new WeiBoFocusRequest(TAG, userid, user.getUserid());
        request.send(new BaseDataModel.RequestCallback<String>() {

            @Override
            public void onSuccess(String responseContent) {
                cancelLoadingDialog();
                // The flag changes only on success; notifyDataSetChanged re-binds the row so the
                // button shows "已关注".
                user.setConcerned(true);
                notifyDataSetChanged();
                showToast("成功关注!", true);
            }

            @Override
            public void onFailure(String msg) {
                cancelLoadingDialog();
                showToast(msg, true);
            }
        });
    }

    /**
     * Mirror of focusUser: an unfollow request that clears the flag only on success.
     */
    private void unFocusUser(final WeiboUser user, final TextView clickItem) {
        if (user == null) {
            return;
        }
        showLoadingDialog();
        WeiBoUnFocusRequest request = new WeiBoUnFocusRequest(TAG, userid, user.getUserid());
        request.send(new BaseDataModel.RequestCallback<String>() {

            @Override
            public void onSuccess(String responseContent) {
                cancelLoadingDialog();
                // Re-binding after the flag is cleared shows "加关注" and the add icon again.
                user.setConcerned(false);
                notifyDataSetChanged();
                showToast("取消关注!", true);
            }

            @Override
            public void onFailure(String msg) {
                cancelLoadingDialog();
                showToast(msg, true);
            }
        });
    }
}
