/*
 * Binds the user's own live items to swipeable rows. The left layout shows state, title, start
 * time and snapshot, and the right layout holds share and delete actions. Deleting sends a request
 * and, on success, asks Session to drop the item, so the list change is made by Session rather
 * than this adapter. Sharing is handed to Session directly.
 */
package com.brivilio.cotton.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivilio.cotton.R;
import com.brivilio.cotton.Session;
import com.brivilio.cotton.entity.CreatorEntity;
import com.brivilio.cotton.http.BaseDataModel;
import com.brivilio.cotton.http.request.LiveDeleteRequest;
import com.brivilio.cotton.widget.SwipeItemLayout;
import com.hyphenate.easeui.utils.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

public class LiveManageAdapter extends ABaseAdapter<CreatorEntity> {
    private static final String TAG = LiveManageAdapter.class.getSimpleName();
    private ImageLoader imageLoader;

    public LiveManageAdapter(Context context) {
        super(context);
        imageLoader = ImageLoaderUtils.createImageLoader(context);
    }

    @Override
    protected View setConvertView(int position, final CreatorEntity entity, View convertView) {
        ViewHolder holder;
        if (convertView == null) {
            View left = View.inflate(getContext(), R.layout.item_swipe_left, null);
            View right = View.inflate(getContext(), R.layout.item_swipe_right, null);
            // Each new row wraps a left and a right layout in a SwipeItemLayout, and the holder
            // then looks up ids from both layouts through this wrapper.
            convertView = new SwipeItemLayout(left, right, null, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (entity != null) {
            // Only the state string "0" maps to the not-started label; any other value is shown as
            // ended.
            if (!entity.getState().equals("0")) {
                holder.state.setText("已结束");
            } else {
                holder.state.setText("未开始");
            }
            holder.title.setText(entity.getTitle());
            holder.time.setText(entity.getStartime());
            imageLoader.displayImage(entity.getSnapshot(), holder.image, ImageLoaderUtils.getDisplayImageOptions());

            // Listeners are set on every bind so that a recycled row acts on the entity currently
            // shown, not the one it was first bound to.
            holder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteCurrentItem(entity.getLiveid());
                }
            });
            holder.share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Session.getInstance().shareCurrentLive(entity);
                }
            });
        }
        return convertView;
    }

    /**
     * Sends the delete by live id. On success it shows a toast and calls Session.deleteCurrentItem
     * with the same id; on failure it shows the server message.
     */
    private void deleteCurrentItem(final String liveid) {
        LiveDeleteRequest request = new LiveDeleteRequest(TAG, liveid);
        request.send(new BaseDataModel.RequestCallback<String>() {
            @Override
            public void onSuccess(String pojo) {
                showToast("删除成功!", true);
                Session.getInstance().deleteCurrentItem(liveid);
            }

            @Override
            public void onFailure(String msg) {
                showToast(msg, true);
            }
        });
    }

    private class ViewHolder {
        ImageView image, share;
        TextView state, edit, delete, title, time;

        public ViewHolder(View view) {
            image = (ImageView) view.findViewById(R.id.image);
            share = (ImageView) view.findViewById(R.id.iv_share);
            state = (TextView) view.findViewById(R.id.tv_state);
            edit = (TextView) view.findViewById(R.id.edit_item);
            delete = (TextView) view.findViewById(R.id.delete_item);
            title = (TextView) view.findViewById(R.id.tv_title);
            time = (TextView) view.findViewById(R.id.tv_time);
        }
    }
}
