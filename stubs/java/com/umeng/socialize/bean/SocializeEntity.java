/*
 * Plain stand-in for the social share SDK's SocializeEntity (com.umeng.socialize): handed to a
 * share listener with the result; the app reads nothing from it.
 */
package com.umeng.socialize.bean;

public class SocializeEntity {
}
