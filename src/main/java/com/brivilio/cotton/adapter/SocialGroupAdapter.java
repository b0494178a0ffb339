/*
 * Binds article entities into list rows showing author, time, text, a picture grid, a comment list
 * and like/dislike counts, and handles the actions started from each row. setConvertView reuses
 * row views through a ViewHolder kept in the view tag. On every bind it attaches new child
 * adapters and new listeners that capture the current entity. Like and dislike taps send a
 * LikeRequest; on success freshViews raises the count and disables the button, writing the same
 * change into the entity so a later rebind shows it. Comment taps open a dialog whose text goes
 * through ArticalCommentRequest, and freshComment appends the parsed reply to the row's comment
 * adapter and to the entity. Avatar taps open either the author's page or the signed-in user's own
 * page.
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

import com.brivilio.cotton.App;
import com.brivilio.cotton.R;
import com.brivilio.cotton.activity.BigImageActivity;
import com.brivilio.cotton.activity.MyBrightActivity;
import com.brivilio.cotton.activity.PersonPagerActivity;
import com.brivilio.cotton.entity.ArticalEntity;
import com.brivilio.cotton.entity.CommentEntity;
import com.brivilio.cotton.entity.PicEntity;
import com.brivilio.cotton.http.BaseDataRequest;
import com.brivilio.cotton.http.request.ArticalCommentRequest;
import com.brivilio.cotton.http.request.LikeRequest;
import com.brivilio.cotton.utils.MycsLog;
import com.brivilio.cotton.widget.CircleImageView;
import com.brivilio.cotton.widget.MyGridView;
import com.brivilio.cotton.widget.MyListView;
import com.hyphenate.easeui.utils.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SocialGroupAdapter extends ABaseAdapter<ArticalEntity> {

    /**
     * Passed as the tag argument to every LikeRequest and ArticalCommentRequest this adapter
     * sends.
     */
    private final static String TAG = SocialGroupAdapter.class.getSimpleName();

    private Resources resources;
    /**
     * Read once in the constructor, so later account changes are not seen; goActivitys compares it
     * with each article's uid.
     */
    private String userid;
    /**
     * One loader per adapter, used only for the avatar images.
     */
    private ImageLoader imageLoader;

    public SocialGroupAdapter(Context context) {
        super(context);
        resources = context.getResources();
        userid = App.getInstance().getAccount().getUser_id();
        imageLoader = ImageLoaderUtils.createImageLoader(context);
    }

    @Override
    protected View setConvertView(int position, final ArticalEntity entity, View convertView) {
        ViewHolder holder;
        // Inflation and the findViewById lookups happen only for a new row; a recycled row gets
        // its holder back from the tag and is then fully rebound below.
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.item_social_group, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (entity != null) {
            holder.tvName.setText(entity.getUser_name());
            holder.tvTime.setText(entity.getAdd_time_str());
            holder.tvContent.setText(entity.getContent());

            final ArrayList<CommentEntity> comments = entity.getComments();
            // A new comment adapter is built on every bind, so a recycled row never shows the
            // comments of the article it held before.
            final CommenSocialAdapter mAdapter = new CommenSocialAdapter(getContext(), holder.listView);
            holder.listView.setAdapter(mAdapter);
            // A null list and an empty list are treated alike: the comment count shows "0" and the
            // adapter is cleared.
            if (comments != null && comments.size() != 0) {
                holder.tvComment.setText("" + comments.size());
                mAdapter.addDatas(comments);
            } else {
                mAdapter.clear();
                holder.tvComment.setText("0");
            }

            Map<String,PicEntity> maps = entity.getPics();
            MycsLog.i("info","maps:"+maps+"maps.size():"+(maps != null ? maps.size() : 0));
            // The picture grid also gets a new adapter on each bind; a null or empty pics map
            // leaves the grid with no items.
            PicAdapter adapter = new PicAdapter(getContext());
            holder.gridView.setAdapter(adapter);
            holder.gridView.setOnItemClickListener(new PicItemClickListener());
            if (maps != null && maps.size() != 0 ) {
                adapter.addDatas(maps);
            } else {
                adapter.clear();
            }

            // The avatar address is built by prefixing a fixed base address to the entity's avatar
            // path.
            imageLoader.displayImage("http://www.social-app.example/" + entity.getAvatar(), holder.circleImage,
                    ImageLoaderUtils.getDisplayImageOptions());

            holder.circleImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    goActivitys(entity);
                }
            });

            // The tag carries this bind's comment adapter to the click handler, so a comment added
            // from the dialog goes to the list the row currently shows.
            holder.tvComment.setTag(mAdapter);
            holder.tvComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showCommentDialog((CommenSocialAdapter) view.getTag(), ((TextView) view), entity);
                }
            });

            Drawable drawable;
            Drawable drawable1;
            // Any value other than "0" counts as already liked: for example "1" gives the
            // highlighted icon and a disabled button, while "0" gives the gray icon and an enabled
            // button. The value must not be null, because equals is called on it.
            if (!entity.getIs_praise().equals("0")) {//已经赞过了
                drawable = resources.getDrawable(R.drawable.tolike);
                // Compound drawables are not drawn until they have bounds, so the bounds are set
                // from the drawable's minimum size.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                holder.tvUp.setCompoundDrawables(null, drawable, null, null);
                holder.tvUp.setTextColor(resources.getColor(R.color.top_navigation_bar_bg));
                holder.tvUp.setEnabled(false);
            } else {
                drawable1 = resources.getDrawable(R.drawable.like);
                drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
                holder.tvUp.setCompoundDrawables(null, drawable1, null, null);
                holder.tvUp.setTextColor(resources.getColor(R.color.gray_normal));
                holder.tvUp.setEnabled(true);
            }

            // Same rule as the like state: any value other than "0" means already disliked, and
            // the button is disabled.
            if (!entity.getIs_despise().equals("0")) {//已经踩过了
                drawable = resources.getDrawable(R.drawable.todislike);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                holder.tvDown.setCompoundDrawables(null, drawable, null, null);
                holder.tvDown.setTextColor(resources.getColor(R.color.top_navigation_bar_bg));
                holder.tvDown.setEnabled(false);
            } else {
                drawable1 = resources.getDrawable(R.drawable.dislike);
                drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
                holder.tvDown.setCompoundDrawables(null, drawable1, null, null);
                holder.tvDown.setTextColor(resources.getColor(R.color.gray_normal));
                holder.tvDown.setEnabled(true);
            }

            // The counts are shown as the raw strings from the entity; freshViews later parses
            // them as integers.
            holder.tvUp.setText(entity.getPraise_count());
            holder.tvDown.setText(entity.getDespise_count());

            holder.tvUp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // "1" marks a like and "0" marks a dislike; freshViews branches on this same
                    // value.
                    LikeReques(entity, "1", ((TextView) view));

                }
            });

            holder.tvDown.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LikeReques(entity, "0", ((TextView) view));
                }
            });
        }
        return convertView;
    }

    //头像的跳转

    private void goActivitys(ArticalEntity entity) {
        if (entity != null) {
            // The avatar leads to the author's page, passing the uid as "user_id", unless the
            // author is the signed-in user, who gets their own page with no extras.
            if (!entity.getUid().equals(userid)) {//别人
                Intent intent = new Intent(getContext(), PersonPagerActivity.class);
                intent.putExtra("user_id", entity.getUid());
                getContext().startActivity(intent);
            } else {//自己
                Intent intent = new Intent(getContext(), MyBrightActivity.class);
                getContext().startActivity(intent);
            }

        }
    }

    private void showCommentDialog(final CommenSocialAdapter adapter,
                                   final TextView textView, final ArticalEntity artical) {

        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_dialog_notify, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setView(view);
        //对话框对象
        final AlertDialog dialog = builder.create();
        ((TextView) view.findViewById(R.id.title)).setText("提示");
        // The dialog's input field is reused as the comment box, with the hint text set here.
        final EditText editText = (EditText) view.findViewById(R.id.et_content);
        editText.setHint("输入你的评论");
        view.findViewById(R.id.option).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String content = editText.getText().toString().trim();
                // Text that is blank after trimming keeps the dialog open and shows a toast.
                // Otherwise the dialog is dismissed right after the request is sent, without
                // waiting for the response.
                if (!TextUtils.isEmpty(content)) {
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

        //显示出来吧哦
        dialog.show();
    }

    private void requestComment(final CommenSocialAdapter adapter, final TextView tvComment,
                                final ArticalEntity artical, String content) {
        // The article's author uid and article id are sent together with the comment text.
        ArticalCommentRequest request = new ArticalCommentRequest(TAG,
                artical.getUid(), artical.getId(), content);

        request.send(new BaseDataRequest.RequestCallback<String>() {
            @Override
            public void onSuccess(String pojo) {
                // The raw response string is handed on to freshComment, which parses it.
                freshComment(adapter, artical, tvComment, pojo);
            }

            @Override
            public void onFailure(String msg) {
                // Failures only show the message; the row is left unchanged.
                showToast(msg, true);
            }
        });
    }

    private void LikeReques(final ArticalEntity artical, final String id_value, final TextView textView) {

        LikeRequest likeRequest = new LikeRequest(TAG, artical.getId(), artical.getUid(), id_value);
        likeRequest.send(new BaseDataRequest.RequestCallback<String>() {
            @Override
            public void onSuccess(String pojo) {
                // The button and counts change only after the server reports success, so a failed
                // request leaves the row as it was.
                freshViews(artical, id_value, textView);
            }

            @Override
            public void onFailure(String msg) {
                showToast(msg, true);
            }
        });
    }

    private void freshViews(ArticalEntity artical, String id_value, final TextView textView) {
        // Any value other than "0" is handled as a like.
        if (!id_value.equals("0")) {//赞成功
            showToast("赞成功!", true);
            String string = artical.getPraise_count();
            // The count is parsed and raised by one, for example "5" becomes "6", and the result
            // is written to both the view and the entity. An empty string leaves the count
            // unchanged, but the icon and the disabled state are still applied. Text that is not a
            // number makes parseInt throw.
            if (!string.equals("")) {
                int praiseNum = Integer.parseInt(string);
                textView.setText("" + (praiseNum + 1));
                artical.setPraise_count("" + (praiseNum + 1));
            }

            Drawable drawable = resources.getDrawable(R.drawable.tolike);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            textView.setCompoundDrawables(null, drawable, null, null);
            textView.setTextColor(resources.getColor(R.color.top_navigation_bar_bg));
            textView.setEnabled(false);
            // Marking the entity keeps the button disabled and highlighted when the row is bound
            // again.
            artical.setIs_praise("1");
        } else {//踩成功
            showToast("踩成功!", true);
            String string = artical.getDespise_count();
            // This is the dislike branch, with the same count rule as the like branch, applied to
            // despise_count and is_despise.
            if (!string.equals("")) {
                int desNum = Integer.parseInt(string);
                textView.setText("" + (desNum + 1));
                artical.setDespise_count("" + (desNum + 1));

            }
            Drawable drawable = resources.getDrawable(R.drawable.todislike);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            textView.setCompoundDrawables(null, drawable, null, null);
            textView.setTextColor(resources.getColor(R.color.top_navigation_bar_bg));
            textView.setEnabled(false);
            artical.setIs_despise("1");

        }
    }

    private void freshComment(CommenSocialAdapter adapter, ArticalEntity artical,
                              TextView tvComment, String string) {
        try {
            // The response must be a JSON object with a "result" object. A parse failure is only
            // printed, and nothing in the row changes.
            JSONObject obj = new JSONObject(string).getJSONObject("result");
            CommentEntity comment = CommentEntity.parseJson(obj);

            adapter.addItem(comment);
            // The count shown comes from the adapter's item count after the add, for example 3
            // existing comments plus the new one shows "4".
            tvComment.setText("" + adapter.getCount());
            ArrayList<CommentEntity> arrayList = artical.getComments();
            // The comment is also stored in the entity so that the next bind rebuilds the list
            // with it. When the entity has no list, the comment is held only by this bind's
            // adapter.
            if (arrayList != null) {
                arrayList.add(comment);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Holds the row's child views so findViewById runs once per inflated row instead of on every
     * bind.
     */
    private class ViewHolder {
        TextView tvName;
        TextView tvTime;
        TextView tvContent;
        MyGridView gridView;
        MyListView listView;
        CircleImageView circleImage;
        TextView tvComment;
        TextView tvUp;
        TextView tvDown;

        public ViewHolder(View view) {
            tvName = (TextView) view.findViewById(R.id.tv_name);
            tvTime = (TextView) view.findViewById(R.id.tv_time);
            tvContent = (TextView) view.findViewById(R.id.tv_content);
            gridView = (MyGridView) view.findViewById(R.id.gridView);
            listView = (MyListView) view.findViewById(R.id.lv_comment);
            circleImage = (CircleImageView) view.findViewById(R.id.image);
            tvComment = (TextView) view.findViewById(R.id.tv_comment);
            tvUp = (TextView) view.findViewById(R.id.tv_up);
            tvDown = (TextView) view.findViewById(R.id.tv_down);
        }
    }

    private class PicItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // The grid's own adapter supplies the image set, so the viewer opens all of this row's
            // pictures, starting at the tapped position.
            PicAdapter adapter = (PicAdapter) adapterView.getAdapter();

            Intent intent = new Intent(getContext(), BigImageActivity.class);
            intent.putExtra("index", position);
            intent.putExtra("images", adapter.getImages());
            getContext().startActivity(intent);
        }
    }

    private class CommentItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // Reads the tapped comment through the AdapterView's item lookup; nothing else is done
            // with it.
            CommentEntity commentEntity = ((CommentEntity) adapterView.getItemAtPosition(position));
        }
    }

}
