/*
 * Plain stand-in for the social share SDK's QZone content (com.umeng.socialize).
 */
package com.umeng.socialize.media;

public class QZoneShareContent extends ShareContent {
}
