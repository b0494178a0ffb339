/*
 * Shares a link to QQ through the social controller held by App. It checks that the QQ client is
 * installed, builds QQ share content with a title, text, image and target link, then posts it and
 * shows a toast when the result code is 200.
 */
package com.brivilio.cotton.utils;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.brivilio.cotton.App;
import com.brivilio.cotton.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.UMImage;

public class ShareUtils {

    /**
     * 分享到QQ
     * @param context
     * @param imageUrl 本地图片路径，为空时使用默认图标
     */
    public static void share(final Context context, final String imageUrl){
        MycsLog.i("info", "====ShareUtils");
        UMSocialService mController= App.getInstance().getmController();
        String targetUrl="https://download.example/app";
        // If the handler looked up under 5658 reports no client installed, only a toast is shown
        // and nothing is shared.
        if(!mController.getConfig().getSsoHandler(5658).isClientInstalled()){
            Toast.makeText(context, context.getResources().getString(R.string.notice_qq_not_install),Toast.LENGTH_LONG).show();
        }else{
            QQShareContent qqShareContent = new QQShareContent();
            qqShareContent.setShareContent("sdfsdfsd");
            qqShareContent.setTitle("示例应用");
            // A null or empty path uses the circular logo. Otherwise the file at that path is
            // decoded into the share image.
            if(imageUrl!=null&&!imageUrl.equals("")) {
                qqShareContent.setShareImage(new UMImage(context, BitmapFactory.decodeFile(imageUrl)));
            }else{
                qqShareContent.setShareImage(new UMImage(context, R.drawable.logo_circle));
            }
            qqShareContent.setTargetUrl(targetUrl);
            mController.setShareMedia(qqShareContent);

            mController.postShare(context, SHARE_MEDIA.QQ, new SocializeListeners.SnsPostListener() {
                @Override
                public void onStart() {
                }

                @Override
                public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
                    // Only code 200 shows the success toast; any other code ends silently.
                    if (eCode == 200) {
                        Toast.makeText(context, "分享成功!", Toast.LENGTH_LONG).show();
                    }

                }
            });
        }

    }

}
