/*
 * Tracks open activities in two separate static collections: a stack driven by push, pop, remove,
 * current and exit, and a list driven by addActivity and exitActivity. An activity registered in
 * one collection is not finished by the other's exit method.
 */
package com.brivilio.cotton.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Stack;

/**
 * ClassName: AppManager
 * 
 * @Description: Activity 管理类
 */
public class AppManager {
    private static Stack<Activity> sActivityStack = new Stack<Activity>();
    private static AppManager sInstance = new AppManager();
    private static ArrayList<Activity> Activities = new ArrayList<>();
    private AppManager() {
    }

    public static AppManager getInstance() {
        return sInstance;
    }

    /**
     * Finishes the activity before dropping it from the stack; remove only drops it.
     */
    public void pop(Activity activity) {
        if (activity != null) {
            activity.finish();
            sActivityStack.remove(activity);
        }
    }

    public void remove(Activity activity) {
        if (activity != null) {
            sActivityStack.remove(activity);
        }
    }

    public Activity current() {
        if (sActivityStack.isEmpty()) {
            return null;
        }
        return sActivityStack.lastElement();
    }

    public void push(Activity activity) {
        sActivityStack.add(activity);
    }

    /**
     * Finishes activities from the top of the stack down; the loop ends because each pop removes
     * the element current returned.
     */
    public void exit() {
        while (true) {
            Activity activity = current();
            if (activity == null) {
                break;
            }

            pop(activity);
        }
    }
    
    /**
     * 添加Activity到容器中
     */
    public void addActivity(Activity activity) {
        if (activity != null) {
            Activities.add(activity);
        }
    }

    /**
     * 遍历所有Activity并finish
     */
    public void exitActivity() {
        for (int i = 0; i < Activities.size(); i++) {
            Activities.get(i).finish();
        }
        // Clearing after the loop lets the list be refilled.
        Activities.clear();
    }
}
