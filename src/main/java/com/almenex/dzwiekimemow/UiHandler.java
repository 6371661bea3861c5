/*
 * Runs MainActivity.updateProgress for each message it receives, on the Looper thread it was
 * created on.
 */
package com.almenex.dzwiekimemow;

import android.os.Handler;
import android.os.Message;

class UiHandler extends Handler
{
	final MainActivity activity;

	UiHandler(MainActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg)
	{
		activity.updateProgress();
	}
}
