/*
 * Plain stand-in for the social share SDK's UMediaObject (com.umeng.socialize): what a share posts.
 */
package com.umeng.socialize.media;

public interface UMediaObject {
}
