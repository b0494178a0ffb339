/*
 * Plain stand-in for the social share SDK's UMSocialService (com.umeng.socialize). The share
 * members are added with the rest of the share stand-in.
 */
package com.umeng.socialize.controller;

public interface UMSocialService {
}
