package com.cyvizo.runstar.merchants.view.deletelistview;

/**
 * Told when a finger taps the list and lifts without sliding a row.
 */
public interface SingleTapUpListener {

	void onSingleTapUp();
}
