/*
 * Runs the runnable on a fresh thread per call and returns without waiting.
 */
package com.ixvetia.shuipao.utils;

public class ThreadUtils {
	public static void runInSonThread(Runnable target){
		Thread thread=new Thread(target);
		thread.start();
	}
}
