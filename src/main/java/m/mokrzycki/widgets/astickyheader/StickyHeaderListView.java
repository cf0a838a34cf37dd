/*
 * Extends ListView with a one-shot deferred scroll: after each layout pass, if a target position
 * is pending, it brings that item into view about a third of the way down. Without smooth
 * scrolling it jumps straight there; with it, it may first jump to an anchor nearer the target and
 * then smooth-scrolls the rest.
 */
package m.mokrzycki.widgets.astickyheader;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ListView;

public class StickyHeaderListView extends ListView {

    /**
     * -1 means no scroll is pending.
     */
    private int pendingPosition = -1;
    private boolean useSmoothScroll;

    public StickyHeaderListView(Context context) {
        super(context);
    }

    public StickyHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickyHeaderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void layoutChildren() {
        super.layoutChildren();

        int pendingPosition = this.pendingPosition;
        if (pendingPosition == -1) {
            return;
        }

        // Cleared first so later layout passes caused by the scrolling below do not repeat it.
        this.pendingPosition = -1;

        // The +1 treats the item in the first visible slot as not on screen, so it is still
        // scrolled to.
        int first = getFirstVisiblePosition() + 1;
        int lastVisible = getLastVisiblePosition();

        if (pendingPosition >= first && pendingPosition <= lastVisible) {
            // View is already onscreen
            return;
        }

        // Target offset from the top, e.g. 300 px for a list 900 px high.
        int top = (int) (getHeight() * 0.33f);

        if (!useSmoothScroll) {
            setSelectionFromTop(pendingPosition, top);
            // Align the item immediately.
            super.layoutChildren();
        } else {
            // Anchor the destination somewhere closer to the newly visible item.
            int distance = (lastVisible - first) * 2;
            // E.g. first visible 30 (first = 31), last 39: distance is 16, so target 5 anchors at
            // 21, jumps there, then smooth-scrolls; target 20 gives anchor 36, which is not above
            // first, so no jump.
            if (pendingPosition < first) {
                int anchorPosition = distance + pendingPosition;
                // Clamped so the anchor stays a valid row index.
                if (anchorPosition >= getCount()) {
                    anchorPosition = getCount() - 1;
                }
                if (anchorPosition < first) {
                    setSelection(anchorPosition);
                    super.layoutChildren();
                }
            } else {
                int anchorPosition = pendingPosition - distance;
                // Clamped so the anchor never goes below the first row.
                if (anchorPosition < 0) {
                    anchorPosition = 0;
                }
                if (anchorPosition > lastVisible) {
                    setSelection(anchorPosition);
                    super.layoutChildren();
                }
            }
            // The target item may be still out of view, must be fixed by smooth scroll.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                smoothScrollToPositionFromTop(pendingPosition, top);
            } else {
                smoothScrollToPosition(pendingPosition);
            }
        }
    }

}
