/*
 * Loads the megjb native library when the application process starts; a failed load is printed and
 * otherwise ignored.
 */
package me.dramevik;

import android.app.Application;

/**
 * 游戏入口
 */
public class CmgameApplication extends Application {
    
    @Override
	public void onCreate() { 
        try {
            //加载计费so库
            System.loadLibrary("megjb");
        } catch (Exception | UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
	}
}
