/*
 * Shows a sharing section of two rows, a header with a manage button and a text row with a leading
 * icon, but only when setSharingText has supplied non-empty text. setSharingText stores the text
 * and refreshes the adapter; getItemCount then reports two rows or none, and getItemViewType maps
 * position 0 to the header and every other position to the text row. Margins are set by view type
 * as each holder is created, and the manage button's click goes to the Callbacks set through
 * setCallbacks.
 */
package nz.co.quanelin.twodegrees.ui.dashboard.adapter;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.welveza.android.adapter.CompositeAdapter;
import com.welveza.android.adapter.SingleViewHolder;
import com.welveza.android.util2.StringUtils;
import com.welveza.android.widget.TextView;

import nz.co.quanelin.twodegrees.R;
import nz.co.quanelin.twodegrees.ui.widget.DashboardHeaderView;

public class SharingAdapter extends CompositeAdapter.TypedAdapter<SingleViewHolder> {

    private final String headerText;
    private final Context context;
    private String sharingText;
    private final int iconPadding;
    /**
     * One drawable is loaded in the constructor and attached to the text row each time it is
     * bound.
     */
    private final Drawable icon;
    private final int sideMargin;
    private final int bottomMargin;
    private Callbacks callbacks;

    public SharingAdapter(Context context) {
        super(R.id.viewType_DashboardHeaderSharing, R.id.viewType_sharing);

        headerText = context.getResources().getString(R.string.dashboard_sharing_header);
        iconPadding = context.getResources().getDimensionPixelSize(R.dimen.padding_16);
        this.context = context;
        icon = ContextCompat.getDrawable(context, R.drawable.ic_sharing);

        sideMargin = context.getResources().getDimensionPixelSize(R.dimen.padding_10);
        bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.padding_24);
    }

    public void setSharingText(String sharingText) {
        this.sharingText = sharingText;
        notifyDataSetChanged();
    }

    @Override
    public SingleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case R.id.viewType_DashboardHeaderSharing:
                DashboardHeaderView.DashboardHeaderViewHolder holder = new DashboardHeaderView.DashboardHeaderViewHolder(parent.getContext());
                applyMargins(holder.view, viewType);
                return holder;
            case R.id.viewType_sharing:
                TextView textView = new TextView(parent.getContext(), R.style.Text_Body2_Light);
                // These plain params are turned into MarginLayoutParams by applyMargins, keeping
                // full width and wrapped height.
                textView.setLayoutParams(new ViewGroup.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
                applyMargins(textView, viewType);
                return new SingleViewHolder<>(textView);
        }

        return null;
    }

    @Override
    public void bindItem(SingleViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (viewType == R.id.viewType_DashboardHeaderSharing) {
            ((DashboardHeaderView.DashboardHeaderViewHolder)holder)
                    .bind(context.getResources().getString(R.string.sharing).toUpperCase(),
                            context.getResources().getString(R.string.sharing_manage),
                            this::onManageClicked);
        } else if (viewType == R.id.viewType_sharing) {
            TextView text = (TextView) holder.view;
            // A text row only occurs at position 1, so getText returns sharingText here.
            text.setText(getText(position));

            // The icon is applied again on every bind, with iconPadding between the icon and the
            // text.
            text.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
            text.setCompoundDrawableGravity(Gravity.CENTER_VERTICAL, 0);
            text.setCompoundDrawablePadding(iconPadding);
        }
    }

    private void onManageClicked(View button) {
        if (callbacks != null) callbacks.onManageSharingClicked();
    }

    @Override
    public int getItemCount() {
        // StringUtils.isNotEmpty gates both rows: null or empty text gives zero rows, so the
        // header is hidden as well.
        if (StringUtils.isNotEmpty(sharingText)) return 2;
        return 0;
    }

    private void applyMargins(View view, int viewType) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        ViewGroup.MarginLayoutParams marginLayoutParams;
        if (params instanceof ViewGroup.MarginLayoutParams) {
            marginLayoutParams = (ViewGroup.MarginLayoutParams) params;
        } else {
            marginLayoutParams = new ViewGroup.MarginLayoutParams(params);
        }

        switch (viewType) {
            case R.id.viewType_DashboardHeaderSharing:
                // The header has no side margins, only bottomMargin above and below it.
                marginLayoutParams.setMargins(0, bottomMargin, 0, bottomMargin);
                break;
            case R.id.viewType_sharing:
                // The text row is inset by sideMargin on both sides and separated from the next
                // section by bottomMargin.
                marginLayoutParams.setMargins(sideMargin, 0, sideMargin, bottomMargin);
                break;
        }

        view.setLayoutParams(marginLayoutParams);
    }

    private String getText(int position) {
        return position == 0 ? headerText : sharingText;
    }

    public void setCallbacks(Callbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position after 0 is the text row; with a count of 2 that is only position 1.
        return position == 0 ? R.id.viewType_DashboardHeaderSharing : R.id.viewType_sharing;
    }

    public interface Callbacks {
        void onManageSharingClicked();
    }
}
