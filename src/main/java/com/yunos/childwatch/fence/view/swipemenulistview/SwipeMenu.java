package com.yunos.childwatch.fence.view.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

/**
 * The items a row shows when swiped open, in the order the creator adds them.
 */
public class SwipeMenu {

	private final List<SwipeMenuItem> mItems = new ArrayList<SwipeMenuItem>();

	public void addMenuItem(SwipeMenuItem item) {
		mItems.add(item);
	}

	public List<SwipeMenuItem> getMenuItems() {
		return mItems;
	}
}
