/*
 * Plain stand-in for the social share SDK's QQ content (com.umeng.socialize).
 */
package com.umeng.socialize.media;

public class QQShareContent extends ShareContent {
}
