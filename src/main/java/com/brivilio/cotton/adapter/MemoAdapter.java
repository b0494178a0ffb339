/*
 * Binds memo entries to swipeable rows, with date, week, time and title on the left and a delete
 * action on the right. Delete sends a request by memo id and, on success, asks Session to remove
 * the memo, leaving list updates to Session.
 */
package com.brivilio.cotton.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.brivilio.cotton.R;
import com.brivilio.cotton.Session;
import com.brivilio.cotton.entity.MemoEntity;
import com.brivilio.cotton.http.BaseDataRequest;
import com.brivilio.cotton.http.request.MemoDeleteRequest;
import com.brivilio.cotton.widget.SwipeItemLayout;

public class MemoAdapter extends ABaseAdapter<MemoEntity> {
    private static final String TAG = MemoAdapter.class.getSimpleName();

    public MemoAdapter(Context context) {
        super(context);
    }

    @Override
    protected View setConvertView(int position, final MemoEntity entity, View convertView) {
        ViewHolder holder;
        if (convertView == null) {
            View left = View.inflate(getContext(), R.layout.item_memo, null);
            View right = View.inflate(getContext(), R.layout.item_memo_right, null);
            // The holder finds both the content views and the delete view through the
            // SwipeItemLayout that wraps the two inflated layouts.
            convertView = new SwipeItemLayout(left, right, null, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (entity != null) {
            holder.tvDate.setText(entity.getNew_date());
            holder.tvTitle.setText(entity.getTitle());
            holder.tvTime.setText(entity.getNew_time());
            holder.tvWeek.setText(entity.getWeek());
            // Set on every bind so a reused row deletes the memo it currently shows.
            holder.tvDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteItem(entity);
                }
            });
        }
        return convertView;
    }

    /**
     * The memo's mid is used both for the request and for Session.deleteMemoItem, so the two refer
     * to the same id. A failed request changes nothing on screen.
     */
    private void deleteItem(final MemoEntity memo) {
        MemoDeleteRequest request = new MemoDeleteRequest(TAG, memo.getMid());
        request.send(new BaseDataRequest.RequestCallback<String>() {
            @Override
            public void onSuccess(String pojo) {
                showToast("删除成功!", true);
                Session.getInstance().deleteMemoItem(memo.getMid());
            }

            @Override
            public void onFailure(String msg) {

            }
        });

    }

    /**
     * Caches the row's views once per inflated SwipeItemLayout.
     */
    private class ViewHolder {
        TextView tvDate, tvTitle, tvTime, tvWeek, tvDelete;

        public ViewHolder(View view) {
            tvDate = (TextView) view.findViewById(R.id.tv_date);
            tvWeek = (TextView) view.findViewById(R.id.tv_week);
            tvTime = (TextView) view.findViewById(R.id.tv_time);
            tvTitle = (TextView) view.findViewById(R.id.tv_title);
            tvDelete = (TextView) view.findViewById(R.id.delete_item);
        }
    }
}
