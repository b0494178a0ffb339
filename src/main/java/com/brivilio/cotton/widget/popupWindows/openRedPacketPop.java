/*
 * Full-width popup holding a close icon and a list backed by a ReceiverAdapter. The constructor
 * stores the context, applies the title-bar animation style and the width and height, inflates the
 * layout and sets it as content. It then looks up the views and attaches the adapter. A tap on the
 * close icon dismisses the popup, but only while it is showing.
 */
package com.brivilio.cotton.widget.popupWindows;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivilio.cotton.R;
import com.brivilio.cotton.adapter.ReceiverAdapter;
import com.brivilio.cotton.widget.CircleImageView;
import com.brivilio.cotton.widget.popupWindows.base.BasePopup;
import com.nostra13.universalimageloader.core.ImageLoader;

/*
*
*  分享得红包的pop
*
* */

public class openRedPacketPop extends BasePopup{

    private Context context;
    private ImageLoader imageLoader;
    public openRedPacketPop(Context context) {
        super(context);

        // This must be assigned before initViews runs, because initViews builds the
        // ReceiverAdapter from this field; calling initViews first would hand the adapter a null
        // context.
        this.context=context;

        //设置动画
        this.setAnimationStyle(R.style.PopupTitleBarAnim);
        //设置弹窗的宽度
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置弹窗的高度
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        View popView = LayoutInflater.from(context).inflate(R.layout.popup_share, null);
        this.setContentView(popView);
        initViews(popView);
    }

    /*
    * 初始化控件
    *
    * */
    private void initViews(View view) {
        ImageView close = (ImageView) view.findViewById(R.id.iv_close);
        CircleImageView image = (CircleImageView) view.findViewById(R.id.image);
        TextView tvName = (TextView) view.findViewById(R.id.tvName);
        TextView tvGreats = (TextView) view.findViewById(R.id.tv_greate);
        TextView tvTips = (TextView) view.findViewById(R.id.tv_tips);
        TextView tvStatics = (TextView) view.findViewById(R.id.tv_tips2);
        ListView listView = (ListView) view.findViewById(R.id.listView);

        // The adapter is built from the stored context and is given no data here.
        ReceiverAdapter adapter = new ReceiverAdapter(context);

        listView.setAdapter(adapter);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check makes a tap on the close icon do nothing when the popup is not
                // currently showing.
                if(isShowing()){
                    dismiss();
                }
            }
        });




    }
}
