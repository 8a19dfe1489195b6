/*
 * Runnable that smooth-scrolls PersonCenter's scrollView back to its top-left corner (0, 0) when
 * run.
 */
package com.velvovan.component;

class PersonCenterScrollTask implements Runnable
{
	PersonCenterScrollTask(PersonCenter activityInvoker)
	{
		center = activityInvoker;
	}
	@Override
	public void run() 
	{
		center.scrollView.smoothScrollTo(0, 0);
	}
	final PersonCenter center;
}
