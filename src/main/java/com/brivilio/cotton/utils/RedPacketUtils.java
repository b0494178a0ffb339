/*
 * Drives the red-packet flows for chat and live rooms: it launches the send screens, checks a chat
 * packet's status, shows a popup to open it, claims it through the server, and sends or saves
 * notice messages about the claim. In chat, openRedPacket shows a progress dialog and fetches the
 * status. redStatus then either opens the details screen or builds a popup whose open button
 * claims the packet and, on success, opens details and sends a notice. For live rooms,
 * openLivesRedPacket claims the packet first, then fetches the group details and shows a result
 * popup. The static popupWindow, imageLoader and handler are shared by both popup builders.
 */
package com.brivilio.cotton.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.brivilio.cotton.App;
import com.brivilio.cotton.R;
import com.brivilio.cotton.Session;
import com.brivilio.cotton.activity.im.RpDetailsActivity;
import com.brivilio.cotton.activity.im.SendRpGroupActivity;
import com.brivilio.cotton.activity.im.SendRpSingleActivity;
import com.brivilio.cotton.adapter.ReceiverAdapter;
import com.brivilio.cotton.entity.ReceiverEntity;
import com.brivilio.cotton.entity.RedGroupEntity;
import com.brivilio.cotton.entity.RedStatus;
import com.brivilio.cotton.entity.RobEntity;
import com.brivilio.cotton.entity.RobResultEntity;
import com.brivilio.cotton.entity.RpLiveEntity;
import com.brivilio.cotton.http.BaseDataRequest;
import com.brivilio.cotton.http.BaseModeRequest;
import com.brivilio.cotton.http.request.RedPacketStatusRequest;
import com.brivilio.cotton.http.request.RobRpRequest;
import com.brivilio.cotton.http.request.RpGroupRequest;
import com.brivilio.cotton.widget.CircleImageView;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.hyphenate.easeui.utils.ImageLoaderUtils;
import com.hyphenate.easeui.widget.EaseChatMessageList;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class RedPacketUtils {
    /**
     * Passed as the tag of every request built here.
     */
    private static final String TAG = "com.brivilio.cotton.utils.packet.rob";
    /**
     * Recreated from the given context each time a popup is built, so it always belongs to the
     * popup built last.
     */
    private static ImageLoader imageLoader; //采用框架加载图片
    /**
     * Holds the most recently built popup. Each builder overwrites it, and every click handler
     * dismisses whatever window it refers to at click time, after a null and isShowing check.
     */
    private static PopupWindow popupWindow=null;
    /**
     * Created with no looper argument, so it posts to the looper of the thread that loads this
     * class. receiverRedPacketPop uses it to defer showing the popup.
     */
    private static Handler handler=new Handler();

    /**
     * chatType 1 opens the single-chat send screen and 2 opens the group one, which also receives
     * groupId. Both get the chat username as receive_id, and the result comes back to the fragment
     * with requestCode.
     */
    public static void startRedPacketActivityForResult(Fragment fragment, final int chatType, String toChatUsername,int requestCode,String groupId) {
        Intent intent = null;
        if(chatType == 1){ //单聊
            intent = new Intent(fragment.getContext(), SendRpSingleActivity.class);
        }else if(chatType ==2){ //群聊
            intent = new Intent(fragment.getContext(), SendRpGroupActivity.class);
            intent.putExtra("groupId",groupId);
        }
        intent.putExtra("receive_id",toChatUsername);
        fragment.startActivityForResult(intent,requestCode);
    }

    //打开红包
    public static void openRedPacket(final FragmentActivity activity, final int chatType,final EMMessage message, final String toChatUsername, final String packetId,final View view,final EaseChatMessageList messageList, final String toAvatar, final String toChatName, final String toUserid){

         // The dialog stays up until the status call answers and is dismissed in both callbacks.
         // Touches outside it do not cancel it.
         final ProgressDialog progressDialog=new ProgressDialog(activity);
         progressDialog.setCanceledOnTouchOutside(false);
         progressDialog.setMessage("正在加载");
         progressDialog.show();
         RedPacketStatusRequest request=new RedPacketStatusRequest(TAG,packetId);
         request.send(new BaseModeRequest.RequestCallback<RedStatus>() {
             @Override
             public void onSuccess(RedStatus model) {
                 progressDialog.dismiss();
                 // Passes toAvatar, toChatName and toUserid on. They end up in the notice message
                 // as conversation_avart, conversation_title and conversation_id.
                 redStatus(view,message,activity,chatType,packetId,model,toChatUsername,toAvatar,toChatName,toUserid);
             }

             @Override
             public void onFailure(String error) {
                 // On failure only the error text is shown; no popup or details screen opens.
                 progressDialog.dismiss();
                 Toast.makeText(activity, error,Toast.LENGTH_LONG).show();
             }
         });

    }

    /**
     * Builds and sends the one-to-one notice that the current account's nickname took the packet.
     * It copies the sender's nickname from the packet message's from_name attribute.
     */
    private static   void doHand(FragmentActivity activity,String toChatUsername,EMMessage message,String toAvatar,String toChatName,String toUserid){
        String receiverId = EMClient.getInstance().getCurrentUser();
        String receiverNickname = App.getInstance().getAccount().getUser_name();
        EaseUser receiveUser= EaseUserUtils.getUserInfo(toChatUsername);
        String SenderNickname =   message.getStringAttribute("from_name",""); //发红包人的名字
        // The notice is sent only when user info for the chat partner is found; otherwise a
        // successful claim produces no message.
        if(receiveUser!=null){
            // The text is the msg_someone_take_red_packet resource formatted with the claimer's
            // nickname. The attributes mark it as an open-money notice and carry both nicknames
            // and the conversation fields.
            EMMessage msg = EMMessage.createTxtSendMessage(String.format(activity.getResources().getString(R.string.msg_someone_take_red_packet), receiverNickname), toChatUsername);
            msg.setAttribute("is_open_money_msg", true);
            msg.setAttribute("money_receiver",receiverNickname);
            msg.setAttribute("money_sender", SenderNickname);
            msg.setAttribute("conversation_avart", toAvatar);
            msg.setAttribute("conversation_title", toChatName);
            msg.setAttribute("conversation_id", toUserid);
            EMClient.getInstance().chatManager().sendMessage(msg);
        }
    }


    private static  void redStatus(View view,EMMessage message,FragmentActivity activity,int chatType,String packetId,RedStatus status, String toChatUsername,String toAvatar,String toChatName,String toUserid){

        // State "210" goes straight to the details screen. Every other state, "100" included,
        // shows the popup, and showRedpacketWindows then decides from the state whether the open
        // button appears.
        if(status.getState().equals("210")){ //已领取完毕
                Intent intent=new Intent(activity, RpDetailsActivity.class);
                intent.putExtra("chatType", chatType);
                intent.putExtra("packetId", packetId);
                activity.startActivity(intent);
        }else if(status.getState().equals("100")) {

            showRedpacketWindows(activity,view,message,status,activity,packetId,chatType, toChatUsername,toAvatar,toChatName,toUserid);
        }else{
            showRedpacketWindows(activity,view,message,status,activity,packetId,chatType, toChatUsername,toAvatar,toChatName,toUserid);

        }
    }

    /**
     * toAvatar, toChatName and toUserid here are those of redStatus.
     */
    private static void showRedpacketWindows(Context context, View parent, EMMessage message, RedStatus status, final FragmentActivity activity, final String packetId, final int chatType,final String toChatUsername,String toAvatar,String toChatName,String toUserid) {
        // Inflated with no parent, so the PopupWindow below sets its size: full width, content
        // height.
        View view = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popwindow_item_red_packet, null);
        imageLoader = ImageLoaderUtils.createImageLoader(context);
        popupWindow=new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,false);
        //设置动画
        popupWindow.setAnimationStyle(R.style.PopupTitleBarAnim);
        // 设置popWindow弹出窗体可点击
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        // The background is a bitmap decoded from the drawable resource by getDrawableFromRes.
        popupWindow.setBackgroundDrawable(getDrawableFromRes(context,R.drawable.bg_popwindow));
        CircleImageView imageView=(CircleImageView)view.findViewById(R.id.image);
        ImageView close=(ImageView)view.findViewById(R.id.iv_close);
        TextView tvName=(TextView)view.findViewById(R.id.tv_name);
        TextView tvNotice=(TextView)view.findViewById(R.id.tv_notice);
        TextView tips=(TextView)view.findViewById(R.id.tv_tips);
        TextView open=(TextView)view.findViewById(R.id.tv_open);

        // Only state "100" shows the open button. In any other state the popup offers just the
        // notice text, the tips link to details and the close icon.
        if(status.getState().equals("100")){
            open.setVisibility(View.VISIBLE);
        }else{
            open.setVisibility(View.GONE);
        }

        // The sender's name and avatar come from the message's name and avatar attributes and are
        // empty strings when missing.
        String name=message.getStringAttribute("name","");
        String avatar=message.getStringAttribute("avatar","");
        tvName.setText(name);
        tvNotice.setText(status.getMessage());
        imageLoader.displayImage(avatar, imageView, ImageLoaderUtils.getDisplayImageOptions());
        open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Claims the packet through the private openRedPacket overload, then dismisses the
                // popup at once, without waiting for the server's answer.
                openRedPacket(activity,chatType,packetId,toChatUsername,message,toAvatar,toChatName,toUserid);
                if(popupWindow!=null&&popupWindow.isShowing()){
                    popupWindow.dismiss();
                }
            }
        });

        tips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the details screen without claiming, keyed by chatType and packetId as in
                // the other two launches.
                Intent intent=new Intent(activity, RpDetailsActivity.class);
                intent.putExtra("chatType", chatType);
                intent.putExtra("packetId", packetId);
                activity.startActivity(intent);
                if(popupWindow!=null&&popupWindow.isShowing()){
                    popupWindow.dismiss();
                }
            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(popupWindow!=null&&popupWindow.isShowing()){
                    popupWindow.dismiss();
                }
            }
        });

        // Centered over the parent's window; the offsets are zero.
        popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    /**
     * Sends the claim request. Only on success does it open the details screen and send the notice
     * that fits the chat type.
     */
    private static void openRedPacket(final  FragmentActivity activity,final int chatType,String packetId,final String toChatUsername,final EMMessage message,final String toAvatar,final String toChatName,final String toUserid) {
        RobRpRequest request=new RobRpRequest(TAG,packetId);
        request.send(new BaseDataRequest.RequestCallback<RobEntity>() {
            @Override
            public void onSuccess(RobEntity model) {
                Intent intent=new Intent(activity, RpDetailsActivity.class);
                intent.putExtra("chatType", chatType);
                intent.putExtra("packetId", packetId);
                activity.startActivity(intent);
                // chatType 1 sends a plain notice to the partner through doHand. Any other type
                // sends the group acknowledgement, built from the packet message's from_name and
                // from_id attributes and the current account.
                if (chatType == 1) {
                    doHand(activity,toChatUsername,message,toAvatar,toChatName,toUserid);
                }else{
                    Log.i("info","00000000000000000000000");
                    String receiverId = EMClient.getInstance().getCurrentUser();
                    String receiverNickname = App.getInstance().getAccount().getUser_name();
                    String SenderNickname =   message.getStringAttribute("from_name",""); //发红包人的名字
                    String senderId =   message.getStringAttribute("from_id",""); //发送人的id
                    sendRedPacketAckMessage(message,senderId,SenderNickname,receiverId,receiverNickname,toChatUsername,toAvatar,toChatName,toUserid);
                }
            }

            @Override
            public void onFailure(String error) {
                // A failed claim shows the error only; no details screen and no notice.
                Toast.makeText(activity, error,Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Claims a live-room packet first, then shows its group details in a popup whatever the claim
     * result, unless the claim succeeds with no result object.
     */
    public static void openLivesRedPacket(final Context context,final  View parent,final RpLiveEntity model){

        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("正在加载");
        progressDialog.show();
        RobRpRequest request=new RobRpRequest(TAG,model.getPacketId());
        request.send(new BaseDataRequest.RequestCallback<RobEntity>() {
            @Override
            public void onSuccess(RobEntity pojo) {
                progressDialog.dismiss();
                RobResultEntity result=pojo.getResult();
                Log.i("info","result:"+result);
                // A success reply with a null result ends here: no popup and no details request.
                if(result==null)return;
                Log.i("info","packetId:"+result.getPacket_id());
                // The server's reply message becomes the popup's tip text.
                requestRedPacketDetails(context,model,parent,pojo.getMessage());
            }

            @Override
            public void onFailure(String error) {
                progressDialog.dismiss();
                // A failed claim still shows the details popup, with the error text as its tip.
                requestRedPacketDetails(context,model,parent,error);
            }
        });
    }

    //请求红包详情
    private static  void requestRedPacketDetails(final Context context, final RpLiveEntity model, final View parent,final String message){

        // An empty packet id skips the request. A failed details request is only logged, so
        // nothing is shown.
        if(!model.getPacketId().equals("")) {
            RpGroupRequest request = new RpGroupRequest(TAG, model.getPacketId());
            request.send(new BaseDataRequest.RequestCallback<RedGroupEntity>() {
                @Override
                public void onSuccess(RedGroupEntity entity) {
                    receiverRedPacketPop(context,parent,entity,model,message);
                }

                @Override
                public void onFailure(String error) {
                    MycsLog.i("info",  "======msg:"+error);
                }
            });
        }
    }


    /**
     * 弹框显示抢到的红包
     * @param context
     * @param parent
     * @param entity
     * @param model
     * @param message  抢红包的提示信息
     */
    public static void receiverRedPacketPop(final Context context, final View parent, final RedGroupEntity entity,final RpLiveEntity model,String message) {

        // Replaces the shared loader and popup references, so any earlier popup's handlers now act
        // on this window.
        imageLoader = ImageLoaderUtils.createImageLoader(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater
                .inflate(R.layout.popwindow_item_lives_open_rpacket, null);
        popupWindow=new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,false);
        //设置动画
        popupWindow.setAnimationStyle(R.style.PopupTitleBarAnim);
        // 设置popWindow弹出窗体可点击
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(getDrawableFromRes(context,R.drawable.bg_popwindow));
        ImageView close = (ImageView) view.findViewById(R.id.iv_close);
        CircleImageView image=(CircleImageView) view.findViewById(R.id.image);
        TextView tvName = (TextView) view.findViewById(R.id.tvName);
        TextView tvGreats = (TextView) view.findViewById(R.id.tv_greate);
        TextView tvTips = (TextView) view.findViewById(R.id.tv_tips);
        TextView tvStatics=(TextView) view.findViewById(R.id.tv_tips2);
        ListView listView=(ListView) view.findViewById(R.id.listView);

        ReceiverAdapter adapter=new ReceiverAdapter(context);
        listView.setAdapter(adapter);

         close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(popupWindow!=null&&popupWindow.isShowing()){
                    popupWindow.dismiss();

                }
            }
        });
        // A null or empty tip leaves the tips view unchanged. Only the exact text "领取红包成功" records
        // the receipt through Session.openLivesRpReceipt with the live packet.
        if(message!=null&&!message.equals("")){
            tvTips.setText(message);
            if(message.equals("领取红包成功")) {
                Session.getInstance().openLivesRpReceipt(model);
            }
        }
        tvName.setText(entity.getUser().getUser_name()+"的红包");
        // The avatar field is appended to a fixed host to form the image URL.
        imageLoader.displayImage("http://www.app-host.example/"+entity.getUser().getAvatar_thumb(), image, ImageLoaderUtils.getDisplayImageOptions());
        tvGreats.setText(entity.getGuestbook());
        // Both counts arrive as strings and are parsed here, so non-numeric values throw. Example:
        // packet_amount "10" and receive_amount "3" give num 7 and the text "已领取7/10个红包,共…个金币".
        int num=Integer.parseInt(entity.getPacket_amount())-Integer.parseInt(entity.getReceive_amount());
        String tips="已领取"+num+"/"+entity.getPacket_amount()+"个红包,共"+entity.getGold_amount()+"个金币";
        tvStatics.setText(tips);

        ArrayList<ReceiverEntity> list=entity.getReceive_users();
        if (list!=null&&list.size()!=0){

            // With more than four receivers the list is capped at half the screen height minus 50
            // pixels; a 1920-pixel screen gives 910.
            if(list.size()>4){  //设置ListView的最大高度；
                ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
                layoutParams.height=(UIUtils.getScreenHeight(context)/2-50);
                listView.setLayoutParams(layoutParams);
            }

            // The adapter is filled only when the receiver list is non-empty; otherwise the list
            // stays blank.
            adapter.initData(list);
        }
        int[] location=new int[2];
        parent.getLocationOnScreen(location);
        // Showing is posted rather than done at once, so it runs on the handler's thread after the
        // current message finishes.
        handler.post(new Runnable() {
            @Override
            public void run() {
                popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
            }
        });

    }


    /**
     * Decodes the resource as a bitmap and wraps it in a drawable for the popup backgrounds.
     */
    private static Drawable getDrawableFromRes(Context context,int resId){
        Resources res = context.getResources();
        Bitmap bmp = BitmapFactory.decodeResource(res, resId);
        return new BitmapDrawable(bmp);
    }

    /**
     * Reads the statusCode and info keys and shows info in the view. A parse error or a missing
     * key is printed and leaves the text unchanged.
     */
    private static void parseJson(String jsonStr,TextView textView) {
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            String statusCode = jsonObject.getString("statusCode");
            String info = jsonObject.getString("info");
            textView.setText(info);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 抢到群红包后发送红包回执消息
     * 单聊的不用发回执了
     */
    private static void sendRedPacketAckMessage(EMMessage message,String senderId,String senderNickname,String receiverId,String receiverNickname,String toChatUsername,String toAvatar,String toChatName,String toUserid){
        // Builds a group-chat text to the chat target. Its body is the fixed word "content", and
        // the meaning is carried in the attributes.
        EMMessage sendMessage = EMMessage.createTxtSendMessage("content", toChatUsername);
        sendMessage.setChatType(EMMessage.ChatType.GroupChat);
        boolean isSelf=false;
        // isSelf is true when the packet's sender claimed it, for example when from_id equals the
        // current user.
        if(senderId.equals(receiverId)){
            isSelf=true;
        }
        // Marked read and outgoing, so it is not counted as unread in the local conversation.
        sendMessage.setUnread(false);
        sendMessage.setDirection(EMMessage.Direct.SEND);
        /**
         //" is_open_money_msg " 表示是红包消息
         //" money_receiver " 表示接收者名字
         //" money_sender " 表示发送者名字
         */
        sendMessage.setAttribute("is_open_money_msg", true);
        sendMessage.setAttribute("money_sender", senderNickname);  //红包发送人的名字
        sendMessage.setAttribute("money_receiver", receiverNickname); //领取人的名字
        sendMessage.setAttribute("money_sender_id", senderId); //发红包的人的id
        sendMessage.setAttribute("isSelf", isSelf);
        sendMessage.setAttribute("money_receiver_id", receiverId); //领取红包人的id
        MycsLog.i("info","conversation_avart:"+toAvatar+"  conversation_title"+toChatName+" conversation_id:"+toUserid);
        sendMessage.setAttribute("conversation_avart", toAvatar);
        sendMessage.setAttribute("conversation_title",toChatName);
        sendMessage.setAttribute("conversation_id",toUserid);
        EMClient.getInstance().chatManager().sendMessage(sendMessage);
    }

    /**
     * 当群聊中有抢了红包的消息 收到后保存一条本地消息
     * @param message
     */
    public static void receiveRedPacketAckMessage(EMMessage message) {
        String senderNickname = message.getStringAttribute("money_sender", "");
        String receiverNickname = message.getStringAttribute("money_receiver", "");
        String senderId = message.getStringAttribute("money_sender_id", "");
        String receiverId = message.getStringAttribute("money_receiver_id", "");
        String groupId = message.getStringAttribute("money_from_group_id", "");
        String currentUser= EMClient.getInstance().getCurrentUser();
        // A local notice is saved only for the packet's sender, and only when someone other than
        // the sender claimed it.
        if (currentUser.equals(senderId)) {
            if(!receiverId.equals(senderId)){ //领自己的不显示

                // Created with groupId as the target. The setTo below falls back to the incoming
                // message's recipient when groupId is empty.
                EMMessage msg = EMMessage.createTxtSendMessage("content", groupId);
                msg.setChatType(EMMessage.ChatType.GroupChat);
                msg.setFrom(message.getFrom());
                if(TextUtils.isEmpty(groupId))
                    msg.setTo(message.getTo());
                else
                    msg.setTo(groupId);
                // Gets a fresh id so it does not clash with the incoming acknowledgement, and it
                // keeps that message's time so it sorts next to it.
                msg.setMsgId(UUID.randomUUID().toString());
                msg.setMsgTime(message.getMsgTime());
                // Marked incoming and read so it shows as a received, already-seen line.
                msg.setDirection(EMMessage.Direct.RECEIVE);
                msg.setUnread(false);

                msg.setAttribute("is_open_money_msg", true);
                msg.setAttribute("money_sender", senderNickname);
                msg.setAttribute("money_receiver", receiverNickname);
                msg.setAttribute("money_sender_id", senderId);//发红包人的id
                // Stored in the local conversation only; it is never sent.
                EMClient.getInstance().chatManager().saveMessage(msg);
            }
        }
    }


}
