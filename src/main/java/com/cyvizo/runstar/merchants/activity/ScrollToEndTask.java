/*
 * Scrolls the thumbnail strip to its right end. The offset is how far the container is wider than
 * the visible scroll area, for example 800 − 600 = 200. Nothing happens while the thumbnails still
 * fit.
 */
package com.cyvizo.runstar.merchants.activity;

class ScrollToEndTask implements Runnable {

	final ImageSelectionHandler owner;

	ScrollToEndTask(ImageSelectionHandler owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		int offset = owner.activity.container.getMeasuredWidth()
				- owner.activity.scrollView.getWidth();
		if (offset > 0) {
			owner.activity.scrollView.smoothScrollTo(offset, 0);
		}
	}
}
