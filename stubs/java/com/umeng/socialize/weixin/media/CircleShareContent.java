/*
 * Plain stand-in for the social share SDK's Moments content (com.umeng.socialize).
 */
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.ShareContent;

public class CircleShareContent extends ShareContent {
}
