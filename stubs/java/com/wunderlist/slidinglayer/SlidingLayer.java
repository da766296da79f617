/*
 * Stand-in for SlidingLayer (com.wunderlist.slidinglayer, the Wunderlist sliding layer library), used because
 * the library is not served by Maven Central. Only the members the app calls are here.
 */
package com.wunderlist.slidinglayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A layer whose content slides in from the side of its parent it sticks to. Closed, only the offset distance of
 * the content shows; in preview, the preview offset distance; opened, all of it. The content is scrolled inside
 * the layer's own bounds (put any background on the content, not on the layer). State changes are immediate.
 * A tap on the shown part of a layer that is not opened opens it; a tap on an opened layer that no child takes
 * brings it back to preview, or closes it when it has no preview offset distance (as the library's tap does).
 *
 * The side is taken from where the layer sits in its parent: a layer narrower than its parent sticks to the
 * right when it touches the parent's right edge, else to the left; a full-width layer sticks to the top when
 * it touches the parent's top edge and not its bottom edge, else to the bottom.
 */
public class SlidingLayer extends FrameLayout {

    public interface OnInteractListener {
        void onOpen();

        void onShowPreview();

        void onClose();

        void onOpened();

        void onPreviewShowed();

        void onClosed();
    }

    private static final int STATE_CLOSED = 0;
    private static final int STATE_PREVIEW = 1;
    private static final int STATE_OPENED = 2;

    private int state = STATE_CLOSED;
    private int offsetDistance;
    private int previewOffsetDistance;
    private OnInteractListener onInteractListener;

    public SlidingLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnInteractListener(OnInteractListener onInteractListener) {
        this.onInteractListener = onInteractListener;
    }

    public void setOffsetDistanceRes(int resId) {
        offsetDistance = getResources().getDimensionPixelOffset(resId);
        scrollToState();
    }

    public void setPreviewOffsetDistance(int previewOffsetDistance) {
        this.previewOffsetDistance = previewOffsetDistance;
        scrollToState();
    }

    public void setPreviewOffsetDistanceRes(int resId) {
        setPreviewOffsetDistance(getResources().getDimensionPixelOffset(resId));
    }

    public void openLayer(boolean smoothAnimation) {
        setLayerState(STATE_OPENED);
    }

    public void openPreview(boolean smoothAnimation) {
        setLayerState(STATE_PREVIEW);
    }

    public void closeLayer(boolean smoothAnimation) {
        setLayerState(STATE_CLOSED);
    }

    public boolean isOpened() {
        return state == STATE_OPENED;
    }

    public boolean isInPreviewMode() {
        return state == STATE_PREVIEW;
    }

    public boolean isClosed() {
        return state == STATE_CLOSED;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        scrollToState();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (state != STATE_OPENED && !isInShownPart(event.getX(), event.getY())) {
            return super.onTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            if (state == STATE_OPENED) {
                setLayerState(previewOffsetDistance > 0 ? STATE_PREVIEW : STATE_CLOSED);
            } else {
                openLayer(true);
            }
        }
        return true;
    }

    /**
     * Moves to the state and tells the listener, unless the layer is in that state already.
     */
    private void setLayerState(int newState) {
        if (state == newState) {
            return;
        }
        state = newState;
        if (onInteractListener != null) {
            if (newState == STATE_OPENED) {
                onInteractListener.onOpen();
            } else if (newState == STATE_PREVIEW) {
                onInteractListener.onShowPreview();
            } else {
                onInteractListener.onClose();
            }
        }
        scrollToState();
        if (onInteractListener != null) {
            if (newState == STATE_OPENED) {
                onInteractListener.onOpened();
            } else if (newState == STATE_PREVIEW) {
                onInteractListener.onPreviewShowed();
            } else {
                onInteractListener.onClosed();
            }
        }
    }

    /**
     * Scrolls the content so that only the part of the current state shows on the side the layer sticks to.
     */
    private void scrollToState() {
        int hidden;
        if (isStuckHorizontally()) {
            hidden = Math.max(0, getWidth() - shownDistance(getWidth()));
            scrollTo(isStuckToStart() ? hidden : -hidden, 0);
        } else {
            hidden = Math.max(0, getHeight() - shownDistance(getHeight()));
            scrollTo(0, isStuckToStart() ? hidden : -hidden);
        }
        invalidate();
    }

    private int shownDistance(int size) {
        if (state == STATE_OPENED) {
            return size;
        }
        return state == STATE_PREVIEW ? previewOffsetDistance : offsetDistance;
    }

    private boolean isInShownPart(float x, float y) {
        if (isStuckHorizontally()) {
            int shown = shownDistance(getWidth());
            return isStuckToStart() ? x <= shown : x >= getWidth() - shown;
        }
        int shown = shownDistance(getHeight());
        return isStuckToStart() ? y <= shown : y >= getHeight() - shown;
    }

    /**
     * True when the layer sticks to the left or right side of its parent.
     */
    private boolean isStuckHorizontally() {
        View parent = getParent() instanceof View ? (View) getParent() : null;
        return parent != null && getWidth() > 0 && getWidth() < parent.getWidth();
    }

    /**
     * True when the layer sticks to the left or top side of its parent.
     */
    private boolean isStuckToStart() {
        View parent = getParent() instanceof View ? (View) getParent() : null;
        if (parent == null) {
            return false;
        }
        if (isStuckHorizontally()) {
            return getRight() < parent.getWidth();
        }
        return getTop() <= 0 && getBottom() < parent.getHeight();
    }
}
