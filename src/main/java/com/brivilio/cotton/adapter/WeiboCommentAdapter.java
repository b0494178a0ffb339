/*
 * Shows comment entities as list rows with the author's avatar and nickname, the comment text, its
 * time and a like count, and lets the user like a comment once. setConvertView inflates or reuses
 * a row through ViewHolder and wires the like label to praiseComment. praiseComment sends a
 * support request built from the current user id, the weibo id given to setWeiboid and the comment
 * id. On success it raises the entity's count, marks it supported and refreshes the list. Call
 * setWeiboid before any like is sent, because until then the request carries a null weibo id.
 */
package com.brivilio.cotton.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.brivilio.cotton.App;
import com.brivilio.cotton.R;
import com.brivilio.cotton.entity.WBCommentEntity;
import com.brivilio.cotton.entity.WeiboUser;
import com.brivilio.cotton.http.BaseDataModel;
import com.brivilio.cotton.http.request.WbCommentSupportRequest;
import com.brivilio.cotton.widget.CircleImageView;
import com.hyphenate.easeui.utils.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

public class WeiboCommentAdapter extends ABaseAdapter<WBCommentEntity> {
    private static final String TAG = WeiboCommentAdapter.class.getSimpleName();
    private Resources resources;
    private ImageLoader imageLoader;
    private String userid;
    private String weiboid;

    public WeiboCommentAdapter(Context context) {
        super(context);
        this.resources = context.getResources();
        // The user id is read once, at construction, so this adapter does not see a later change
        // of account.
        this.userid = App.getInstance().getAccountEntity().getUser_id();
        this.imageLoader = ImageLoaderUtils.createImageLoader(context);
    }

    public void setWeiboid(String weiboid) {
        this.weiboid = weiboid;
    }

    @Override
    protected View setConvertView(int position, final WBCommentEntity entity, View convertView) {
        ViewHolder holder;
        // A new row is inflated and its holder stored in the tag only when there is no recycled
        // view; a recycled row reuses its holder's cached views.
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.item_weibo_comment, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (entity != null) {
            holder.content.setText(entity.getComment());
            holder.time.setText(entity.getCreatime());
            // This is captured as final so that the click listener acts on the liked state as it
            // was at bind time; after a successful like, notifyDataSetChanged rebinds the row with
            // the new state.
            final boolean isSupported = entity.isSupported();
            if (isSupported) {
                Drawable drawable = resources.getDrawable(R.drawable.cq_liked);
                // setCompoundDrawables uses the drawable's bounds as they are, so the bounds are
                // set to the minimum size first; without them the icon would have zero size.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                holder.praise.setCompoundDrawables(drawable, null, null, null);
                holder.praise.setTextColor(resources.getColor(R.color.top_navigation_bar_bg));
            } else {
                Drawable drawable = resources.getDrawable(R.drawable.cq_like);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                holder.praise.setCompoundDrawables(drawable, null, null, null);
                holder.praise.setTextColor(resources.getColor(R.color.gray_normal));
            }
            String supports = entity.getSupports();
            // An empty count shows the plain label instead of a number.
            if (!supports.equals("")) {
                holder.praise.setText(supports);
            } else {
                holder.praise.setText("赞");
            }
            // The listener is replaced on every bind, so a recycled row never keeps an earlier
            // entity's listener; a click on an already-liked comment does nothing.
            holder.praise.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isSupported) {
                        praiseComment(entity);
                    }
                }
            });
            WeiboUser user = entity.getAuthor();
            // When there is no author, the name and avatar are left as they are.
            if (user != null) {
                holder.name.setText(user.getNickname());
                imageLoader.displayImage(user.getPortrait(), holder.imageView,
                        ImageLoaderUtils.getDisplayImageOptions());
            }
        }
        return convertView;
    }

    private void praiseComment(final WBCommentEntity comment) {
        if (comment != null) {
            String commentid = comment.getCommentid();
            // A null or empty comment id sends no request and shows no dialog.
            if (commentid != null && !commentid.equals("")) {
                showLoadingDialog();
                WbCommentSupportRequest request = new WbCommentSupportRequest(TAG, userid, weiboid, commentid);
                request.send(new BaseDataModel.RequestCallback<String>() {
                    @Override
                    public void onSuccess(String pojo) {
                        cancelLoadingDialog();
                        String supports = comment.getSupports();
                        // The count is stored as text: "4" becomes "5", and an empty count becomes
                        // "1".
                        if (!supports.equals("")) {
                            int num = (Integer.parseInt(supports)) + 1;
                            comment.setSupports(String.valueOf(num));
                        } else {
                            comment.setSupports("1");
                        }
                        comment.setSupported(true);
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(String msg) {
                        cancelLoadingDialog();
                        showToast(msg, true);
                    }
                });
            }
        }
    }

    private class ViewHolder {
        CircleImageView imageView;
        TextView name, time, praise, content;

        public ViewHolder(View view) {
            this.imageView = (CircleImageView) view.findViewById(R.id.iv_image);
            this.name = (TextView) view.findViewById(R.id.tv_name);
            this.time = (TextView) view.findViewById(R.id.tv_time);
            this.praise = (TextView) view.findViewById(R.id.tv_praise);
            this.content = (TextView) view.findViewById(R.id.tv_content);
        }
    }
}
