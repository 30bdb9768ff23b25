package com.lorbevo.android.cantonese2.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;

import com.quabelor.cantonese.R;

/**
 * A drawer made of a handle and a content view that opens from one edge. Closed, only the handle
 * shows, lying at the edge named by the direction; open, the handle sits at the opposite edge
 * (less topOffset) and the content fills the space between it and the starting edge. bottomOffset
 * keeps the closed handle that far from its edge. The state changes at once; the animations are
 * only visual.
 */
public class MultiDirectionSlidingDrawer extends ViewGroup {

	/**
	 * These are the values of the direction attribute. Any other value counts as neither vertical
	 * nor reversed, so it behaves like LEFT_TO_RIGHT.
	 */
	public static final int RIGHT_TO_LEFT = 0;
	public static final int BOTTOM_TO_TOP = 1;
	public static final int LEFT_TO_RIGHT = 2;
	public static final int TOP_TO_BOTTOM = 3;

	/**
	 * In milliseconds.
	 */
	private static final int ANIMATION_DURATION = 250;

	private final int handleId;
	private final int contentId;
	private final int direction;
	private final boolean allowSingleTap;
	private final boolean animateOnClick;
	private final int topOffset;
	private final int bottomOffset;
	private final boolean vertical;
	/**
	 * True when the drawer opens towards smaller coordinates (bottomToTop, rightToLeft).
	 */
	private final boolean reversed;

	private View handle;
	private View content;
	private boolean opened;

	public MultiDirectionSlidingDrawer(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MultiDirectionSlidingDrawer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.MultiDirectionSlidingDrawer, defStyle, 0);
		handleId = a.getResourceId(R.styleable.MultiDirectionSlidingDrawer_handle, 0);
		contentId = a.getResourceId(R.styleable.MultiDirectionSlidingDrawer_content, 0);
		direction = a.getInt(R.styleable.MultiDirectionSlidingDrawer_direction, BOTTOM_TO_TOP);
		allowSingleTap = a.getBoolean(R.styleable.MultiDirectionSlidingDrawer_allowSingleTap, true);
		animateOnClick = a.getBoolean(R.styleable.MultiDirectionSlidingDrawer_animateOnClick, true);
		// Dimensions are truncated to whole pixels.
		topOffset = (int) a.getDimension(R.styleable.MultiDirectionSlidingDrawer_topOffset, 0);
		bottomOffset = (int) a.getDimension(R.styleable.MultiDirectionSlidingDrawer_bottomOffset, 0);
		a.recycle();
		// 0 means the attribute was not set.
		if (handleId == 0) {
			throw new IllegalArgumentException("The handle attribute is required and must refer to a valid child.");
		}
		if (contentId == 0) {
			throw new IllegalArgumentException("The content attribute is required and must refer to a valid child.");
		}
		vertical = direction == BOTTOM_TO_TOP || direction == TOP_TO_BOTTOM;
		reversed = direction == BOTTOM_TO_TOP || direction == RIGHT_TO_LEFT;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		handle = findViewById(handleId);
		content = findViewById(contentId);
		// findViewById searches all descendants, so the parent check rejects a view nested deeper
		// than a direct child.
		if (handle == null || handle.getParent() != this) {
			throw new IllegalArgumentException("The handle attribute must refer to a child of the drawer.");
		}
		if (content == null || content.getParent() != this) {
			throw new IllegalArgumentException("The content attribute must refer to a child of the drawer.");
		}
		// The drawer starts closed; the content stays hidden until it is opened.
		content.setVisibility(GONE);
		// With allowSingleTap false the handle gets no click listener, so only calls from code
		// open or close the drawer.
		if (allowSingleTap) {
			handle.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (animateOnClick) {
						animateToggle();
					} else {
						toggle();
					}
				}
			});
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The drawer takes whatever size it is offered, ignoring the spec mode.
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		measureChild(handle, widthMeasureSpec, heightMeasureSpec);
		// GONE content is not measured, so a closed drawer costs only the handle.
		if (content.getVisibility() != GONE) {
			// The content gets the axis length less the handle and topOffset, clamped at 0. For
			// example, height 800, handle 60 and topOffset 40 give 700.
			int rest = Math.max(0, (vertical ? height - handle.getMeasuredHeight()
					: width - handle.getMeasuredWidth()) - topOffset);
			content.measure(
					MeasureSpec.makeMeasureSpec(vertical ? width : rest, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(vertical ? rest : height, MeasureSpec.EXACTLY));
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int length = vertical ? b - t : r - l;
		int cross = vertical ? r - l : b - t;
		int handleLength = vertical ? handle.getMeasuredHeight() : handle.getMeasuredWidth();
		int handleCross = vertical ? handle.getMeasuredWidth() : handle.getMeasuredHeight();
		int handleStart = handlePosition(opened, length, handleLength);
		// The handle is centred across the axis.
		int crossStart = (cross - handleCross) / 2;
		place(handle, handleStart, handleStart + handleLength, crossStart, crossStart + handleCross);
		if (content.getVisibility() != GONE) {
			// 内容紧贴把手，铺满把手与起始边之间的空间
			if (reversed) {
				place(content, handleStart + handleLength, length, 0, cross);
			} else {
				place(content, 0, handleStart, 0, cross);
			}
		}
	}

	/**
	 * Closed, the handle lies bottomOffset from the starting edge; open, it lies topOffset from
	 * the opposite edge. For example, reversed with length 800, handle 60, topOffset 40 and
	 * bottomOffset 0, it is at 40 open and at 740 closed.
	 */
	private int handlePosition(boolean open, int length, int handleLength) {
		if (open) {
			return reversed ? topOffset : length - topOffset - handleLength;
		}
		return reversed ? length - bottomOffset - handleLength : bottomOffset;
	}

	private void place(View child, int axisStart, int axisEnd, int crossStart, int crossEnd) {
		if (vertical) {
			child.layout(crossStart, axisStart, crossEnd, axisEnd);
		} else {
			child.layout(axisStart, crossStart, axisEnd, crossEnd);
		}
	}

	/**
	 * While open, touches on the drawer that no child takes are kept from the views below.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return opened || super.onTouchEvent(event);
	}

	public boolean isOpened() {
		return opened;
	}

	public void open() {
		setOpened(true);
	}

	public void close() {
		setOpened(false);
	}

	public void toggle() {
		setOpened(!opened);
	}

	public void animateToggle() {
		if (opened) {
			animateClose();
		} else {
			animateOpen();
		}
	}

	/**
	 * Opens at once, then slides the handle and the content in from the starting edge.
	 */
	public void animateOpen() {
		int distance = travel();
		setOpened(true);
		// distance is 0 before the first layout; the state still changes, but without animation.
		if (distance > 0) {
			// 打开后的位置向起始边偏移distance即为关闭时把手的位置
			float from = reversed ? distance : -distance;
			handle.startAnimation(slide(from));
			content.startAnimation(slide(from));
		}
	}

	/**
	 * Closes at once (the content is hidden straight away), then slides the handle back.
	 */
	public void animateClose() {
		int distance = travel();
		setOpened(false);
		if (distance > 0) {
			// The handle is laid out at its closed place at once; the slide starts it at the open
			// place and brings it back.
			handle.startAnimation(slide(reversed ? -distance : distance));
		}
	}

	/**
	 * How far the handle moves between its two positions; 0 before the first layout.
	 */
	private int travel() {
		int length = vertical ? getHeight() : getWidth();
		int handleLength = vertical ? handle.getHeight() : handle.getWidth();
		// Sizes are 0 until the first layout.
		if (length == 0 || handleLength == 0) {
			return 0;
		}
		// For example, length 800, handle 60, topOffset 40 and bottomOffset 0 give positions 740
		// and 40, so the travel is 700.
		return Math.abs(handlePosition(false, length, handleLength)
				- handlePosition(true, length, handleLength));
	}

	private TranslateAnimation slide(float from) {
		// Only the axis coordinate moves, from the given offset to the laid-out position.
		TranslateAnimation animation = vertical ? new TranslateAnimation(0, 0, from, 0)
				: new TranslateAnimation(from, 0, 0, 0);
		animation.setDuration(ANIMATION_DURATION);
		return animation;
	}

	private void setOpened(boolean open) {
		// Stops a running slide so that it does not play over the new layout.
		handle.clearAnimation();
		content.clearAnimation();
		opened = open;
		// Visibility decides whether onMeasure and onLayout handle the content at all.
		content.setVisibility(open ? VISIBLE : GONE);
		// A new layout is needed because the handle's position depends on opened.
		requestLayout();
		invalidate();
	}
}
