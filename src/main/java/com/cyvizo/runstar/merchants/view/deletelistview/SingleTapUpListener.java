package com.cyvizo.runstar.merchants.view.deletelistview;

/**
 * Told when a finger taps the list and lifts without sliding a row; the implementer's method
 * keeps the name it has there.
 */
public interface SingleTapUpListener {

	void registerChatReceiver();
}
