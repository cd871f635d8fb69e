/*
 * Starts the image loader at launch and exposes the Application as a static singleton. It opens
 * the local greenDAO database only on first use. It also keeps a stack of Activities that screens
 * push themselves onto, so they can later be looked up or finished by class. The stack holds only
 * what addActivity was given: the finish methods take entries off it, and finishAllActivity
 * empties it.
 */
package com.melridex.ddandroid.app;

import android.app.Activity;
import android.app.Application;

import com.example.junweiup.greendaodem.DaoMaster;
import com.example.junweiup.greendaodem.DaoSession;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.Stack;

/**
 * Description:应用入口，管理Activity堆栈和本地攻略数据库
 */
public class DDApplication extends Application {
    private static DDApplication instance;
    private Stack<Activity> activityStack = new Stack<Activity>();
    private DaoSession daoSession;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so getInstance works from the first Activity on; it returns null before
        // onCreate runs.
        instance = this;
        initImageLoader();
    }

    public static DDApplication getInstance() {
        return instance;
    }

    private void initImageLoader() {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(options)
                .build();
        // Images loaded without their own options are cached both in memory and on disk.
        ImageLoader.getInstance().init(config);
    }

    /**
     * 本地攻略数据库，首次调用时打开
     */
    public DaoSession getDaoSession() {
        // The database file tips-db is opened once, and the same session is returned on every
        // later call.
        if (daoSession == null) {
            DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this, "tips-db", null);
            daoSession = new DaoMaster(helper.getWritableDatabase()).newSession();
        }
        return daoSession;
    }

    /**
     * 添加Activity到堆栈
     */
    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    /**
     * 当前Activity（最后压入堆栈的）
     */
    public Activity currentActivity() {
        // Vector.lastElement throws NoSuchElementException when the stack is empty.
        return activityStack.lastElement();
    }

    /**
     * 结束指定的Activity
     */
    public void finishActivity(Activity activity) {
        if (activity != null) {
            // The Activity is removed from the stack before finishing, so lookups stop returning
            // it at once.
            activityStack.remove(activity);
            activity.finish();
        }
    }

    /**
     * 结束指定类名的Activity
     */
    public void finishActivity(Class<?> cls) {
        // Iterates over a copy because finishActivity removes entries during the loop, and every
        // instance of the class is finished, not just the first.
        for (Activity activity : new ArrayList<Activity>(activityStack)) {
            if (activity.getClass().equals(cls)) {
                finishActivity(activity);
            }
        }
    }

    /**
     * 获取指定类名的Activity，没有时返回null
     */
    public Activity getActivity(Class<?> cls) {
        // When several instances of the class are on the stack, the one added earliest is
        // returned.
        for (Activity activity : activityStack) {
            if (activity.getClass().equals(cls)) {
                return activity;
            }
        }
        return null;
    }

    /**
     * 结束所有Activity
     */
    public void finishAllActivity() {
        // Iterates over a copy, and the stack is cleared once at the end instead of entry by
        // entry.
        for (Activity activity : new ArrayList<Activity>(activityStack)) {
            activity.finish();
        }
        activityStack.clear();
    }

    /**
     * 退出应用
     */
    public void AppExit() {
        // Only finishes the tracked Activities and does not end the process.
        finishAllActivity();
    }
}
