/*
 * A plain mutable holder for a video's id, title, duration, size and file path.
 */
package com.brivilio.cotton.domain;

/**
 * 视频实体
 *
 */
public class VideoEntity {

    public int ID;
    public String title;
    public int duration;
    public int size;
    public String filePath;
}
