/*
 * A single-method callback that receives a SwipeMenu to build.
 */
package com.yunos.childwatch.fence.view.swipemenulistview;

public interface SwipeMenuCreator {

	public void create(SwipeMenu menu);

}
