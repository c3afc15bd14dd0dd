/*
 * Shows a paged walkthrough that the presenter fills through showPages, with a dot indicator under
 * the pager and a finish action in the toolbar menu. The ViewPager's adapter also acts as its page
 * transformer, so it scales and shifts pages as they scroll. The finish menu action and the button
 * on the last page both end in finishWalkthrough on the presenter. The finish action is hidden on
 * the last page, where that button shows instead. The menu item is kept in a field so the page
 * listener and onPrepareOptionsMenu can change its visibility later, and both allow it to be
 * absent.
 */
package nz.co.quanelin.twodegrees.ui.walkthrough;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import androidx.core.view.MenuItemCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.welveza.android.Logger;
import com.welveza.android.presenter.ViewBoundPresenter;
import com.welveza.android.util2.ViewUtils;
import com.welveza.android.widget.Button;
import com.welveza.android.widget.ImageView;
import com.welveza.android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

import nz.co.quanelin.twodegrees.App;
import nz.co.quanelin.twodegrees.R;
import nz.co.quanelin.twodegrees.models.view.WalkthroughPage;
import nz.co.quanelin.twodegrees.ui.common.BaseController;
import nz.co.quanelin.twodegrees.ui.widget.Toolbar;

public class WalkthroughController extends BaseController implements WalkthroughView {

    private ViewPager pager;
    private CircleIndicator pagerIndicator;

    private WalkthroughAdapter adapter;

    /**
     * Set by onCreateOptionsMenu only when the inflated menu has the finish item, and null until
     * then.
     */
    private MenuItem finishItem;

    public WalkthroughController(Bundle args) {
        super(args);
    }

    @Override
    protected void onToolbarReady(Toolbar toolbar) {
        toolbar.setTitle(null);
    }

    @Override
    protected void setupViews(View view) {
        super.setupViews(view);
        pager = (ViewPager) findView(R.id.pager);
        pagerIndicator = (CircleIndicator) findView(R.id.pager_indicator);
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        inflater.inflate(R.menu.walkthrough, menu);

        // The finish action uses a custom action view, so forward its clicks
        final MenuItem finishItem = menu.findItem(R.id.action_finish);
        if (finishItem != null) {
            TextView finishTextView = (TextView) MenuItemCompat.getActionView(finishItem);
            if (finishTextView != null) {
                finishTextView.setOnClickListener(v -> this.onFinishClicked(finishItem, v));
            }

            // The local variable shadows this field; storing it here lets later page changes
            // toggle the item's visibility.
            this.finishItem = finishItem;
        }
    }

    /**
     * The clicked view is ignored, so both finish paths go through onOptionsItemSelected.
     */
    private void onFinishClicked(MenuItem item, View v) {
        onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(final Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // Determine last page and toggle visibility
        boolean visible = pager.getCurrentItem() < adapter.getCount() - 1;
        // With 4 pages the bound is 3, so the item shows on pages 0 to 2 and is hidden on page 3.
        if (finishItem != null) finishItem.setVisible(visible);
    }

    @Override
    protected ViewBoundPresenter createPresenter(Bundle args) {
        // Delegates to buildPresenter, whose narrower return type keeps the casts to
        // WalkthroughPresenter in this class valid; an override must still return one.
        return this.buildPresenter(args);
    }

    protected WalkthroughPresenter buildPresenter(Bundle args) {
        return new WalkthroughPresenter();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Other items go to the base handling; only action_finish is consumed here, which
            // returns true.
            default: return super.onOptionsItemSelected(item);
            case R.id.action_finish: {
                ((WalkthroughPresenter) presenter).finishWalkthrough();
                return true;
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.controller_walkthrough;
    }

    @Override
    public void showPages(List<WalkthroughPage> pages) {
        // Keeps up to five pages on each side of the current one alive, so a short walkthrough is
        // inflated once and not rebuilt while swiping.
        pager.setOffscreenPageLimit(5);
        pager.setPageMargin(App.getInstance().getResources().getDimensionPixelSize(R.dimen.pager_margin));

        // Build a new Adapter
        adapter = new WalkthroughAdapter(pages);
        // The same adapter is read by onPrepareOptionsMenu for its page count.
        pager.setAdapter(adapter);

        // The true flag draws pages in reverse order; the adapter's transformPage runs for each
        // attached page on every scroll step.
        pager.setPageTransformer(true, adapter, 2);

        // Hide the finish action on the last page
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // The count comes from the pager's adapter, so the bound follows whichever adapter
                // showPages set last.
                final int maxVal = pager.getAdapter().getCount() - 1;
                if (finishItem != null) finishItem.setVisible(position < maxVal);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageScrollStateChanged(int state) {}
        });

        // Bound after setAdapter, so the indicator is attached to a pager that already holds the
        // pages.
        pagerIndicator.setViewPager(pager);
    }

    //================================
    // Page Adapter
    //================================

    private static class WalkthroughViewHolder {

        /**
         * Inflated with attachToRoot false; instantiateItem adds it to the pager, destroyItem
         * removes it, and isViewFromObject matches pages by it.
         */
        final ViewGroup root;
        final TextView title;
        final TextView content;
        final ImageView image;
        final Button actionButton;

        WalkthroughViewHolder(ViewGroup parent) {
            root = (ViewGroup) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.view_walkthrough_pager_item, parent, false);

            title = ViewUtils.findView(root, R.id.pagerItem_Title);
            content = ViewUtils.findView(root, R.id.pagerItem_Content);
            image = ViewUtils.findView(root, R.id.pagerItem_Image);
            actionButton = ViewUtils.findView(root, R.id.pagerItem_actionButton);
        }

        public void bind(WalkthroughPage page, View.OnClickListener onClickListener) {
            image.setImageResource(page.getImageResId());
            title.setText(page.getTitle());
            content.setText(page.getDescription());
            // Only the page flagged as last shows the action button, yet every page's button gets
            // the same listener.
            actionButton.setVisibility(page.isLastPage() ? View.VISIBLE : View.GONE);
            actionButton.setOnClickListener(onClickListener);
        }
    }

    private class WalkthroughAdapter extends PagerAdapter implements ViewPager.PageTransformer {

        /**
         * Shapes both the scale and the sideways shift in transformPage.
         */
        final Interpolator interpolator = new AccelerateDecelerateInterpolator();
        final List<WalkthroughPage> pages = new ArrayList<>();

        WalkthroughAdapter(List<WalkthroughPage> pages) {
            // Copies the given pages, so later changes to the caller's list do not reach the
            // pager.
            this.pages.addAll(pages);
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the holder rather than the view, so the match compares the
            // holder's root.
            return view == ((WalkthroughViewHolder)o).root;
        }

        @Override
        public void transformPage(View page, float position) {
            float clampWidth = pager.getWidth();
            float offset = clampWidth - page.getWidth();

            // position is the page's distance from the current page in pager widths; this removes
            // half the gap left by a page narrower than the pager. With a 1000 px pager and an 800
            // px page, position drops by 0.1.
            position -= (offset / 2F) / clampWidth;

            float transition = Math.max(0F, 1F - Math.abs(position));
            // transition is 1 for the centred page and falls to 0 one page away, so scale runs
            // from 0.95 up to 1.0. At position 0.5, transition is 0.5, the interpolator maps it to
            // 0.5, and scale is 0.975.
            float scale = interpolator.getInterpolation(transition) * 0.05F + 0.95F;
            page.setScaleX(scale);
            page.setScaleY(scale);

            float translation = interpolator.getInterpolation(1F - transition);
            // Pages left of centre move right and pages to the right move left, by up to half the
            // page margin; integer halving turns a 25 px margin into 12 px.
            translation *= position < 0F ? pager.getPageMargin() / 2 : -pager.getPageMargin() / 2;
            page.setTranslationX(translation);

            Logger.debug("DEBUG", "View: %s, Position: %f, Transition: %f, Scale: %f, Translation: %f",
                    ((TextView) ViewUtils.findView(page, R.id.pagerItem_Title)).getText(), position, transition,
                    scale, translation);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // A new holder and view are inflated on each call; none are reused.
            WalkthroughViewHolder holder = new WalkthroughViewHolder(container);
            holder.bind(pages.get(position), v -> this.onActionButtonClick(v));

            container.addView(holder.root);
            return holder;
        }

        /**
         * The last page's button ends the walkthrough the same way as the finish menu action.
         */
        private void onActionButtonClick(View v) {
            ((WalkthroughPresenter) presenter).finishWalkthrough();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(((WalkthroughViewHolder)object).root);
        }
    }
}
