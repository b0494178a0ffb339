/*
 * Binds WeiBoJoke entries to feed rows: author, time, post text, a quoted original post, a picture
 * grid, praise, comment and forward counts, and a follow indicator. Text longer than 100
 * characters is cut short, and a toggle flips an expansion flag stored on the entity, so the
 * choice survives view recycling. Praise and follow clicks send requests whose success callbacks
 * change the entity and call notifyDataSetChanged, so every row is bound again from entity state.
 * The owner sets isMine, isHomePager and the root view before use; the root view is the parent for
 * the follow popup, which lives in one shared field.
 */
package com.brivilio.cotton.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brivilio.cotton.App;
import com.brivilio.cotton.R;
import com.brivilio.cotton.activity.BigImageActivity;
import com.brivilio.cotton.activity.CopyTextActivity;
import com.brivilio.cotton.activity.MyBrightActivity;
import com.brivilio.cotton.activity.PersonPagerActivity;
import com.brivilio.cotton.activity.WeiboCommentActivity;
import com.brivilio.cotton.activity.WeiboForwardActivity;
import com.brivilio.cotton.activity.WeiboPersonCenterActivity;
import com.brivilio.cotton.entity.ArticalEntity;
import com.brivilio.cotton.entity.CommentEntity;
import com.brivilio.cotton.entity.WeiBoJoke;
import com.brivilio.cotton.entity.WeiboOrigin;
import com.brivilio.cotton.entity.WeiboUser;
import com.brivilio.cotton.http.BaseDataModel;
import com.brivilio.cotton.http.request.WeiBoFocusRequest;
import com.brivilio.cotton.http.request.WeiBoUnFocusRequest;
import com.brivilio.cotton.http.request.WeiboSupportRequest;
import com.brivilio.cotton.http.request.WeiboUnSupportRequest;
import com.brivilio.cotton.utils.UIUtils;
import com.brivilio.cotton.widget.CircleImageView;
import com.brivilio.cotton.widget.MyGridView;
import com.hyphenate.easeui.utils.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Row binding happens in setConvertView; the private request methods only change entities and
 * trigger a rebind, so they never touch row views directly.
 */
public class WeiBoJokeAdapter extends ABaseAdapter<WeiBoJoke> {

    /**
     * Passed as the first argument of every request this adapter sends.
     */
    private static final String TAG = WeiBoJokeAdapter.class.getSimpleName();

    /**
     * Reads the current account's user id once, so an account must exist when the adapter is
     * built; later account changes are not picked up.
     */
    public WeiBoJokeAdapter(Context context) {
        super(context);
        this.context = context;
        resources = context.getResources();
        userid = App.getInstance().getAccount().getUser_id();
        imageLoader = ImageLoaderUtils.createImageLoader(context);
    }

    /**
     * Flips what the follow indicator means: true shows it only for followed authors and makes the
     * popup unfollow; false shows it only for unfollowed authors and makes the popup follow.
     */
    private boolean isHomePager = false;
    // 是否是个人中心页面
    private boolean isMine = false;
    private Context context;
    private Resources resources;
    /**
     * Holds the most recently created popup; the indicator click checks it so a second popup is
     * not opened over one that is still showing.
     */
    private PopupWindow popupWindow;
    /**
     * Used as the parent for showAtLocation, so setRootView must be called before any indicator is
     * tapped.
     */
    private View mRootView;
    /**
     * The current user's id, sent as the acting user in every request and compared against article
     * uids in goActivitys.
     */
    private String userid;
    private ImageLoader imageLoader;

    public void setMine(boolean mine) {
        isMine = mine;
    }

    public void setHomePager(boolean homePager) {
        isHomePager = homePager;
    }

    public void setRootView(View mRootView) {
        this.mRootView = mRootView;
    }


    @Override
    protected View setConvertView(int position, final WeiBoJoke entity, View convertView) {
        // The holder is stored as the view's tag, so recycled rows skip the findViewById lookups.
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.item_weibo_joke, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // With a null entity the row is returned as it is, so a recycled view keeps whatever it
        // showed before.
        if (entity != null) {

            //原微博的一些数据
            WeiboOrigin origin = entity.getOrigin();
            // A forwarded post shows the original's pictures; a post with no origin shows its own
            // pictures.
            ArrayList<String> pics = null;
            if (origin != null) {
                pics = origin.getPictures();
                String message = origin.getMsg();
                // A null or empty original message hides both the quoted text and its toggle.
                if (message != null && !message.equals("")) {
                    WeiboUser user = origin.getUser();
                    UIUtils.showView(holder.tvOrigin);
                    if (user != null) {
                        // With a 150-character original: collapsed shows the first 100 characters
                        // plus "..." and the toggle reads "查看全部"; expanded shows all 150 and the
                        // toggle reads "收回". At 100 or fewer the toggle is hidden.
                        if (message.length() > 100) {
                            if (!entity.isExpanded_origin()) {
                                String str = message.substring(0, 100) + "...";
                                // The nickname and text go through UIUtils.createBuilder, so the
                                // quoted post is shown with its author's name in front.
                                holder.tvOrigin.setText(UIUtils.createBuilder(context, user.getNickname(), str));
                                UIUtils.showView(holder.qureOrigin);
                                holder.qureOrigin.setText("查看全部");
                            } else {
                                holder.tvOrigin.setText(UIUtils.createBuilder(context, user.getNickname(), message));
                                UIUtils.showView(holder.qureOrigin);
                                holder.qureOrigin.setText("收回");
                            }
                        } else {
                            UIUtils.hindView(holder.qureOrigin);
                            holder.tvOrigin.setText(UIUtils.createBuilder(context, user.getNickname(), message));
                        }
                        // Copies whatever the view currently shows, so a collapsed message is
                        // passed with its "..." suffix. Returning false leaves the event
                        // unconsumed.
                        holder.tvOrigin.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                CharSequence msg = ((TextView) v).getText();
                                if (msg != null && !msg.equals("")) {
                                    Intent intent = new Intent(context, CopyTextActivity.class);
                                    intent.putExtra("msg", msg);
                                    context.startActivity(intent);
                                }
                                return false;
                            }
                        });
                        // The flag lives on the entity, not on the view, so the state stays with
                        // the right post after recycling; notifyDataSetChanged rebinds the row
                        // with the new length.
                        holder.qureOrigin.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                boolean expanded = entity.isExpanded_origin();
                                entity.setExpanded_origin(!expanded);
                                notifyDataSetChanged();
                            }
                        });
                    }
                } else {
                    UIUtils.hindView(holder.tvOrigin);
                    UIUtils.hindView(holder.qureOrigin);
                }
            } else {
                // Without an origin there is nothing to quote, so the quote area and its toggle
                // are hidden.
                pics = entity.getPictures();
                UIUtils.hindView(holder.tvOrigin);
                UIUtils.hindView(holder.qureOrigin);
            }

            //个人信息
            final WeiboUser user = entity.getUser();
            if (user != null) {
                holder.tvName.setText(user.getNickname());
                imageLoader.displayImage(user.getPortrait(), holder.circleImage, ImageLoaderUtils.getDisplayImageOptions());
                // Passes isHomePager along so the person page opens in the same mode as this list.
                holder.circleImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getContext(), WeiboPersonCenterActivity.class);
                        intent.putExtra("userid", user.getUserid());
                        intent.putExtra("isHomePager", isHomePager);
                        context.startActivity(intent);
                    }
                });
            }
            holder.tvTime.setText(entity.getCreatime());

            //微博内容
            String msg = entity.getMsg();
            // Same 100-character rule as the quoted post, but without a nickname prefix; msg must
            // be non-null here.
            if (msg.length() > 100) { // 需要分割
                if (!entity.isExpanded_content()) {
                    String str = msg.substring(0, 100) + "...";
                    holder.tvContent.setText(str);
                    UIUtils.showView(holder.qureContent);
                    holder.qureContent.setText("查看全部");
                } else {
                    holder.tvContent.setText(msg);
                    UIUtils.showView(holder.qureContent);
                    holder.qureContent.setText("收回");
                }
            } else { // 不需要分割
                UIUtils.hindView(holder.qureContent);
                holder.tvContent.setText(msg);
            }
            // Same copy behaviour as the quoted text: the visible, possibly shortened, text is
            // handed to CopyTextActivity.
            holder.tvContent.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    CharSequence msg = ((TextView) v).getText();
                    if (msg != null && !msg.equals("")) {
                        Intent intent = new Intent(context, CopyTextActivity.class);
                        intent.putExtra("msg", msg);
                        context.startActivity(intent);
                    }
                    return false;
                }
            });
            holder.qureContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean expanded = entity.isExpanded_content();
                    entity.setExpanded_content(!expanded);
                    notifyDataSetChanged();
                }
            });

            //加载九宫格图片
            final JokePicAdapter adapter = new JokePicAdapter(getContext());
            holder.gridView.setAdapter(adapter);
            // The listener reads images from whichever adapter the grid holds, so one stateless
            // class serves every row.
            holder.gridView.setOnItemClickListener(new PicItemClickListener());
            if (pics != null && pics.size() != 0) {
                adapter.addDatas(pics);
            } else {
                adapter.clear();
            }
            // Captured at bind time; the click handler uses this value, and a successful request
            // rebinds the row so the next click sees the new state.
            final boolean isSupported = entity.isSupported();
            if (isSupported) {
                // setCompoundDrawables draws nothing without bounds, so each drawable is given
                // bounds at its minimum size first.
                Drawable drawable = resources.getDrawable(R.drawable.cq_liked);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                holder.tvPraise.setCompoundDrawables(drawable, null, null, null);
                holder.tvPraise.setTextColor(resources.getColor(R.color.top_navigation_bar_bg));
            } else {
                Drawable drawable = resources.getDrawable(R.drawable.cq_like);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                holder.tvPraise.setCompoundDrawables(drawable, null, null, null);
                holder.tvPraise.setTextColor(resources.getColor(R.color.gray_normal));
            }
            String supports = entity.getSupports();
            // An empty or "0" count shows the label instead of a number; supports must be
            // non-null.
            if (supports.equals("") || supports.equals("0")) {
                holder.tvPraise.setText("赞");
            } else {
                holder.tvPraise.setText(supports);
            }
            // Chooses praise or unpraise from the captured state, so one view toggles in both
            // directions.
            holder.tvPraise.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isSupported) {
                        praiseJoke(entity, (TextView) v);
                    } else {
                        unPraiseJoke(entity, (TextView) v);
                    }
                }
            });

            //评论数量
            String comments = entity.getComments();
            // Same label rule as praise: "" or "0" shows "评论", anything else shows the raw count.
            if (comments.equals("") || comments.equals("0")) {
                holder.tvComments.setText("评论");
            } else {
                holder.tvComments.setText(comments);
            }
            holder.tvComments.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), WeiboCommentActivity.class);
                    // The whole entity is passed under "obj" so the comment screen can use the
                    // post without fetching it again.
                    intent.putExtra("obj", entity);
                    getContext().startActivity(intent);
                }
            });

            //转发数量
            String resents = entity.getResent();
            // Same label rule for forwards: "" or "0" shows "转发".
            if (resents.equals("") || resents.equals("0")) {
                holder.tvResend.setText("转发");
            } else {
                holder.tvResend.setText(resents);
            }
            holder.tvResend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), WeiboForwardActivity.class);
                    intent.putExtra("obj", entity);
                    getContext().startActivity(intent);
                }
            });

            // Visibility table: isMine hides the indicator; otherwise, not home pager shows it
            // only when not yet followed, and home pager shows it only when followed. This matches
            // the popup text chosen in showFocusPop.
            final boolean isConcerned = entity.isConcerned();
            if (isMine) {
                UIUtils.hindView(holder.ivIndicator);
            } else if (!isHomePager) {
                if (isConcerned) {
                    UIUtils.hindView(holder.ivIndicator);
                } else {
                    UIUtils.showView(holder.ivIndicator);
                }
            } else {
                if (isConcerned) {
                    UIUtils.showView(holder.ivIndicator);
                } else {
                    UIUtils.hindView(holder.ivIndicator);
                }
            }
            holder.ivIndicator.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A popup is created only if none exists or the last one is closed, so rapid
                    // taps do not stack windows.
                    if (popupWindow == null) {
                        showFocusPop(mRootView, entity);
                    } else if (!popupWindow.isShowing()) {
                        showFocusPop(mRootView, entity);
                    }
                }
            });
        }

        return convertView;
    }

    /**
     * An article by someone else opens that person's page with their uid; the current user's own
     * article opens MyBrightActivity without extras.
     */
    private void goActivitys(ArticalEntity entity) {
        if (entity != null) {
            if (!entity.getUid().equals(userid)) {
                Intent intent = new Intent(getContext(), PersonPagerActivity.class);
                intent.putExtra("user_id", entity.getUid());
                getContext().startActivity(intent);
            } else {
                Intent intent = new Intent(getContext(), MyBrightActivity.class);
                getContext().startActivity(intent);
            }
        }
    }

    /**
     * Follows the post's author. Nothing is sent if the post or its user is null.
     */
    private void focusJoke(final WeiBoJoke joke) {
        if (joke != null) {
            WeiboUser user = joke.getUser();
            if (user != null) {
                // The loading dialog is shown before sending and cancelled in both callbacks.
                showLoadingDialog();
                WeiBoFocusRequest request = new WeiBoFocusRequest(TAG, userid, user.getUserid());
                request.send(new BaseDataModel.RequestCallback<String>() {
                    @Override
                    public void onSuccess(String pojo) {
                        cancelLoadingDialog();
                        // On success the entity is marked followed and rebound, which hides or
                        // shows the indicator according to the table in setConvertView, and the
                        // open popup is closed.
                        joke.setConcerned(true);
                        notifyDataSetChanged();
                        showToast("成功关注!", true);
                        if (popupWindow != null && popupWindow.isShowing()) {
                            popupWindow.dismiss();
                        }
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

    /**
     * Unfollows the post's author; it mirrors focusJoke but marks the entity as not followed.
     */
    private void unFocusJoke(final WeiBoJoke joke) {
        if (joke != null) {
            WeiboUser user = joke.getUser();
            if (user != null) {
                showLoadingDialog();
                WeiBoUnFocusRequest request = new WeiBoUnFocusRequest(TAG, userid, user.getUserid());
                request.send(new BaseDataModel.RequestCallback<String>() {
                    @Override
                    public void onSuccess(String pojo) {
                        cancelLoadingDialog();
                        joke.setConcerned(false);
                        notifyDataSetChanged();
                        showToast("取消关注成功!", true);
                        if (popupWindow != null && popupWindow.isShowing()) {
                            popupWindow.dismiss();
                        }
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

    /**
     * Praises the post. A null or empty weibo id sends nothing.
     */
    private void praiseJoke(final WeiBoJoke joke, final TextView view) {
        if (joke != null) {
            final String weiboId = joke.getWeiboid();
            if (weiboId != null && !weiboId.equals("")) {
                showLoadingDialog();
                WeiboSupportRequest request = new WeiboSupportRequest(TAG, userid, weiboId);
                request.send(new BaseDataModel.RequestCallback<String>() {
                    @Override
                    public void onSuccess(String pojo) {
                        cancelLoadingDialog();
                        String supports = joke.getSupports();
                        // The count is updated locally rather than reloaded: "4" becomes "5", and
                        // "" becomes "1".
                        if(!supports.equals("")){
                            int num = Integer.parseInt(supports) + 1;
                            joke.setSupports(String.valueOf(num));
                        }else{
                            joke.setSupports("1");
                        }
                        // Marking the post supported before the rebind switches the icon and
                        // colour and makes the next click unpraise.
                        joke.setSupported(true);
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

    /**
     * Withdraws praise; it mirrors praiseJoke with the count going the other way.
     */
    private void unPraiseJoke(final WeiBoJoke joke, final TextView view) {
        if (joke != null) {
            final String weiboId = joke.getWeiboid();
            if (weiboId != null && !weiboId.equals("")) {
                showLoadingDialog();
                WeiboUnSupportRequest request = new WeiboUnSupportRequest(TAG, userid, weiboId);
                request.send(new BaseDataModel.RequestCallback<String>() {
                    @Override
                    public void onSuccess(String pojo) {
                        cancelLoadingDialog();

                        String supports = joke.getSupports();
                        // "5" becomes "4"; "1" becomes "0", which the rebind shows as the "赞"
                        // label. An empty count is left as it is.
                        if(!supports.equals("")){
                            int num = Integer.parseInt(supports) - 1;
                            joke.setSupports(String.valueOf(num));
                        }
                        joke.setSupported(false);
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

    /**
     * A new full-screen popup is built on every call and stored in popupWindow, replacing the
     * previous reference.
     */
    private void showFocusPop(View parent, final WeiBoJoke joke) {
        View view = View.inflate(context, R.layout.dialog_weibo_focus, null);
        popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, false);
        popupWindow.setAnimationStyle(R.style.popwin_anim_style);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        // The background lets outside touches dismiss the popup, since on older platform versions
        // a PopupWindow without a background ignores them.
        popupWindow.setBackgroundDrawable(getDrawableFromRes(R.drawable.bg_popwindow));
        TextView cancel = (TextView) view.findViewById(R.id.tv_cancel);
        TextView option = (TextView) view.findViewById(R.id.tv_focus_tag);
        // The option text follows the same isHomePager mode as the indicator: home pager offers
        // unfollow, otherwise follow.
        if (isHomePager) {
            option.setText("取消关注");
        } else {
            option.setText("关注");
        }
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });
        // Routes to unFocusJoke or focusJoke by isHomePager; the popup closes only when the
        // request succeeds.
        option.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isHomePager) {
                    focusJoke(joke);
                } else {
                    unFocusJoke(joke);
                }
            }
        });
        popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, 0, Gravity.END);
    }

    /**
     * Decodes the resource into a bitmap and wraps it in a BitmapDrawable.
     */
    private Drawable getDrawableFromRes(int resId) {
        Resources res = context.getResources();
        Bitmap bmp = BitmapFactory.decodeResource(res, resId);
        return new BitmapDrawable(bmp);
    }

    /**
     * Caches the row's child views, found once when the row is inflated.
     */
    private class ViewHolder {
        TextView tvName;
        TextView tvTime;
        TextView tvContent;
        MyGridView gridView;
        CircleImageView circleImage;
        TextView tvResend;
        TextView tvComments;
        TextView tvPraise;
        TextView tvOrigin;
        TextView qureContent;
        TextView qureOrigin;
        ImageView ivIndicator;

        public ViewHolder(View view) {
            tvName = (TextView) view.findViewById(R.id.tv_name);
            tvTime = (TextView) view.findViewById(R.id.tv_time);
            tvContent = (TextView) view.findViewById(R.id.tv_content);
            gridView = (MyGridView) view.findViewById(R.id.gridView);
            circleImage = (CircleImageView) view.findViewById(R.id.iv_image);
            tvResend = (TextView) view.findViewById(R.id.tv_resend);
            tvComments = (TextView) view.findViewById(R.id.tv_comment);
            tvPraise = (TextView) view.findViewById(R.id.tv_praise);
            tvOrigin = (TextView) view.findViewById(R.id.tv_origin);
            qureContent = (TextView) view.findViewById(R.id.tv_qure_content);
            qureOrigin = (TextView) view.findViewById(R.id.tv_qure_origin);
            ivIndicator = (ImageView) view.findViewById(R.id.iv_indicator);
        }
    }

    /**
     * Opens BigImageActivity at the tapped index with the full image list of the grid that was
     * tapped.
     */
    private class PicItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            JokePicAdapter adapter = (JokePicAdapter) parent.getAdapter();
            Intent intent = new Intent(getContext(), BigImageActivity.class);
            intent.putExtra("index", position);
            intent.putExtra("images", adapter.getImages());
            getContext().startActivity(intent);
        }
    }

    /**
     * Reads the clicked item through the parent; the cast needs the attached adapter to hold
     * CommentEntity items.
     */
    private class CommentItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            CommentEntity itemAtPosition = (CommentEntity) parent.getItemAtPosition(position);
        }
    }
}
