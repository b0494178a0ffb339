package com.brivilio.cotton.utils;

/**
 * KeyUtil
 * keys
 * <p/>
 */
public class KeyUtil {


    //同一分录时是否已经标记过  true = yes ； false = no
    public static final String KEY_ENTRY_DENTRY = "com.brivilio.mycs.entry.dentry.tag";
	
	//同一课程章节时 是否已经标记过   true = yes ； false = no
	public static final String KEY_COURSE_CAHPTER = "com.brivilio.mycs.course.chapter.tag";
	
	//同一课程章节，同一分录时是否已临时锁定及其动画播放下载   ture = yes ； false = no
	public static final String KEY_RECORD_LOCKED = "com.brivilio.mycs.direct.record.locked.tag";

    //加载本课程章节 视频是，视频加载框 显示 1，隐藏标识 0
    public static final String KEY_LOADING_TAG = "com.brivilio.mycs.activity.videoCacheActivity";

    //真正暂停加载 视频加载框
    public static final String KEY_PAUSE_LOADING = "com.brivilio.mycs.is.pause.loading";

	//课程记录播放状态    true - play ； false - stop
	public static final String KEY_RECORD_PLAY = "com.brivilio.mycs.record.play";
}
