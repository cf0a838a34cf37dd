/*
 * Draws a copy of the current section row over the top of the list once the normal children are
 * drawn, so a section's title stays visible while its rows scroll beneath it. On each draw,
 * getPinnedPosition finds the section row, the adapter refills the reused pinnedView for it, and
 * the copy is measured and laid out at the list's inner width. It is then shifted up when the next
 * section row on screen would overlap it. The background colour and shadow flag are set from
 * outside and only show on the next draw, which is why both setters invalidate.
 */
package m.mokrzycki.widgets.astickyheader;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;

/**
 * A list whose section rows (those the adapter calls pinned) stay drawn at the top while the rows
 * under them scroll: the nearest pinned row at or above the first visible one is drawn over the list
 * on the pinned background, pushed up by the next pinned row as it arrives, with a shadow under it
 * when asked for.
 */
public class PinnedSectionListView extends StickyHeaderListView {

    /**
     * Adapters that don't implement this get no pinned rows at all, because isPinned checks the
     * adapter's type on every call.
     */
    public interface PinnedSectionListAdapter extends ListAdapter {
        boolean isPinned(int position);
    }

    private final Paint backgroundPaint = new Paint();
    /**
     * Fades from translucent black at the pinned row's lower edge to fully transparent further
     * down.
     */
    private final GradientDrawable shadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
            new int[]{Color.argb(80, 0, 0, 0), Color.TRANSPARENT});
    private final int shadowHeight;
    private boolean shadowVisible;
    /**
     * Kept across draws and handed back to the adapter as the convert view, so the adapter can
     * refill one view instead of building a new one every frame.
     */
    private View pinnedView;

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        backgroundPaint.setColor(Color.TRANSPARENT);
        // Six density-independent pixels turned into device pixels, for example 12 px at density
        // 2.
        shadowHeight = (int) (getResources().getDisplayMetrics().density * 6);
    }

    public void setPinnedBackgorundColor(int color) {
        backgroundPaint.setColor(color);
        invalidate();
    }

    public void setShadowVisible(boolean visible) {
        shadowVisible = visible;
        invalidate();
    }

    private boolean isPinned(int position) {
        ListAdapter adapter = getAdapter();
        // The count check stops a position past the last item from reaching the adapter.
        return adapter instanceof PinnedSectionListAdapter && position < adapter.getCount()
                && ((PinnedSectionListAdapter) adapter).isPinned(position);
    }

    /**
     * The position of the section row that the first visible row belongs to, or -1 before any.
     */
    private int getPinnedPosition() {
        // With no children laid out, nothing is pinned.
        if (getChildCount() == 0) return -1;
        // Walks back from the first visible row until it meets a section row. With the first
        // visible row at 12 and section rows at 3 and 20, it returns 3. The cost grows with the
        // distance back to the previous section row.
        for (int position = getFirstVisiblePosition(); position >= 0; position--) {
            if (isPinned(position)) return position;
        }
        return -1;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The children are drawn first so that the pinned copy is painted over them.
        super.dispatchDraw(canvas);
        int position = getPinnedPosition();
        if (position < 0) return;

        pinnedView = getAdapter().getView(position, pinnedView, this);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        // The width is exact and the height unspecified, so the row chooses its own height.
        pinnedView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int height = pinnedView.getMeasuredHeight();
        pinnedView.layout(0, 0, width, height);

        // the next section row, once it reaches the pinned one, pushes it up
        int offset = 0;
        // Starts at child 1 because child 0 is the first visible row, which the pinned copy
        // covers.
        for (int i = 1; i < getChildCount(); i++) {
            if (isPinned(getFirstVisiblePosition() + i)) {
                // The offset is how far the next section row's top has come into the pinned row,
                // and it is never positive. With height 40, padding 0 and the next row's top at
                // 25, the result is -15, so the copy moves up 15 px. With that top at 100, the
                // result is 0 and the copy stays put.
                offset = Math.min(0, getChildAt(i).getTop() - getPaddingTop() - height);
                break;
            }
        }

        canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop() + offset);
        // Painted under the row so that list rows behind it don't show through; with the default
        // transparent colour they do.
        canvas.drawRect(0, 0, width, height, backgroundPaint);
        pinnedView.draw(canvas);
        if (shadowVisible) {
            shadow.setBounds(0, height, width, height + shadowHeight);
            shadow.draw(canvas);
        }
        // Undoes the translation so that later drawing on this canvas is not shifted.
        canvas.restore();
    }
}
