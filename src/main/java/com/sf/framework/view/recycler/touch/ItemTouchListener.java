/*
 * Turns raw RecyclerView touches into item and child click and long-press callbacks through a
 * GestureDetector. onInterceptTouchEvent builds the detector for whichever RecyclerView sends
 * events, feeds it each event, and returns false. On a down, GestureListener finds the row under
 * the finger. It marks as pressed either that row's first enabled, clickable child containing the
 * touch or the row itself, and records this in the shared press fields. A tap or long press then
 * calls the matching abstract callback with a clamped adapter position and resets those fields.
 */
package com.sf.framework.view.recycler.touch;

import android.os.Build;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.sf.framework.view.recycler.ItemViewHolder;

public abstract class ItemTouchListener implements RecyclerView.OnItemTouchListener {
    /**
     * Set when a down lands on a row that is not the load-more row. Tap and long-press dispatch
     * both require it.
     */
    private boolean hasPressTarget = false;
    private GestureDetectorCompat gestureDetector;
    private RecyclerView recyclerView;
    /**
     * True while a view is drawn as pressed. It is cleared either by the unconsumed-up branch
     * below or by the posted reset.
     */
    private boolean touchHandled = false;
    private View pressedView = null;
    private View pressedChild = null;

    public ItemTouchListener() {
    }

    @Override
    public boolean onInterceptTouchEvent(final RecyclerView rv, MotionEvent e) {
        // The detector is rebuilt the first time and whenever events come from a different
        // RecyclerView. This keeps its GestureListener querying the list that is actually being
        // touched.
        if(this.recyclerView == null) {
            this.recyclerView = rv;
            this.gestureDetector = new GestureDetectorCompat(this.recyclerView.getContext(), new ItemTouchListener.GestureListener(this.recyclerView));
        } else if(this.recyclerView != rv) {
            this.recyclerView = rv;
            this.gestureDetector = new GestureDetectorCompat(this.recyclerView.getContext(), new ItemTouchListener.GestureListener(this.recyclerView));
        }

        // An ACTION_UP the detector did not consume, arriving while a press is shown, clears that
        // press here. With GestureDetector this happens when no tap callback fired, such as after
        // the finger scrolled.
        if(!this.gestureDetector.onTouchEvent(e) && e.getActionMasked() == MotionEvent.ACTION_UP && this.touchHandled) {
            if(this.pressedView != null) {
                this.pressedView.setPressed(false);
            }

            this.touchHandled = false;
            this.hasPressTarget = false;
        }

        // Never intercepting leaves scrolling and child touch handling to the RecyclerView. This
        // listener only observes.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        this.gestureDetector.onTouchEvent(e);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    /**
     * Converts raw screen coordinates to view-local ones for the ripple. A view at screen x 100
     * touched at raw x 130 gets hotspot x 30. Drawable.setHotspot needs API 21, hence the version
     * check.
     */
    private void setRippleHotspot(MotionEvent event, View item) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && item != null && item.getBackground() != null) {
            int[] location = new int[2];
            item.getLocationOnScreen(location);
            item.getBackground().setHotspot(event.getRawX() - location[0], event.getRawY() - location[1]);
        }

    }

    /**
     * Compares raw screen coordinates with the child's on-screen rectangle, with the edges
     * included. For left 100 and width 50, raw x from 100 to 150 counts as inside. A null or
     * hidden child gives false.
     */
    public boolean isTouchInside(View child, MotionEvent event) {
        int[] locations = new int[2];
        if(child != null && child.isShown()) {
            child.getLocationOnScreen(locations);
            int left = locations[0];
            int top = locations[1];
            if((float)left <= event.getRawX() && event.getRawX() <= (float)(left + child.getWidth()) && (float)top <= event.getRawY() && event.getRawY() <= (float)(top + child.getHeight())) {
                return true;
            }
        }

        return false;
    }

    public abstract void onItemClick(View view, int position);

    public abstract void onItemLongPress(View view, int position);

    public abstract void onItemChildClick(View view, int position);

    public abstract void onItemChildLongPress(View view, int position);

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        private RecyclerView recyclerView;

        GestureListener(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            ItemTouchListener.this.hasPressTarget = false;
            ItemTouchListener.this.pressedChild = null;
            // findChildViewUnder takes coordinates local to the RecyclerView, which is why getX
            // and getY are used here rather than the raw values.
            ItemTouchListener.this.pressedView = this.recyclerView.findChildViewUnder(e.getX(), e.getY());
            if(ItemTouchListener.this.pressedView != null) {
                Object viewType = ItemTouchListener.this.pressedView.getTag();
                View view;
                int i;
                // A row tagged with the string "LoadMoreView" is dropped as a target, so taps and
                // long presses on it dispatch nothing.
                if("LoadMoreView".equals(viewType)) {
                    ItemTouchListener.this.pressedView = null;
                } else {
                    ItemTouchListener.this.hasPressTarget = true;
                    if(ItemTouchListener.this.pressedView instanceof ViewGroup) {
                        ViewGroup viewGroup = (ViewGroup)ItemTouchListener.this.pressedView;

                        // Children are scanned in index order, and the first enabled, clickable
                        // child containing the touch wins. Children checked before it are set
                        // unpressed.
                        for(i = 0; i < viewGroup.getChildCount(); ++i) {
                            view = viewGroup.getChildAt(i);
                            if(view != null) {
                                if(view.isEnabled() && view.isClickable() && ItemTouchListener.this.isTouchInside(view, e)) {
                                    ItemTouchListener.this.setRippleHotspot(e, view);
                                    view.setPressed(true);
                                    ItemTouchListener.this.pressedChild = view;
                                    ItemTouchListener.this.touchHandled = true;
                                    return false;
                                }

                                view.setPressed(false);
                            }
                        }
                    }

                    // No child matched, so the whole row takes the press and the ripple.
                    ItemTouchListener.this.setRippleHotspot(e, ItemTouchListener.this.pressedView);
                    ItemTouchListener.this.pressedView.setPressed(true);
                    ItemTouchListener.this.touchHandled = true;
                }
            }

            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if(ItemTouchListener.this.hasPressTarget && ItemTouchListener.this.pressedView != null) {
                // A tap during scrolling only clears the pressed state.
                if(this.recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
                    this.resetPressState(ItemTouchListener.this.pressedView);
                    return false;
                } else {
                    View view = ItemTouchListener.this.pressedView;
                    // The cast requires the adapter's holders to be ItemViewHolder instances, as
                    // BaseRecyclerAdapter creates.
                    ItemViewHolder vh = (ItemViewHolder)this.recyclerView.getChildViewHolder(view);
                    // A pressed child takes priority over the row: only one callback fires per
                    // tap.
                    if(ItemTouchListener.this.pressedChild != null) {
                        ItemTouchListener.this.onItemChildClick(ItemTouchListener.this.pressedChild, ItemTouchListener.this.getClampedPosition(vh));
                        this.resetPressState(ItemTouchListener.this.pressedChild);
                        return true;
                    } else {
                        ItemTouchListener.this.onItemClick(view, ItemTouchListener.this.getClampedPosition(vh));
                        this.resetPressState(view);
                        return true;
                    }
                }
            } else {
                // Returning true without a target still marks the event consumed, so the cleanup
                // branch in onInterceptTouchEvent is skipped for this up.
                return true;
            }
        }

        /**
         * The target fields are cleared at once. The unpress and the touchHandled reset are posted
         * to the view's queue, so the pressed look stays drawn until that runnable runs. A null
         * view clears the fields but leaves touchHandled unchanged.
         */
        private void resetPressState(final View view) {
            if(view != null) {
                view.post(new Runnable() {
                    public void run() {
                        if(view != null) {
                            view.setPressed(false);
                        }

                        ItemTouchListener.this.touchHandled = false;
                    }
                });
            }

            ItemTouchListener.this.hasPressTarget = false;
            ItemTouchListener.this.pressedView = null;
            ItemTouchListener.this.pressedChild = null;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            // Unlike a tap, the scroll check comes before the target check, so a long press during
            // scrolling always resets, even without a target.
            if(this.recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
                this.resetPressState(ItemTouchListener.this.pressedView);
            } else if(ItemTouchListener.this.hasPressTarget && ItemTouchListener.this.pressedView != null) {
                // Haptic feedback fires on the row before the callback, whether a child or the row
                // is the target.
                ItemTouchListener.this.pressedView.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                ItemViewHolder vh = (ItemViewHolder)this.recyclerView.getChildViewHolder(ItemTouchListener.this.pressedView);
                if(ItemTouchListener.this.pressedChild != null) {
                    ItemTouchListener.this.onItemChildLongPress(ItemTouchListener.this.pressedChild, ItemTouchListener.this.getClampedPosition(vh));
                    this.resetPressState(ItemTouchListener.this.pressedChild);
                } else {
                    ItemTouchListener.this.onItemLongPress(ItemTouchListener.this.pressedView, ItemTouchListener.this.getClampedPosition(vh));
                    this.resetPressState(ItemTouchListener.this.pressedView);
                }
            }

        }
    }

    /**
     * An adapter position past the end is capped at count - 1: position 5 with 5 items becomes 4.
     * RecyclerView.NO_POSITION (-1) passes through unchanged, and an empty adapter caps any
     * non-negative position to -1.
     */
    private int getClampedPosition(ItemViewHolder vh) {
        int position = vh.getAdapterPosition();
        int count = this.recyclerView.getAdapter().getItemCount();
        if(position >= count) {
            position = count - 1;
        }

        return position;
    }
}
