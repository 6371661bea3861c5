/*
 * Runs on the scheduler thread and only posts an empty message, so the UI work happens on the
 * handler's thread.
 */
package com.almenex.dzwiekimemow;

class ProgressTask implements Runnable
{
	final MainActivity activity;

	ProgressTask(MainActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void run()
	{
		activity.handler.sendMessage(activity.handler.obtainMessage());
	}
}
