/*
 * Hosts a full-screen content area plus a top and a bottom bar that sit just outside the visible
 * area until a vertical drag or a show call slides one in with translationY. onInterceptTouchEvent
 * watches every gesture over the content: it fires click and long click itself, sorts a drag into
 * horizontal or vertical, and picks which bar moves. onTouchEvent then drags that bar through
 * moveBarBy and, on release, settles it with the show or hide methods, which run animateBar. The
 * showing bar is kept in a static field, so every instance shares it, and each show or hide
 * notifies the bar listener.
 */
package com.yunos.childwatch.welcome;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.yunos.childwatch.config.BounceInterpolator;

public class DecorView extends ViewGroup {
	private ViewGroup mContentLayout;
	private ViewGroup mStatusBar;
	private ViewGroup mBottomBar;
	private boolean mStatusBarEnable = false;
	private boolean mBottomBarEnable = false;

	public static final int NO_BAR = 0;
	/**
	 * Static, so one value is shared by every DecorView; the show and hide methods set it to
	 * BAR_TOP, BAR_BOTTOM or NO_BAR.
	 */
	public static int mShowingBar = NO_BAR;
	public static final int BAR_TOP = 1;
	public static final int BAR_BOTTOM = -1;

	/**
	 * Stays set from the drag that picks a bar until the release in onTouchEvent resets it.
	 */
	private int mMovingBar = NO_BAR; // 下拉表示顶部栏，上拉表示底部栏
	private static final int MODE_NULL = -1;
	private static final int MODE_HORIZONTAL = 0;
	private static final int MODE_VERTICAL = 1;
	/**
	 * Stays MODE_NULL until a move passes mTouchSlop on either axis, and is reset on every down,
	 * up and cancel.
	 */
	private int mTouchMode = MODE_NULL;
	private int mTouchSlop; // 是否滑动事件门限值
	private static final int DEFAULT_BAR_ANIMATION_DURATION = 300;
	/**
	 * Scales bar alpha; cubicAlpha is used instead only when this is not above zero.
	 */
	private float mFinalAlpha = 1f;

	public interface OnContentClickListener {
		void onContentClick(View v);
	}

	public interface OnContentLongClickListener {
		boolean onContentLongClick(View v);
	}

	public interface OnBarActionChangeListener {
		void onBarActionChange(int bar);
	}

	private OnContentClickListener mListener;
	private OnContentLongClickListener mLongClick;
	private OnBarActionChangeListener mBarListener;

	/**
	 * Posted on down and removed on up, on cancel or once a drag starts, so it runs only after a
	 * still press of 1000 ms.
	 */
	private LongClickRunnable mLongClickRunnable = new LongClickRunnable();

	private Handler mHandler = new Handler();

	private int mLastDownX;
	private int mLastDownY;
	private int mLastMotionY;
	/**
	 * Set by the long click runnable so that the matching up does not also fire a click.
	 */
	private boolean mIsLongClicked = false;
	/**
	 * Whether the down landed inside the bar that is currently showing.
	 */
	private boolean mBarTouch = false;
	private Context mContext;

	public DecorView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		mContentLayout = new FrameLayout(context);
		addView(mContentLayout);
		mContentLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onContentClick(v);
				}
			}
		});
		mContentLayout.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				return mLongClick != null ? mLongClick.onContentLongClick(v) : false;
			}
		});
		// The container takes the gesture, so onInterceptTouchEvent sees all of it, but does not
		// click or long click by itself: those come only from onInterceptTouchEvent.
		mContentLayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		mStatusBar = new FrameLayout(getContext());
		addView(mStatusBar);
		mBottomBar = new FrameLayout(getContext());
		addView(mBottomBar);
		// Distance in pixels a finger must move before the gesture counts as a drag.
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public DecorView(Context context) {
		// Chains to the three-argument constructor, which builds the content and bar layouts.
		this(context, null);
		mContext = context;
	}

	public DecorView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		mContext = context;
	}

	public void setBarsFinalApha(float apha) {
	}

	/**
	 * Inflates with no parent, so the view gets the MATCH_PARENT params that setContentView(View,
	 * LayoutParams) supplies for null.
	 */
	public void setContentView(int resId) {
		View view = this.inflate(getContext(), resId, null);
		setContentView(view);
	}

	public void setContentView(View view) {
		setContentView(view, null);
	}

	/**
	 * A null params becomes MATCH_PARENT in both directions, and any earlier content is removed
	 * first, so the content layout holds only the new view.
	 */
	public void setContentView(View view, LayoutParams params) {
		if (params == null) {
			params = new LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		}
		if (mContentLayout.getChildCount() > 0) {
			mContentLayout.removeAllViews();
		}
		mContentLayout.addView(view, params);
	}

	/**
	 * Replaces any earlier bar view and turns the top bar on, so turning it off takes a later
	 * setStatusBarEnable(false).
	 */
	public void setStatusBar(View view) {
		if (mStatusBar.getChildCount() > 0) {
			mStatusBar.removeAllViews();
		}
		mStatusBar.addView(view);
		mStatusBar.setLayoutParams(new LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		mStatusBarEnable = true;
	}

	public void setBottomBar(View view) {
		if (mBottomBar.getChildCount() > 0) {
			mBottomBar.removeAllViews();
		}
		mBottomBar.addView(view);
		mBottomBar.setLayoutParams(new LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		mBottomBarEnable = true;
	}

	public void setStatusBarEnable(boolean bool) {
		mStatusBarEnable = bool;
	}

	public void setBottomBarEnable(boolean bool) {
		mBottomBarEnable = bool;
	}

	public void setStatusBarBackColor(int color) {
		mStatusBar.setBackgroundColor(color);
	}

	public void setBottomBarColor(int color) {
		mBottomBar.setBackgroundColor(color);
	}

	public void setStatusBarBackgroundResource(int resid) {
		mStatusBar.setBackgroundResource(resid);
	}

	public void setBottomBarBackgroundResource(int resid) {
		mBottomBar.setBackgroundResource(resid);
	}

	public void setBottomBarBackground(Drawable res) {
		mBottomBar.setBackground(res);
	}

	public void setStatusBarBackground(Drawable d) {
		mStatusBar.setBackground(d);
	}

	public void setBottomBarBackgroud(Drawable d) {
		mBottomBar.setBackground(d);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);

			// Content gets this view's own specs; the bars get the full width spec but an
			// unspecified height, so each measures to the height its content asks for.
			if (child == mContentLayout) {
				child.measure(widthMeasureSpec, heightMeasureSpec);
			} else {
				child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			int height = child.getMeasuredHeight();
			// Both bars start fully off screen; shown means translationY of +height for the top
			// bar and -height for the bottom bar.
			if (child == mStatusBar) {
				child.layout(0, -height, child.getMeasuredWidth(), 0); // 顶部view，初始时放在上面不可见
			} else if (child == mBottomBar) {
				child.layout(0, b - t, child.getMeasuredWidth(), b - t + height); // 底部view，初始时放在下面不可见
			} else {
				child.layout(0, 0, r - l, b - t); // 内容view，填满整个区域
			}
		}
	}

	/**
	 * True while either bar is showing, not only the top one.
	 */
	public boolean isShowStatusBar() {
		return mShowingBar != NO_BAR;
	}

	public void showStatusBar() {
		Log.w("wenxy", "mStatusBarEnable1 = " + mStatusBarEnable);
		// hideBottomBar always sets NO_BAR, broadcasts CLOSE_MAP and notifies the listener, even
		// when the bottom bar was not showing.
		hideBottomBar();
		if (mStatusBarEnable) {
			animateBar(BAR_TOP, true);
			mShowingBar = BAR_TOP;
			// The Intent with action OPEN_CAMERA reaches any receiver registered for that action.
			mContext.sendBroadcast(new Intent("OPEN_CAMERA"));
			Log.w("wenxy", "mShowingBar1 = " + mShowingBar);
			if (mBarListener != null) {
				mBarListener.onBarActionChange(mShowingBar);
			}
		}
	}

	public void hideStatusBar() {
		Log.w("wenxy", "mStatusBarEnable2 = " + mStatusBarEnable);
		if (mStatusBarEnable) {
			animateBar(BAR_TOP, false);
			mShowingBar = NO_BAR;
			Log.w("wenxy", "mShowingBar2 = " + mShowingBar);
			if (mBarListener != null) {
				mBarListener.onBarActionChange(mShowingBar);
			}
		}
	}

	/**
	 * No enable flag is checked here; mBottomBarEnable only gates which bar a drag may pick.
	 */
	public void showBottomBar() {
		hideStatusBar();
		Log.w("wenxy", "mShowingBar3 = " + mShowingBar);
		animateBar(BAR_BOTTOM, true);
		mShowingBar = BAR_BOTTOM;
		mContext.sendBroadcast(new Intent("OPEN_MAP"));
		if (mBarListener != null) {
			mBarListener.onBarActionChange(mShowingBar);
		}
	}

	public void hideBottomBar() {
		// Runs whatever bar was showing, so a call while nothing shows still animates toward zero
		// and notifies.
		animateBar(BAR_BOTTOM, false);
		mShowingBar = NO_BAR;
		Log.w("wenxy", "mShowingBar4 = " + mShowingBar);
		mContext.sendBroadcast(new Intent("CLOSE_MAP"));
		if (mBarListener != null) {
			mBarListener.onBarActionChange(mShowingBar);
		}

	}

	/**
	 * Animates a bar from its current translation to shown (which times height) or hidden (zero),
	 * working in fractions of height that the update listener scales back to pixels.
	 */
	private void animateBar(final int which, boolean isShow) {
		if (which == NO_BAR) {
			return;
		}
		final View view = (which == BAR_TOP ? mStatusBar : mBottomBar);
		final int height = view.getHeight();
		int from = (int) view.getTranslationY();
		int duration = 0;
		if (height > 0) {
			// Duration scales with the distance already covered: a top bar 120 px tall at
			// translationY 60 gets 1*60*300/120 = 150 ms. For the bottom bar which is -1 and from
			// is negative, so the product stays positive; height 0 leaves the duration at 0.
			duration = Math.max(0, which * from * DEFAULT_BAR_ANIMATION_DURATION / height);
		}
		// Showing the bottom bar from rest runs from 0 to -1, and hiding either bar ends at 0.
		ValueAnimator animator = ValueAnimator.ofFloat((float) from / height, isShow ? which : 0f);
		if (isShow) {
			animator.setInterpolator(new BounceInterpolator());
		}
		animator.setDuration(duration).start();
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float value = (Float) animation.getAnimatedValue();
				view.setTranslationY(value * height);
				// which*height*value/height reduces to which times value, a positive fraction for
				// either bar: -1 * -0.5 gives 0.5 midway for the bottom bar.
				float alpha = which * height * value / height;
				view.setAlpha(mFinalAlpha > 0f ? (mFinalAlpha * alpha) : cubicAlpha(alpha));
			}
		});
	}

	private float cubicAlpha(float alpha) {
		// Maps alpha 0..1 onto 0.25..0.75.
		return (alpha + 0.5f) / 2f;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean v = false;
		final int action = ev.getAction();
		final int x = (int) ev.getX();
		final int y = (int) ev.getY();
		switch (action & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN :
				mLastDownX = x;
				mLastDownY = mLastMotionY = y;
				mTouchMode = MODE_NULL;
				// The long click is armed only when a listener is set and no bar is showing.
				if (mLongClick != null && mShowingBar == NO_BAR) {
					mHandler.postDelayed(mLongClickRunnable, 1000);
				}
				mBarTouch = inBar(x, y);
				// With a bar showing, a down outside it is taken here, so onTouchEvent gets the
				// gesture and can hide the bar on release.
				if (mShowingBar != NO_BAR && !mBarTouch) {
					return true;
				}
				return false;
			case MotionEvent.ACTION_UP:
				// A click needs a down outside any showing bar, no move past the slop and no long
				// click already fired.
				if (!mBarTouch && mTouchMode == MODE_NULL && !mIsLongClicked) {
					mContentLayout.performClick();
				}
				mIsLongClicked = false;
				// fall through
			case MotionEvent.ACTION_CANCEL:
				mHandler.removeCallbacks(mLongClickRunnable);
				mTouchMode = MODE_NULL;
				break;
			case MotionEvent.ACTION_MOVE:
				final int xDiff = Math.abs(x - mLastDownX);
				final int yMoveDelta = y - mLastMotionY;
				// While the top bar shows, a move past the slop whose y lies between 40 and 200
				// takes its result from onInterceptHoverEvent instead of the checks below.
				if (mShowingBar == BAR_TOP
						&& Math.abs(yMoveDelta) > mTouchSlop && y > 40 && y < 200) {
					return onInterceptHoverEvent(ev);
				}
				if (mTouchMode == MODE_NULL) {
					if (xDiff > mTouchSlop || Math.abs(yMoveDelta) > mTouchSlop) {
						// The larger axis wins and a tie goes vertical: xDiff 20 with yMoveDelta
						// -20 gives MODE_VERTICAL.
						mTouchMode = xDiff > Math.abs(yMoveDelta) ? MODE_HORIZONTAL : MODE_VERTICAL;
					}
				}
				if (mTouchMode != MODE_NULL || mBarTouch) {
					mHandler.removeCallbacks(mLongClickRunnable);
				}
				// With a bar showing, only vertical drags are taken from the children, so
				// onTouchEvent can move that bar.
				if (mShowingBar != NO_BAR) {
					v = mTouchMode == MODE_VERTICAL;
					return v;
				} else if (mTouchMode == MODE_VERTICAL && mMovingBar == NO_BAR) {
					// Downward movement picks the top bar and upward movement the bottom bar, each
					// only if enabled; with neither enabled nothing is picked and the children
					// keep the gesture.
					if (yMoveDelta > 0 && mStatusBarEnable) {
						mMovingBar = BAR_TOP;
					} else if (yMoveDelta < 0 && mBottomBarEnable) {
						// 界面上拉调用底部栏
						mMovingBar = BAR_BOTTOM;
					}
				}
				break;
			default:
				break;
		}
		// Once a bar is picked every later event is intercepted, so onTouchEvent receives the rest
		// of the drag.
		v = mMovingBar != NO_BAR || super.onInterceptTouchEvent(ev);
		return v;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Always true, so this view keeps receiving the gesture once it has it.
		boolean v = true;
		final int action = event.getAction();
		final int x = (int) event.getX();
		final int y = (int) event.getY();
		switch (action & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN :
				mLastMotionY = y;
				mLastDownX = x;
				mLastDownY = y;
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// On release the bar is shown or hidden based on its final translation and on the
				// overall drag direction from the down point to the last move.
				if (mMovingBar != NO_BAR) {
					switch (mMovingBar) {
						case BAR_BOTTOM:
							int translationY = (int) mBottomBar.getTranslationY();
							int height = mBottomBar.getHeight();
							// For a bottom bar 90 px tall: after an upward drag it shows when
							// translationY is below -30, and after a downward drag it hides when
							// translationY is above -60.
							if (mLastMotionY < mLastDownY) {
								// 底部栏处于隐藏状态，手指快速向上滑动时保持
								if (translationY < -height / 3) {
									showBottomBar();
								} else {
									hideBottomBar();
								}
							} else {
								// 底部栏处于显示状态，手指快速向下滑动时隐藏
								if (translationY > -2 * height / 3) {
									hideBottomBar();
								} else {
									showBottomBar();
								}
							}
							break;
						case BAR_TOP:
							translationY = (int) mStatusBar.getTranslationY();
							height = mStatusBar.getHeight();
							// For a top bar 90 px tall: after a downward drag it shows when
							// translationY is above 30, and after an upward drag it hides when
							// translationY is below 60.
							if (mLastMotionY > mLastDownY) {
								// 顶部栏处于隐藏状态，手指快速向下滑动时显示
								if (translationY > height / 3) {
									showStatusBar();
								} else {
									hideStatusBar();
								}
							} else {
								// 顶部栏处于显示状态，手指快速向上滑动时隐藏
								if (translationY < 2 * height / 3) {
									hideStatusBar();
								} else {
									showStatusBar();
								}
							}
							break;
					}
					mMovingBar = NO_BAR;
				} else if (mShowingBar != NO_BAR && mTouchMode == MODE_NULL && !inBar(mLastDownX, mLastDownY)) {
					if (mShowingBar == BAR_TOP) {
						hideStatusBar();
					} else {
						hideBottomBar();
					}
				}
				mTouchMode = MODE_NULL;
				break;
			case MotionEvent.ACTION_MOVE:
				final int xDiff = Math.abs(x - mLastDownX);
				final int yMoveDelta = y - mLastMotionY;
				if (mTouchMode == MODE_NULL) {
					if (xDiff > mTouchSlop || Math.abs(yMoveDelta) > mTouchSlop) {
						mTouchMode = xDiff > Math.abs(yMoveDelta) ? MODE_HORIZONTAL : MODE_VERTICAL;
					}
				}
				// With a bar showing, a drag on either axis moves that bar and cancels the pending
				// long click.
				if (mShowingBar != NO_BAR && mTouchMode != MODE_NULL) {
					mHandler.removeCallbacks(mLongClickRunnable);
					mMovingBar = mShowingBar;
				}
				// With nothing picked, a bar is chosen only when the vertical move beats both the
				// slop and the horizontal distance.
				if (mMovingBar == NO_BAR && Math.abs(yMoveDelta) > mTouchSlop && Math.abs(yMoveDelta) > xDiff) {
					if (yMoveDelta > 0 && mStatusBarEnable) {
						mMovingBar = BAR_TOP;
					}
					else if (yMoveDelta < 0 && mBottomBarEnable) {
						// 界面上拉调用底部栏
						mMovingBar = BAR_BOTTOM;
					}
				}
				if (mMovingBar != NO_BAR) {
					moveBarBy(yMoveDelta);
					// mLastMotionY advances only while a bar moves, so until then the delta keeps
					// adding up from the down point, and after that it is measured per event.
					mLastMotionY = y;
				}
				break;
		}
		return v;
	}

	/**
	 * Only the showing bar is tested, so with no bar showing this is false.
	 */
	private boolean inBar(int x, int y) {
		return inStatusBar(x, y) || inBottomBar(x, y);
	}

	private boolean inStatusBar(int x, int y) {
		boolean v = false;
		if (mShowingBar == BAR_TOP) {
			// Subtracting the translation maps the touch back into the bar's layout box, which
			// lies above the top edge.
			y -= mStatusBar.getTranslationY();
			v = x >= mStatusBar.getLeft() && x < mStatusBar.getRight() && y >= mStatusBar.getTop()
					&& y < mStatusBar.getBottom();
		}
		return v;
	}

	private boolean inBottomBar(int x, int y) {
		boolean v = false;
		if (mShowingBar == BAR_BOTTOM) {
			y -= mBottomBar.getTranslationY();
			v = x >= mBottomBar.getLeft() && x < mBottomBar.getRight() && y >= mBottomBar.getTop()
					&& y < mBottomBar.getBottom();
		}
		return v;
	}

	/**
	 * Moves the picked bar by the drag delta, clamped at fully shown: the bottom bar stays at or
	 * above -height and the top bar at or below height.
	 */
	private void moveBarBy(int deltaY) {
		switch (mMovingBar) {
			case BAR_BOTTOM:
				int height = mBottomBar.getHeight();
				int old = (int) mBottomBar.getTranslationY();
				int dst = Math.max(-height, old + deltaY);
				mBottomBar.setTranslationY(dst);
				// Bottom alpha is the shown fraction: dst -45 with height 90 gives 0.5.
				final float alpha = (float) -dst / height;
				mBottomBar.setAlpha(mFinalAlpha > 0f ? (mFinalAlpha * alpha) : cubicAlpha(alpha));
				break;
			case BAR_TOP:
				height = mStatusBar.getHeight();
				old = (int) mStatusBar.getTranslationY();
				dst = Math.min(height, old + deltaY);
				mStatusBar.setTranslationY(dst);
				// Top alpha grows five times faster: dst 18 with height 90 already gives 1.0.
				final float alphatop = (float) dst * 5 / height;
				mStatusBar.setAlpha(mFinalAlpha > 0f ? (mFinalAlpha * alphatop) : cubicAlpha(alphatop));
				break;
		}
	}

	public void setOnContentClickListener(OnContentClickListener l) {
		mListener = l;
	}

	public void setOnContentLongClickListener(OnContentLongClickListener l) {
		mLongClick = l;
	}

	public void setOnBarActionChangeListener(OnBarActionChangeListener l) {
		mBarListener = l;
	}

	/**
	 * Runs on mHandler after the press delay and marks the long click, so the following up skips
	 * the click.
	 */
	private class LongClickRunnable implements Runnable {
		@Override
		public void run() {
			mContentLayout.performLongClick();
			mIsLongClicked = true;
		}
	}
}
