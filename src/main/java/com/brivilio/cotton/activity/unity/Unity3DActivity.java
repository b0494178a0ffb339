/*
 * Lets the user share content to WeChat, WeChat Moments, QQ or QZone through the Umeng social
 * controller. onCreate builds a SharePopup around the controller, registers this activity as its
 * selection listener, hooks the share button to show the popup against the decor view, and stores
 * the controller in the App singleton. Choosing an entry calls onItemSelected, which fills a
 * platform-specific content object from title, targetUrl, imageUrl and shareContent, sets it on
 * the controller and posts it. A client check can end the flow early with a toast, and a success
 * toast follows only a completion code of 200.
 */
package com.brivilio.cotton.activity.unity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.brivilio.cotton.App;
import com.brivilio.cotton.BaseUnitActivity;
import com.brivilio.cotton.R;
import com.brivilio.cotton.utils.MycsLog;
import com.brivilio.cotton.widget.popupWindows.SharePopup;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMediaObject;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

public class Unity3DActivity extends BaseUnitActivity implements SharePopup.OnItemSelectedListener{
	/** 微信、微信朋友圈、QZone、QQ空间使用 **/
	private String title;
	/** 微信、微信朋友圈、QZone、QQ空间使用 **/
	private String targetUrl;
	/** 微信、微信朋友圈、QZone、QQ空间使用 **/
	private String imageUrl;

	/**
	 * Body text put into the share content object of each platform case.
	 */
	private String shareContent;
	
	/**
	 * Decor view of this activity's window; the share popup is shown against it.
	 */
	private View view;
	private Resources resources;
	/**
	 * Set to this activity in onCreate and used for toasts, UMImage construction and postShare.
	 */
	public Context context;
	/** 友盟分享控制器 **/
	public final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
	/** 分享菜单 **/
	private SharePopup sharePopup;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view =  getWindow().getDecorView();
		resources = getResources();
		context = this;
		// The popup has to exist before the click listener below can show it.
		sharePopup = new SharePopup(context, mController);
		sharePopup.setOnItemSelectedListener(this);
		// The VR content's share button opens the share menu over the screen.
		findViewById(R.id.tv_vr_share).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sharePopup.show(view);
			}
		});
		// Stores this same controller instance in the App singleton.
		App.getInstance().setmController(mController);
	}

    /**
     * Broadcasts imageUrl under the "image" extra with the action
     * "action_share_unity_pager_image", then logs that it was sent.
     */
    private void sendBroadCastReceiver() {
        Intent intent = new Intent();
        intent.setAction("action_share_unity_pager_image");
        intent.putExtra("image",imageUrl);
        this.sendBroadcast(intent);
		MycsLog.i("info","=========广播发送完毕!");
    }

    @Override
	public void onItemSelected(SHARE_MEDIA media) {
		UMediaObject shareMedia = null;
		MycsLog.i("info", "====imageUrl:" + imageUrl);
		switch (media) {
			case WEIXIN:
				// 微信
				if (!mController.getConfig().getSsoHandler(10086).isClientInstalled()) {
					Toast.makeText(context,resources.getString(R.string.notice_weixin_not_install), Toast.LENGTH_LONG).show();
					return;
				} 
				WeiXinShareContent weiXinShareContent = new WeiXinShareContent();
				weiXinShareContent.setShareContent(shareContent);
				weiXinShareContent.setTitle(title);
				weiXinShareContent.setTargetUrl(targetUrl);
				// A non-empty path is decoded from the file into a bitmap; a null or empty path
				// falls back to the bundled circle logo.
				if (imageUrl != null && !imageUrl.equals("")) {
					weiXinShareContent.setShareImage(new UMImage(context, BitmapFactory.decodeFile(imageUrl)));
				}
				else {
					weiXinShareContent.setShareImage(new UMImage(context, R.drawable.logo_circle));
				}
				shareMedia = weiXinShareContent;
				break;

			case WEIXIN_CIRCLE:
				// 微信朋友圈
				if (!mController.getConfig().getSsoHandler(10086).isClientInstalled()) {
					Toast.makeText(context,resources.getString(R.string.notice_weixin_not_install), Toast.LENGTH_LONG).show();
					return;
				}
				CircleShareContent circleMedia = new CircleShareContent();
				circleMedia.setShareContent(shareContent);
				circleMedia.setTitle(title);
				circleMedia.setTargetUrl(targetUrl);
				// Here only null picks the launcher icon; an empty path still goes through
				// decodeFile.
				if (imageUrl != null) {
					circleMedia.setShareImage(new UMImage(context, BitmapFactory.decodeFile(imageUrl)));
				} else {
					circleMedia.setShareImage(new UMImage(context, R.drawable.ic_launcher));
				}
				shareMedia = circleMedia;
				break;
			case QQ:
				// qq
				if (!mController.getConfig().getSsoHandler(5658).isClientInstalled()) {
					Toast.makeText(context, resources.getString(R.string.notice_qq_not_install), Toast.LENGTH_LONG).show();
					return;
				}
				QQShareContent qqShareContent = new QQShareContent();
				qqShareContent.setShareContent(shareContent);
				qqShareContent.setTitle(title);
				if (imageUrl != null && !imageUrl.equals("")) {
					qqShareContent.setShareImage(new UMImage(context, BitmapFactory.decodeFile(imageUrl)));
				} else {
					qqShareContent.setShareImage(new UMImage(context, R.drawable.logo_circle));
				}
				qqShareContent.setTargetUrl(targetUrl);
				shareMedia = qqShareContent;
				break;
			// QZone has no client-installed check, so this case goes straight to building its
			// content.
			case QZONE:
			// QZone
			QZoneShareContent qzone = new QZoneShareContent();
			qzone.setShareContent(shareContent);
			qzone.setTitle(title);
			qzone.setTargetUrl(targetUrl);
			if (imageUrl != null && !imageUrl.equals("")) {
				qzone.setShareImage(new UMImage(context, BitmapFactory.decodeFile(imageUrl)));
			} else {
				qzone.setShareImage(new UMImage(context, R.drawable.logo_circle));
			}
			shareMedia = qzone;
			break;
		}
		// 分享的内容
		mController.setShareMedia(shareMedia);
		// 开始分享
		mController.postShare(context, media, new SocializeListeners.SnsPostListener() {

			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {

				// Only code 200 shows the success toast; any other code ends without a message.
				if (eCode == 200) {
					Toast.makeText(context, "分享成功!", Toast.LENGTH_LONG).show();
                }
            }
		});
	}

	/**
	 * Calls the base toast and also logs the text under the "info" tag.
	 */
	@Override
	public void showToast(String str) {
		super.showToast(str);
		MycsLog.i("info", "msg:" + str);
	}
}
