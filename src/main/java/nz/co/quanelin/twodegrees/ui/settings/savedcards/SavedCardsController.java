/*
 * Shows saved payment cards as a recycler list driven by SavedCardsPresenter, which is built with
 * an optional selected card id read from the arguments. The adapter maps each view-type id to a
 * holder, and the holders bind HeaderItem, AddCardDisabledNoteItem and other models, forwarding
 * taps to the Runnables those models carry. An info menu item calls the presenter's showInfo; its
 * visibility is stored by showLoading and applied whenever the menu item exists, so either call
 * may come first.
 */
package nz.co.quanelin.twodegrees.ui.settings.savedcards;

import android.os.Bundle;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.welveza.android.util2.ViewUtils;
import com.welveza.android.widget.TextView;

import nz.co.quanelin.twodegrees.AnalyticsTracker;
import nz.co.quanelin.twodegrees.R;
import nz.co.quanelin.twodegrees.ui.common.recycler.BaseRecyclerController;
import nz.co.quanelin.twodegrees.ui.common.recycler.ViewModelItemAdapter;
import nz.co.quanelin.twodegrees.ui.common.recycler.decoration.ButtonOffsetDecoration;
import nz.co.quanelin.twodegrees.ui.common.recycler.decoration.LastItemOffsetDecoration;
import nz.co.quanelin.twodegrees.ui.common.recycler.holder.ButtonHolder;
import nz.co.quanelin.twodegrees.ui.common.recycler.holder.CardItemHolder;
import nz.co.quanelin.twodegrees.ui.common.recycler.holder.SimpleLayoutViewHolder;
import nz.co.quanelin.twodegrees.ui.common.recycler.holder.TextViewHolder;
import nz.co.quanelin.twodegrees.ui.common.recycler.holder.WithViewModel;

public class SavedCardsController extends BaseRecyclerController implements SavedCardsView {

  /**
   * Null until onPrepareOptionsMenu runs; infoItemVisible holds the wanted state in the meantime.
   */
  private MenuItem infoMenuItem;
  /**
   * Starts false, so the info item stays hidden until showLoading(false) is called.
   */
  private boolean infoItemVisible;

  @Override
  protected SavedCardsPresenter createPresenter(Bundle args) {
    // Uses the same "selectedCardId" lookup as getScreen, so the presenter and the analytics
    // screen agree on whether one card is selected.
    return new SavedCardsPresenter(getSelectedCardId(args));
  }

  public SavedCardsController(Bundle args) {
    super(args);
  }

  // A selected card id in the arguments means a single card's detail is shown
  @Override protected AnalyticsTracker.Screen getScreen() {
    return getSelectedCardId(getArgs()) != null
        ? AnalyticsTracker.Screen.SAVED_CARD_DETAIL
        : AnalyticsTracker.Screen.SAVED_CARDS;
  }

  @Override protected void setupViews(View view) {
    super.setupViews(view);
    recyclerView.addItemDecoration(new LastItemOffsetDecoration(recyclerView.getContext()));
    recyclerView.addItemDecoration(new ButtonOffsetDecoration(recyclerView.getContext()));
  }

  @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);
    inflater.inflate(R.menu.info, menu);
  }

  @Override public void onPrepareOptionsMenu(Menu menu) {
    super.onPrepareOptionsMenu(menu);
    // The item is looked up on every prepare, so a re-created menu picks up the visibility
    // showLoading last stored.
    infoMenuItem = menu.findItem(R.id.action_info);
    applyInfoItemVisibility();
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == R.id.action_info) {
      ((SavedCardsPresenter) presenter).showInfo();
      return true;
    }

    return super.onOptionsItemSelected(item);
  }

  @Override public void showLoading(boolean show) {
    // The info item is hidden while loading and shown otherwise. It is kept in a field so it
    // survives until the menu item exists.
    infoItemVisible = !show;
    applyInfoItemVisibility();
  }

  // Applies the stored visibility once the menu item exists
  private void applyInfoItemVisibility() {
    if (infoMenuItem != null) {
      infoMenuItem.setVisible(infoItemVisible);
    }
  }

  private String getSelectedCardId(Bundle args) {
    // Missing arguments and a missing key both give null, which selects the full list rather than
    // a single card.
    return args != null ? args.getString("selectedCardId", null) : null;
  }

  @Override
  protected ViewModelItemAdapter createAdapter() {
    return new ViewModelItemAdapter() {
      @Override
      public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // An item type with no case here fails at once, with the view-type resource name in the
        // message.
        switch (viewType) {
          case R.id.viewType_savedCards_no_cards:
            return new TextViewHolder.WithModel(parent,
                R.style.Text_Body1_Light, SavedCardsController::styleNoCardsText);
          case R.id.viewType_savedCards_header:
            return new HeaderHolder(parent);
          case R.id.viewType_button_primary:
            return new ButtonHolder(parent, R.style.Button_Light);
          case R.id.viewType_savedCards_disabledNote:
            return new DisabledNoteHolder(parent);
          case R.id.viewType_card_detail:
            return new CardItemHolder(parent);
          default:
            throw new IllegalArgumentException("Unimplemented " +
                parent.getResources().getResourceName(viewType));
        }
      }
    };
  }

  private static void styleNoCardsText(TextView view) {
    view.setGravity(Gravity.CENTER_HORIZONTAL);
    // Left, right and bottom padding use padding_40, while the top uses padding_60.
    int padding = view.getResources().getDimensionPixelSize(R.dimen.padding_40);
    int vPadding = view.getResources().getDimensionPixelSize(R.dimen.padding_60);
    view.setPadding(padding, vPadding, padding, padding);
  }

  @Override
  protected int getTitleResId() {
    return R.string.saved_cards_title;
  }

  private class HeaderHolder extends SimpleLayoutViewHolder<ViewGroup>
      implements WithViewModel<HeaderItem> {
    private TextView headerText;
    private Button addCardButton;

    /**
     * Latest bound model; the click listener reads it at click time, so a recycled holder runs the
     * action of the row it now shows.
     */
    private HeaderItem item;

    public HeaderHolder(ViewGroup parent) {
      super(parent, R.layout.view_savedcard_header);
      headerText = findView(R.id.savedCardHeader_text);
      addCardButton = findView(R.id.savedCardHeader_addCardBtn);
      // Taps before any bind, or on a model with a null action, do nothing.
      addCardButton.setOnClickListener(new ViewUtils.ThrottledClickListener() {
        @Override protected void onThrottledClick(View v) {
          if (item != null && item.getAction() != null) {
            item.getAction().run();
          }
        }
      });
    }

    @Override public void bind(HeaderItem model) {
      this.item = model;
      final int count = model.getCount();
      // count both selects the plural form and fills the format argument, e.g. 1 picks the "one"
      // form and 3 the "other" form in English.
      headerText.setText(headerText.getResources().getQuantityString(
          R.plurals.stored_cards, count, count));
      addCardButton.setEnabled(model.isAddEnabled());
    }
  }

  private class DisabledNoteHolder extends SimpleLayoutViewHolder<TextView>
      implements WithViewModel<AddCardDisabledNoteItem> {

    public DisabledNoteHolder(ViewGroup parent) {
      super(parent, R.layout.view_savedcard_maximum);
    }

    @Override public void bind(AddCardDisabledNoteItem item) {
      view.setText(item.getText());
      // The span is added only when a click action exists; linkPart names the part of the text
      // that gets it.
      if (item.getPartOnClickListener() != null) {
        view.setClickableSpan(item.getLinkPart(), new ClickableSpan() {
          @Override public void onClick(View widget) {
            // The action runs only when ViewUtils.canClick() allows it.
            if (ViewUtils.canClick()) item.getPartOnClickListener().run();
          }
        }, true);
      }
    }
  }
}
