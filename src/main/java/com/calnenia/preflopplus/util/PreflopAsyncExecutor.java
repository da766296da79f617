/*
 * Runs work on a new thread per call and hands the outcome to the activity's UI thread through
 * runOnUiThread. execute passes the background result to the foreground command, while
 * executeAfter sleeps for the delay and then calls its command with null. If the background
 * command throws, the foreground command is not run.
 */
package com.calnenia.preflopplus.util;

import android.app.Activity;

public class PreflopAsyncExecutor {

	private final Activity activity;

	public PreflopAsyncExecutor(Activity activity) {
		this.activity = activity;
	}
	
	public <TheResult> void execute(final BackgroundCommand<TheResult> backgroundCommand, final ForegroundCommand<TheResult> foregroundCommand) {
		new Thread() {
	        public void run() {
	        	final TheResult result = backgroundCommand.execute();
	            activity.runOnUiThread(new Runnable() {
	    			@Override
	    			public void run() {
	    				foregroundCommand.execute(result);
	    			}
	    	    });
	        }
		}.start();
	}
	
	public void executeAfter(final long delayInMilliseconds, final ForegroundCommand<Void> foregroundCommand) {
		new Thread() {
	        public void run() {
	        	ThreadUtil.sleepFor(delayInMilliseconds);
	            activity.runOnUiThread(new Runnable() {
	    			@Override
	    			public void run() {
	    				foregroundCommand.execute(null);
	    			}
	    	    });
	        }
		}.start();
	}
}
