/*
 * Lists followed merchant groups with logo, name and address, and lets the user unfollow from each
 * row. A tap on the focus view leads to exitGroupRequest, which sends an exit request by tribe id.
 * On success, removeCurrentItem removes that group from this adapter's own data.
 */
package com.brivilio.cotton.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.brivilio.cotton.R;
import com.brivilio.cotton.entity.SocialGroupEntity;
import com.brivilio.cotton.http.BaseDataRequest;
import com.brivilio.cotton.http.request.ExitGroupMemberRequest;
import com.brivilio.cotton.widget.CircleImageView;
import com.hyphenate.easeui.utils.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class MerchantAdapter extends ABaseAdapter<SocialGroupEntity> {
    private static final String TAG = MerchantAdapter.class.getSimpleName();
    private ImageLoader imageLoader;

    public MerchantAdapter(Context context) {
        super(context);
        imageLoader = ImageLoaderUtils.createImageLoader(context);
    }

    @Override
    protected View setConvertView(int position, final SocialGroupEntity entity, View convertView) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.item_merchant_focus, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (entity != null) {
            holder.name.setText(entity.getName());
            holder.address.setText(entity.getAddress());
            // Re-set on every bind so the handler captures the entity now shown in a recycled row.
            holder.focus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exitGroupRequest(entity.getTribe_id());
                }
            });
            // The cover picture path is appended to a fixed base URL.
            imageLoader.displayImage("http://www.app-host.example/" + entity.getCover_pic(), holder.image, ImageLoaderUtils.getDisplayImageOptions());
        }
        return convertView;
    }

    /**
     * The loading dialog is cancelled in both callbacks. The row is removed before the toast, so
     * the list updates as soon as the server confirms.
     */
    private void exitGroupRequest(final String tribe_id) {
        showLoadingDialog();
        ExitGroupMemberRequest request = new ExitGroupMemberRequest(TAG, tribe_id);
        request.send(new BaseDataRequest.RequestCallback<String>() {
            @Override
            public void onSuccess(String pojo) {
                cancelLoadingDialog();
                removeCurrentItem(tribe_id);
                showToast("取消关注成功!", true);
            }

            @Override
            public void onFailure(String msg) {
                cancelLoadingDialog();
                showToast(msg, true);
            }
        });
    }

    private class ViewHolder {
        CircleImageView image;
        TextView name, focus, address;

        public ViewHolder(View view) {
            image = (CircleImageView) view.findViewById(R.id.iv_logo);
            name = (TextView) view.findViewById(R.id.tv_title);
            focus = (TextView) view.findViewById(R.id.tv_focus);
            address = (TextView) view.findViewById(R.id.tv_msg);
        }
    }

    /**
     * Requires getData() to return an ArrayList, since it is cast to one. It scans for the first
     * entity whose tribe id equals the given one and removes it through remove. The break stops
     * iteration right after the removal, so only one matching entry goes and the loop never
     * continues over a changed list. If no entry matches, nothing happens.
     */
    private void removeCurrentItem(String tribe_id) {
        ArrayList<SocialGroupEntity> list = (ArrayList<SocialGroupEntity>) getData();
        for (SocialGroupEntity entity : list) {
            if (entity.getTribe_id().equals(tribe_id)) {
                this.remove(entity);
                break;
            }
        }
    }
}
