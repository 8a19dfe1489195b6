/*
 * Smoothly scrolls the pay activity's scroll view back to the top.
 */
package com.velvovan.component;

class ScrollToTopRunnable implements Runnable{
	final UlePay  pay;
	ScrollToTopRunnable(UlePay pay)
	{
		this.pay = pay;
	}
	public void run() {
		pay.scrollView.smoothScrollTo(0, 0);
		 
	}

}
