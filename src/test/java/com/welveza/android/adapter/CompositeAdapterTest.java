/*
 * Checks that CompositeAdapter chains its delegates into one list. Positions and view types from
 * each delegate, and from a static holder added between them, must reach the right owner. Two
 * ListAdapter delegates are added with the static banner holder in between, and the test then
 * reads the combined count, the per-position view types and the holder made for the banner's type.
 */
package com.welveza.android.adapter;

import android.app.Application;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.welveza.ids.Resources2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CompositeAdapterTest {

    /**
     * Distinct view types, so each position's type shows which delegate and which item it came
     * from.
     */
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_ROW = 2;
    private static final int TYPE_FOOTER = 3;

    /** A delegate whose first item is a header and the rest rows, all of one view type each. */
    private static class ListAdapter extends CompositeAdapter.TypedAdapter<RecyclerView.ViewHolder> {
        /**
         * Number of items this delegate reports, and so the size of its slice of the combined
         * list.
         */
        private final int count;
        private final int firstType;
        private final int otherType;

        ListAdapter(int count, int firstType, int otherType) {
            // The footer delegate passes the same type twice, since its first item and any others
            // share TYPE_FOOTER.
            super(firstType, otherType);
            this.count = count;
            this.firstType = firstType;
            this.otherType = otherType;
        }

        @Override public int getItemCount() { return count; }
        /**
         * Only the first item of the slice gets firstType, so a three-item delegate yields header,
         * row, row.
         */
        @Override public int getItemViewType(int position) { return position == 0 ? firstType : otherType; }
        @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass around a
            // blank View.
            return new RecyclerView.ViewHolder(new View(parent.getContext())) { };
        }
        /**
         * Left empty because the test looks only at types and holder creation, never at bound
         * content.
         */
        @Override public void bindItem(RecyclerView.ViewHolder holder, int position) { }
    }

    @Test
    public void viewTypesAndPositionsRouteToTheirOwner() {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        CompositeAdapter adapter = new CompositeAdapter();
        adapter.addAdapter(new ListAdapter(3, TYPE_HEADER, TYPE_ROW));
        RecyclerView.ViewHolder banner = new RecyclerView.ViewHolder(new View(parent.getContext())) { };
        // The banner takes the slot after the first delegate's three items, and its returned type
        // is used later to look up the holder.
        int bannerType = adapter.addStaticViewHolderAtNextType(banner);
        adapter.addAdapter(new ListAdapter(1, TYPE_FOOTER, TYPE_FOOTER));

        assertTrue(bannerType >= Resources2.Ids.itemType_staticItemViewId_1
                && bannerType <= Resources2.Ids.itemType_staticItemViewId_9);
        // Three list items plus the banner plus one footer item gives 5.
        assertEquals(5, adapter.getItemCount());
        assertEquals(TYPE_HEADER, adapter.getItemViewType(0));
        assertEquals(TYPE_ROW, adapter.getItemViewType(2));
        // Position 3 is the banner: 0 to 2 belong to the first delegate, and 4 to the footer
        // delegate.
        assertEquals(bannerType, adapter.getItemViewType(3));
        assertEquals(TYPE_FOOTER, adapter.getItemViewType(4));
        // assertSame, because a static holder must come back as the very instance that was added,
        // not a new holder.
        assertSame(banner, adapter.onCreateViewHolder(parent, bannerType));
    }
}
