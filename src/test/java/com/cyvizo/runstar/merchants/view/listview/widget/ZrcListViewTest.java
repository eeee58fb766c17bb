/*
 * Checks the refresh and load-more states of ZrcListView, fitted with a HeaderView, a FooterView
 * and a three-row adapter. Two AtomicIntegers count the calls to the start listeners. The tests
 * drive the list by direct calls (refresh, setRefreshSuccess, startLoadMore, setLoadMoreSuccess,
 * stopLoadMore) or by vertical touch drags. They read its state through isRefreshing,
 * isLoadingMore and the header's pull height.
 */
package com.cyvizo.runstar.merchants.view.listview.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The refresh and load-more states the lists of the app rest on, set up as RepairListActivity does. */
@RunWith(RobolectricTestRunner.class)
public class ZrcListViewTest {
	private ZrcListView list;
	private HeaderView header;
	private final AtomicInteger refreshes = new AtomicInteger();
	private final AtomicInteger loads = new AtomicInteger();

	@Before
	public void setUp() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		list = new ZrcListView(activity);
		header = new HeaderView(activity);
		list.setHeadable(header);
		list.setFootable(new FooterView(activity));
		list.setOnRefreshStartListener(refreshes::incrementAndGet);
		list.setOnLoadMoreStartListener(loads::incrementAndGet);
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
				new String[] { "a", "b", "c" }));
		activity.setContentView(list);
		layout();
	}

	/**
	 * requestLayout only schedules a pass; idling the main looper runs it. The load-more counts
	 * are read only after such passes.
	 */
	private void layout() {
		list.requestLayout();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void touch(int action, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, 10, y, 0);
		list.dispatchTouchEvent(event);
		event.recycle();
	}

	@Test
	public void refreshCallsTheListenerOnceUntilItSucceeds() {
		list.refresh();
		// A second refresh while one is running does not call the listener again, so the count
		// stays 1.
		list.refresh();
		assertEquals(1, refreshes.get());
		assertTrue(list.isRefreshing());
		list.setRefreshSuccess();
		assertFalse(list.isRefreshing());
		// Success ends refreshing and folds the header back to a pull height of 0. A later refresh
		// then calls the listener again.
		assertEquals(0, header.getPullHeight());
		list.refresh();
		assertEquals(2, refreshes.get());
	}

	@Test
	public void pullingDownPastTheHeaderRefreshesAndAShortPullFoldsBack() {
		touch(MotionEvent.ACTION_DOWN, 5);
		// A pull of exactly fullHeight is too short: lifting starts no refresh and the header
		// folds back to 0.
		touch(MotionEvent.ACTION_MOVE, 5 + header.fullHeight);
		touch(MotionEvent.ACTION_UP, 5 + header.fullHeight);
		assertEquals(0, refreshes.get());
		assertEquals(0, header.getPullHeight());

		touch(MotionEvent.ACTION_DOWN, 5);
		// A pull of three times fullHeight passes the refresh point and starts exactly one
		// refresh.
		touch(MotionEvent.ACTION_MOVE, 5 + 3 * header.fullHeight);
		touch(MotionEvent.ACTION_UP, 5 + 3 * header.fullHeight);
		assertEquals(1, refreshes.get());
		assertTrue(list.isRefreshing());
	}

	@Test
	public void reachingTheEndLoadsOnceAfterStartLoadMoreAndNeverAfterStopLoadMore() {
		assertEquals(0, loads.get());
		// No load starts before startLoadMore. After it, the first layout pass starts one load,
		// and the second pass adds none while that load is still running.
		list.startLoadMore();
		layout();
		layout();
		assertEquals(1, loads.get());
		assertTrue(list.isLoadingMore());
		// Success ends the running load, so the next layout pass, with the end still in view,
		// starts a second one.
		list.setLoadMoreSuccess();
		layout();
		assertEquals(2, loads.get());
		// After stopLoadMore, layout passes start no more loads and isLoadingMore is false.
		list.stopLoadMore();
		layout();
		assertEquals(2, loads.get());
		assertFalse(list.isLoadingMore());
	}
}
