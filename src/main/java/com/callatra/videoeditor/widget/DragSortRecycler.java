package com.callatra.videoeditor.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Drag-to-reorder for a vertical list. A touch that goes down on a row's handle view picks the
 * row up; it follows the finger until release, and the row then under the finger is the target.
 * Add it as item decoration, item touch listener and scroll listener.
 */
public class DragSortRecycler extends RecyclerView.ItemDecoration implements RecyclerView.OnItemTouchListener {

    public interface OnItemMovedListener {
        void onItemMoved(int from, int to);
    }

    private int viewHandleId = View.NO_ID;
    private OnItemMovedListener moveInterface;

    private int fromPosition = RecyclerView.NO_POSITION;
    private int toPosition = RecyclerView.NO_POSITION;
    private Bitmap floatingRow;
    private float floatingLeft;
    // Finger position minus the row's top at pick-up, so the row keeps its place under the finger.
    private float fingerOffsetInRow;
    private float fingerY;
    private final Paint floatingPaint = new Paint();

    public DragSortRecycler() {
        floatingPaint.setAlpha(200);
    }

    public void setViewHandleId(int id) {
        viewHandleId = id;
    }

    public void setOnItemMovedListener(OnItemMovedListener listener) {
        moveInterface = listener;
    }

    /**
     * Redraws the floating row while the list scrolls under it.
     */
    public RecyclerView.OnScrollListener getScrollListener() {
        return new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                if (floatingRow != null) {
                    recyclerView.invalidate();
                }
            }
        };
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        if (e.getAction() != MotionEvent.ACTION_DOWN) {
            return floatingRow != null;
        }
        View row = rv.findChildViewUnder(e.getX(), e.getY());
        if (row == null) {
            return false;
        }
        View handle = row.findViewById(viewHandleId);
        if (handle == null || handle.getVisibility() != View.VISIBLE || !isOverHandle(row, handle, e.getX(), e.getY())) {
            return false;
        }
        int position = rv.getChildAdapterPosition(row);
        if (position == RecyclerView.NO_POSITION || row.getWidth() <= 0 || row.getHeight() <= 0) {
            return false;
        }
        fromPosition = position;
        toPosition = position;
        floatingRow = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
        row.draw(new Canvas(floatingRow));
        floatingLeft = row.getLeft();
        fingerOffsetInRow = e.getY() - row.getTop();
        fingerY = e.getY();
        rv.invalidate();
        return true;
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        if (floatingRow == null) {
            return;
        }
        fingerY = e.getY();
        View row = rv.findChildViewUnder(e.getX(), e.getY());
        if (row != null && rv.getChildAdapterPosition(row) != RecyclerView.NO_POSITION) {
            toPosition = rv.getChildAdapterPosition(row);
        }
        int action = e.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            int from = fromPosition;
            int to = toPosition;
            floatingRow.recycle();
            floatingRow = null;
            fromPosition = RecyclerView.NO_POSITION;
            toPosition = RecyclerView.NO_POSITION;
            if (action == MotionEvent.ACTION_UP && from != to && moveInterface != null) {
                moveInterface.onItemMoved(from, to);
            }
        }
        rv.invalidate();
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (floatingRow != null) {
            c.drawBitmap(floatingRow, floatingLeft, fingerY - fingerOffsetInRow, floatingPaint);
        }
    }

    // The handle's bounds in the RecyclerView's coordinates, found by adding the offsets of the
    // views between the handle and the row.
    private static boolean isOverHandle(View row, View handle, float x, float y) {
        float left = 0;
        float top = 0;
        View view = handle;
        while (view != row) {
            left += view.getLeft();
            top += view.getTop();
            view = (View) view.getParent();
        }
        left += row.getLeft() + row.getTranslationX();
        top += row.getTop() + row.getTranslationY();
        return x >= left && x < left + handle.getWidth() && y >= top && y < top + handle.getHeight();
    }
}
