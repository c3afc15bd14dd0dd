/*
 * Recycler screen of auto-pay content: headers, blurb, terms, buttons and card rows. Two flags in
 * its args, "selCard" and "fromAddon", are written by buildArgs. They pick the presenter's mode,
 * the title, the analytics screen and whether the info menu item shows. setupViews caches the
 * horizontal padding that the adapter's holders use for their spacing, so it has to run before
 * rows are created. Results of the web registration flow go to the presenter through resolveRoute,
 * and onAutopayEnabled is passed on to a target that implements AutoPayResultCallback.
 */
package nz.co.quanelin.twodegrees.ui.settings.autopay;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Pair;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.welveza.android.util2.ViewUtils;
import com.welveza.android.widget.TextView;

import nz.co.quanelin.twodegrees.AnalyticsTracker;
import nz.co.quanelin.twodegrees.R;
import nz.co.quanelin.twodegrees.ui.common.NavRoute;
import nz.co.quanelin.twodegrees.ui.common.recycler.BaseRecyclerController;
import nz.co.quanelin.twodegrees.ui.common.recycler.ViewModelItemAdapter;
import nz.co.quanelin.twodegrees.ui.common.recycler.decoration.ButtonOffsetDecoration;
import nz.co.quanelin.twodegrees.ui.common.recycler.decoration.DividerDecoration;
import nz.co.quanelin.twodegrees.ui.common.recycler.holder.ButtonHolder;
import nz.co.quanelin.twodegrees.ui.common.recycler.holder.CardItemHolder;
import nz.co.quanelin.twodegrees.ui.common.recycler.holder.CardOptionHolder;
import nz.co.quanelin.twodegrees.ui.common.recycler.holder.TextViewHolder;
import nz.co.quanelin.twodegrees.ui.common.recycler.holder.WithTopDivider;
import nz.co.quanelin.twodegrees.utils.Utils;

public class AutoPayController extends BaseRecyclerController implements AutoPayView {

    /**
     * Arguments for opening the screen outside the add-on flow, in a fresh bundle.
     */
    public static Bundle cardArgs(boolean selectCardMode) {
        return buildArgs(null, selectCardMode, false);
    }

    public static Bundle buildArgs(Bundle into, boolean selectCardMode, boolean fromAddon) {
        // new Bundle(2) is built even when into is given, since Java evaluates arguments first; it
        // is sized for the two flags putArgs writes.
        return Utils.tap(Utils.firstNonNull(into, new Bundle(2)), args -> putArgs(selectCardMode, fromAddon, args));
    }

    /**
     * These keys must match the ones isSelCard and isFromAddon read back.
     */
    private static void putArgs(boolean selectCardMode, boolean fromAddon, Bundle args) {
        args.putBoolean("selCard", selectCardMode);
        args.putBoolean("fromAddon", fromAddon);
    }

    public AutoPayController(Bundle args) {
        super(args);
    }

    @Override
    protected int getTitleResId() {
        // The add-on flow takes the add-ons payment title; every other case, including null args,
        // uses the auto-pay title.
        return isFromAddon(getArgs()) ? R.string.addOns_payment_title : R.string.autopay;
    }

    @Override
    protected AutoPayPresenter createPresenter(Bundle args) {
        // The flags come from the args passed in, so the presenter's mode is fixed when it is
        // created.
        return new AutoPayPresenter(isSelCard(args), isFromAddon(args));
    }

    /**
     * Pixel size of padding_16, cached in setupViews; it is zero until then and is read by the
     * holders' margin and padding callbacks.
     */
    private int horizontalPadding;

    @Override
    protected void setupViews(View view) {
        super.setupViews(view);

        Context context = recyclerView.getContext();
        horizontalPadding = context.getResources().getDimensionPixelSize(R.dimen.padding_16);
        // This decoration takes an offset in pixels, while the holders' getTopOffset and
        // getBottomOffset return dimension resource ids.
        recyclerView.addItemDecoration(new ButtonOffsetDecoration(context.getResources().getDimensionPixelOffset(R.dimen.padding_20)));
        recyclerView.addItemDecoration(new DividerDecoration(context, horizontalPadding));
    }

    @Override
    protected AnalyticsTracker.Screen getScreen() {
        return isSelCard(getArgs()) ? AnalyticsTracker.Screen.AUTOPAY_SELECT_CARD : AnalyticsTracker.Screen.AUTOPAY;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.info, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem infoItem = menu.findItem(R.id.action_info);
        // The menu may lack the info item, so it is looked up and checked; the item shows only
        // when the presenter reports the add-on flow.
        if(infoItem != null) {
            infoItem.setVisible(((AutoPayPresenter) presenter).isAddonFlow());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.action_info) {
            ((AutoPayPresenter) presenter).showInfo();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Null args or an absent key give false, since Bundle.getBoolean defaults to false.
     */
    private boolean isSelCard(Bundle args) { return args != null && args.getBoolean("selCard"); }

    private boolean isFromAddon(Bundle args) { return args != null && args.getBoolean("fromAddon"); }

    @Override
    protected ViewModelItemAdapter createAdapter() {
        return new ViewModelItemAdapter() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // Each view type gets its own holder and text style; the header, blurb, card
                // option and card detail holders get callbacks that set spacing from
                // horizontalPadding.
                switch(viewType) {
                    case R.id.viewType_header:
                        return new TextViewHolder.WithModel(
                                parent,
                                R.style.Text_Body1_Bold_Light,
                                view -> setBlurbPadding(parent, view));
                    case R.id.viewType_autoPay_blurb:
                        return new TextViewHolder.WithModel(
                                parent,
                                R.style.Text_Body1_Light,
                                this::setTermsMargins);
                    case R.id.viewType_autoPay_terms:
                        return new TermsAndConditionsHolder(parent);
                    case R.id.viewType_button_primary:
                        return new ConditionalTopDivButtonHolder(parent, R.style.Button_Light);
                    case R.id.viewType_button_secondary:
                        return new ButtonHolder(parent, R.style.Button_Light_Secondary);
                    case R.id.viewType_card_option:
                        return new CardOptionHolder(parent, this::setCardOptionMargins);
                    case R.id.viewType_card_detail:
                        return new CardItemHolder(parent, this::setCardMargins);
                    default:
                        // An unknown view type fails at once, and the message names the resource
                        // so the missing case is easy to find.
                        throw new IllegalArgumentException("Unimplemented " + parent.getResources().getResourceName(viewType));
                }
            }

            private void setBlurbPadding(ViewGroup parent, TextView view) {
                // With horizontalPadding at the padding_16 size, the header is inset by that
                // amount on both sides, with padding_24 above and padding_8 below.
                view.setPadding(horizontalPadding,
                        parent.getResources().getDimensionPixelSize(R.dimen.padding_24),
                        horizontalPadding,
                        parent.getResources().getDimensionPixelSize(R.dimen.padding_8));
            }

            private void setTermsMargins(TextView view) {
                ViewUtils.setHorizontalMargin(view, horizontalPadding);
                ViewUtils.setMarginBottom(view, view.getResources().getDimensionPixelSize(R.dimen.padding_16));
            }

            private void setCardOptionMargins(ViewGroup view) {
                ViewUtils.setHorizontalMargin(view, horizontalPadding);
            }

            private void setCardMargins(View view) {
                int um = view.getResources().getDimensionPixelSize(R.dimen.padding_18);
                // Rect order is left, top, right, bottom, so the card gets padding_18 on the sides
                // and below and no top margin.
                ViewUtils.setMargins(view, new ViewUtils.Spacing(new Rect(um, 0, um, um)));
            }
        };
    }

    public Pair<NavRoute, Boolean> resolveRoute(boolean registrationSuccessful) {
        // The controller passes itself in, so the presenter can use it while resolving the route
        // for the registration result.
        return ((AutoPayPresenter) presenter).handleWebFlowCompleted(this, registrationSuccessful);
    }

    /**
     * Forwarded only when the target implements AutoPayResultCallback; otherwise the call is
     * ignored.
     */
    @Override
    public void onAutopayEnabled() {
        if(getTargetController() instanceof AutoPayResultCallback) {
            ((AutoPayResultCallback) getTargetController()).onAutopayEnabled();
        }
    }

    /**
     * Used for primary buttons; it is static because it reads no controller state.
     */
    static class ConditionalTopDivButtonHolder extends ButtonHolder implements WithTopDivider.Conditional, WithTopDivider.Offset {
        private ConditionalTopDivButtonHolder(ViewGroup parent, int styleResId) {
            super(parent, styleResId);
        }

        @Override
        public boolean shouldShowDivider(RecyclerView rv, RecyclerView.ViewHolder self, RecyclerView.ViewHolder nextViewHolder) {
            // Returns false only when the holder after this button is a TermsAndConditionsHolder;
            // any other neighbour, including none, gets the divider.
            return !(nextViewHolder instanceof TermsAndConditionsHolder);
        }

        @Override
        public int getTopDividerInset() {
            return R.drawable.divider_white;
        }

        @Override
        public int getTopOffset() {
            // Offsets are returned as dimension resource ids, not pixels.
            return R.dimen.padding_20;
        }

        @Override
        public int getBottomOffset() {
            return R.dimen.padding_20;
        }
    }

    /**
     * An inner class rather than a static one, because its constructor reads the controller's
     * horizontalPadding.
     */
    class TermsAndConditionsHolder extends TextViewHolder.WithModel implements WithTopDivider.Offset {
        private TermsAndConditionsHolder(ViewGroup parent) {
            super(parent, R.style.Text_Body2_Light);
            // The margin is set once at creation, so a holder built before setupViews keeps a zero
            // horizontal margin.
            ViewUtils.setHorizontalMargin(view, horizontalPadding);
        }

        @Override
        public int getTopDividerInset() {
            return R.drawable.divider_white;
        }

        @Override
        public int getTopOffset() {
            return R.dimen.padding_20;
        }

        @Override
        public int getBottomOffset() {
            return R.dimen.padding_20;
        }
    }
}
