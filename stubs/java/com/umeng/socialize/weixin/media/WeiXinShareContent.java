/*
 * Plain stand-in for the social share SDK's WeChat content (com.umeng.socialize).
 */
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.ShareContent;

public class WeiXinShareContent extends ShareContent {
}
