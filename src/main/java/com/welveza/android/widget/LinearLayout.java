/*
 * A linear layout that can build its children from a ListAdapter and keep them in step through a
 * data-set observer. It can also act as a choice list over Checkable children. Child clicks go to
 * onClick, which updates the checked state and then informs the choice and item-click listeners.
 * The adapter is applied again on attach, and on detach its children are dropped and the observer
 * is unregistered. A pass-through view can instead receive this layout's touches, shifted so the
 * press maps to this layout's center.
 */
package com.welveza.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Point;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ListAdapter;

import com.welveza.AppResources;
import com.welveza.android.util2.ViewUtils;

/**
 * Implements runtime adapter-driven view generation and control
 */
public class LinearLayout extends android.widget.LinearLayout implements View.OnClickListener  {

    public LinearLayout(Context context) {
        super(context);
        init(null, 0, 0);
    }

    public LinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0, 0);
    }

    public enum ChoiceMode {
        none, singleChoice, multipleChoice
    }

    protected void init(AttributeSet attrs, int defStyle, int rootStyle) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, AppResources.Styleables.LinearLayout, defStyle, rootStyle);
        // The attribute value is an index into ChoiceMode.values(): 0 is none, 1 singleChoice, 2
        // multipleChoice. Values outside 0..2 throw ArrayIndexOutOfBoundsException.
        this.choiceMode = ChoiceMode.values()[a.getInt(AppResources.Styleables.LinearLayout_choiceMode, ChoiceMode.none.ordinal())];
        a.recycle();

        ViewUtils.applyMaxWidthStyle(this, attrs, defStyle, rootStyle);
    }

    //Child state is not saved while an adapter supplies the children
    @Override
    protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
        if (adapter == null) {
            super.dispatchSaveInstanceState(container);
        }
    }

    public interface ChoiceListener {
        void onChoiceChanged(View v, int position, boolean checked);
    }

    private ChoiceListener choiceListener;
    public void setChoiceListener(ChoiceListener choiceListener) {
        this.choiceListener = choiceListener;
    }

    private ChoiceMode choiceMode = ChoiceMode.none;

    private View touchPassthroughView;
    public void setTouchEventPassthrough(View v) {
        this.touchPassthroughView = v;
    }

    public interface OnItemClickedListener {
        void onItemClicked(LinearLayout lv, int position, View v);
    }

    private OnItemClickedListener itemClickListener;
    public void setOnItemClickedListener(OnItemClickedListener onClickListener) {
        this.itemClickListener = onClickListener;
    }


    private final Point centerPoint = new Point();
    private final Point touchDownPoint = new Point();

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The center is in this layout's own coordinates; onTouchEvent maps each forwarded press
        // to this point.
        centerPoint.x = w / 2;
        centerPoint.y = h / 2;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (touchPassthroughView != null) {
            // The down position is stored, and every event of the gesture is shifted by center
            // minus down. Example: a 200x100 layout pressed at (30,40) sends (100,50), and a move
            // to (50,40) sends (120,50). The superclass handling is skipped.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                touchDownPoint.x = (int)event.getX();
                touchDownPoint.y = (int)event.getY();
            }
            event.offsetLocation(centerPoint.x - touchDownPoint.x, centerPoint.y - touchDownPoint.y);
            return touchPassthroughView.dispatchTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        // && binds tighter than ||, so clicks are hooked when an item listener exists, or when a
        // choice mode is active and the child is Checkable. Children added before
        // setOnItemClickedListener are not hooked afterwards.
        if (itemClickListener != null ||
                choiceMode != null &&
                choiceMode != ChoiceMode.none &&
                child instanceof Checkable) {
            child.setOnClickListener(this);
        }
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (adapter != null) {
            // This rebuilds the children and registers the observer again, restoring what
            // onDetachedFromWindow released.
            setAdapter(adapter);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Adapter children are dropped on detach and the observer is unregistered.
        if (this.adapter != null) {
            if (observing) {
                this.adapter.unregisterDataSetObserver(dataSetObserver);
                observing = false;
            }
            removeAllViews();
        }
        super.onDetachedFromWindow();
    }


    //-----------------------------------------------------------
    //Adapter mode
    //-----------------------------------------------------------
    private ListAdapter adapter;
    private boolean observing;
    /**
     * Every change notice runs a full sync of the children against the adapter.
     */
    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            syncChildrenWithAdapter();
        }
    };

    public void setAdapter(ListAdapter adapter) {
        // The observing flag keeps registration paired. Adapters backed by DataSetObservable, such
        // as BaseAdapter, throw IllegalStateException on a second register or on an unmatched
        // unregister.
        if (this.adapter != null && observing) {
            this.adapter.unregisterDataSetObserver(dataSetObserver);
            observing = false;
        }
        // Children are removed even when the new adapter is null, which leaves the layout empty.
        removeAllViews();

        this.adapter = adapter;
        if (this.adapter != null) {
            this.adapter.registerDataSetObserver(dataSetObserver);
            observing = true;
            syncChildrenWithAdapter();
        }
    }

    public ListAdapter getAdapter() {
        return this.adapter;
    }

    private void syncChildrenWithAdapter() {
        // Each of the first min(children, items) positions hands its current child to getView as
        // convertView and swaps it only if a different view comes back. Extra items are then
        // appended and extra children removed from the end. Example: 3 children and 5 items rebind
        // 0 to 2 and add 3 and 4; 5 children and 3 items rebind 0 to 2 and remove the last two.
        int childCount = getChildCount();
        int itemCount = this.adapter == null ? 0 : this.adapter.getCount();

        for (int i = 0; i < Math.min(childCount, itemCount); i++) {
            View child = getChildAt(i);
            View recycleGuy = this.adapter.getView(i, child, this);
            if (recycleGuy != child) {
                removeViewAt(i);
                addView(recycleGuy, i);
            }
        }

        if (itemCount > childCount) {
            for (int j = 0; j < itemCount - childCount; j++) {
                View newGuy = this.adapter.getView(j + childCount, null, this);
                if (itemClickListener != null) { newGuy.setOnClickListener(this); }
                addView(newGuy);
            }
        } else if (itemCount < childCount) {
            for (int j = 0; j < childCount - itemCount; j++) {
                removeViewAt(getChildCount() - 1);
            }
        }
    }

    public int getCheckedItemPosition() {
        // Returns the lowest index among checked Checkable children, or -1; in multiple-choice
        // mode, later checked items are not reported.
        for (int i=0; i<this.getChildCount(); i++) {
            View v = this.getChildAt(i);
            if (v instanceof Checkable && ((Checkable)v).isChecked()) {
                return i;
            }
        }
        return -1;
    }

    public void setItemChecked(int position, boolean value) {
        // Single choice ignores value and checks only the given position, unchecking every other
        // child, so an out-of-range position unchecks all. Other modes change just that child;
        // getChildAt returns null out of range, which fails the instanceof check.
        if (choiceMode == ChoiceMode.singleChoice) {
            for (int i = 0; i < this.getChildCount(); i++) {
                View v = getChildAt(i);
                if (v instanceof Checkable) {
                    ((Checkable)v).setChecked(i == position);
                }
            }
        } else {
            View v = getChildAt(position);
            if (v instanceof Checkable) {
                ((Checkable)v).setChecked(value);
            }
        }
    }

    @Override
    public void onClick(final View v) {
        // When ViewUtils.canClick returns false, neither the checked state nor any listener is
        // touched.
        if (!ViewUtils.canClick()) { return; };

        if (choiceMode != null && choiceMode != ChoiceMode.none) {
            int index = this.indexOfChild(v);
            if (v instanceof Checkable) {
                // In multiple choice the child toggles and the listener gets its new state. In
                // single choice the child is always checked, so the listener receives true even
                // when it was already checked.
                boolean inc = true;
                if (choiceMode != ChoiceMode.singleChoice) {
                    ((Checkable)v).toggle();
                    inc = ((Checkable)v).isChecked();
                } else {
                    setItemChecked(index, true);
                }

                if (choiceListener != null) {
                    choiceListener.onChoiceChanged(v, index, inc);
                }
            }
        }

        if (itemClickListener != null) {
            // Called after any choice handling, with the child's current index.
            itemClickListener.onItemClicked(this, this.indexOfChild(v), v);
        }
    }

    public void setHeight(int height) {
        // Layout params must already exist, for example once the view has a parent;
        // getLayoutParams returns null before that.
        this.getLayoutParams().height = height;
        requestLayout();
    }
}
