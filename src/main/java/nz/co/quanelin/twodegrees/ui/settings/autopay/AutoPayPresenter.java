/*
 * Drives the AutoPay screen in one of three modes fixed at construction: an overview that shows
 * the card paying automatically for the customer's connection and lets it be turned off, and two
 * card-picking modes that turn AutoPay on with a saved or newly added card. Every change goes
 * through updateState, which emits a new immutable State on a BehaviorSubject. The subscription
 * made in onAttach waits until saved cards are loaded, then rebuilds the whole list of view models
 * and hands it to the view. Network calls (fetching cards, starting an add-card session, adding or
 * removing autopay) report back on the main thread. Their handlers update state, navigate, or show
 * alerts whose results return through onDialogResult.
 */
package nz.co.quanelin.twodegrees.ui.settings.autopay;

import android.app.AlertDialog;
import android.os.Bundle;
import android.util.Pair;

import com.welveza.android.Logger;
import com.welveza.android.disposable.DisposableRegistry;
import com.welveza.android.util2.CollectionUtils;
import com.welveza.android.util2.StringUtils;

import io.reactivex.subjects.BehaviorSubject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import nz.co.quanelin.twodegrees.AnalyticsTracker;
import nz.co.quanelin.twodegrees.App;
import nz.co.quanelin.twodegrees.R;
import nz.co.quanelin.twodegrees.error.ErrorHandler;
import nz.co.quanelin.twodegrees.models.dto.payment.AddSavedCardSession;
import nz.co.quanelin.twodegrees.models.dto.payment.SavedCard;
import nz.co.quanelin.twodegrees.models.view.InfoComponent;
import nz.co.quanelin.twodegrees.services.Feature;
import nz.co.quanelin.twodegrees.services.FeatureToggleService;
import nz.co.quanelin.twodegrees.ui.common.BasePresenter;
import nz.co.quanelin.twodegrees.ui.common.NavRoute;
import nz.co.quanelin.twodegrees.ui.common.recycler.viewmodel.CardItem;
import nz.co.quanelin.twodegrees.ui.common.recycler.viewmodel.CardOptionItem;
import nz.co.quanelin.twodegrees.ui.common.recycler.viewmodel.ViewModelItem;
import nz.co.quanelin.twodegrees.ui.common.recycler.viewmodel.ViewModelItemFactory;
import nz.co.quanelin.twodegrees.ui.dialog.AlertDialogController;
import nz.co.quanelin.twodegrees.ui.info.InfoController;
import nz.co.quanelin.twodegrees.ui.web.WebContainerController;
import nz.co.quanelin.twodegrees.utils.Utils;

public class AutoPayPresenter extends BasePresenter<AutoPayView> {

  /**
   * True for the card-picking modes, false for the overview that shows the current AutoPay card.
   */
  private final boolean selectMode;
  /**
   * Valid only together with selectMode. It changes the header, adds a blurb, sets the button
   * text, and sends completion to the add-on detail route.
   */
  private final boolean addonMode;

  /**
   * Session from startAddSavedCard, kept across process death through onSave and onCreate.
   */
  private AddSavedCardSession addSavedCardSession;
  /**
   * Holds the latest State so updateState can copy it and onSave can read it.
   */
  private final BehaviorSubject<State> stateSubject = BehaviorSubject.create();

  public AutoPayPresenter(boolean selectMode, boolean addonMode) {
    this.selectMode = selectMode;
    this.addonMode = addonMode;

    // The only rejected combination is add-on mode without select mode: (false,false) is the
    // overview, (true,false) plain selection, (true,true) add-on selection.
    if (addonMode && !selectMode) {
      throw new IllegalStateException();
    }
  }

  @Override protected void onAttach() {
    super.onAttach();

    // Nothing renders until a State with a non-null saved card list arrives, so a newCardId
    // restored in onCreate waits for the cards, and every later State rebuilds the full list. An
    // exception from buildViewModels ends this subscription, so later states are not shown until
    // the next attach.
    DisposableRegistry.attach(this,
        stateSubject
            .skipWhile(AutoPayPresenter::isCardsNotLoaded)
            .map(this::buildViewModels)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(this::showItems, this::handleLoadError)
    );

    // The cache flag is true only when the presenter is running and in overview mode;
    // fetchSavedCards receives its negation as the second argument.
    loadSavedCards(isRunning() && !selectMode);
  }

  private static boolean isCardsNotLoaded(State state) {
    return state.getSavedCards() == null;
  }

  private void showItems(List<ViewModelItem> viewModelItems) {
    view.showItems(viewModelItems);
  }

  private void handleLoadError(Throwable t) {
    Logger.error(AutoPayPresenter.class.getSimpleName(), t, "mapToVms()");

    view.hideKeyboard();
  }

  private void loadSavedCards(boolean fromCache) {
    view.setProgressVisible(true);

    DisposableRegistry.attach(this,
        App.getInstance().getCustomerBroker().fetchSavedCards(false, !fromCache)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(this::updateSavedCards, this::onSavedCardsError)
    );
  }

  /**
   * On a fresh presenter the first successful load sets userPermitted here, which
   * State.Builder.build requires.
   */
  private void updateSavedCards(List<SavedCard> cards) {
    updateState(builder -> applySavedCards(cards, builder));
    view.setProgressVisible(false);
  }

  private static void applySavedCards(List<SavedCard> cards, State.Builder builder) {
    // Permission mirrors whether the customer's billing profile is active; in overview mode false
    // leaves the enable and disable buttons without actions.
    builder
        .setSavedCards(cards)
        .setUserPermitted(App.getInstance().getAppState().getCustomer().isBillingProfileActive());
  }

  private void onSavedCardsError(Throwable t) {
    Logger.error(AutoPayPresenter.class.getSimpleName(), t, "getSavedCards()");

    view.setProgressVisible(false);
    // A forbidden error is consumed here; any other code is left to ErrorHandler's own handling.
    ErrorHandler.INSTANCE.handle(t, view, this::handleForbiddenError);
  }

  private Boolean handleForbiddenError(nz.co.quanelin.twodegrees.error.Error error) {
    // Emitting an empty but non-null list lets the screen render the not-permitted blurb instead
    // of staying blank.
    if ("err_forbidden".equals(error.getCode())) {
      updateState(AutoPayPresenter::clearCardsAndDeny);
      return true;
    }
    return false;
  }

  private static void clearCardsAndDeny(State.Builder builder) {
    builder
        .setSavedCards(Collections.emptyList())
        .setUserPermitted(false);
  }

  @Override public void onSave(Bundle out) {
    super.onSave(out);

    // newCardId is saved only once some State exists; the session is written even when null.
    if (stateSubject.hasValue()) {
      out.putString("newCardId", stateSubject.getValue().getNewCardId());
    }

    out.putParcelable("addSavedCardSession", addSavedCardSession);
  }

  @Override public void onCreate(Bundle savedState) {
    super.onCreate(savedState);

    // Only the pending choice is restored; the card list and permission come from the next load.
    if (savedState.containsKey("newCardId")) {
      updateState(builder -> applyNewCardId(savedState, builder));
    }

    // A session this instance already holds wins over the saved copy.
    if (addSavedCardSession == null) {
      addSavedCardSession = savedState.getParcelable("addSavedCardSession");
    }
  }

  private static void applyNewCardId(Bundle savedState, State.Builder builder) {
    // A restored presenter has no state yet; permission stays false until the cards load.
    builder.setNewCardId(savedState.getString("newCardId")).setUserPermitted(false);
  }

  @Override public void onDialogResult(String title, int result, Bundle extras) {
    switch (title) {
      case "disablePrompt":
        view.onDialogAction(title);
        // The card id comes from the extras that showDisablePrompt attached; any non-positive
        // result counts as a cancel for analytics.
        if (result == AlertDialog.BUTTON_POSITIVE) {
          disableAutoPay(extras.getString("cardId", null));
        } else {
          App.getInstance().getAnalyticsTracker().trackEvent(AnalyticsTracker.Event.AUTOPAY_OFF_CANCEL, null);
        }
        break;

      case "autopaySuccess":
        // A card picked here completes the flow just as an added card does: the asking screen is
        // told and shown again.
        view.onDialogAction(title);
        Pair<NavRoute, Boolean> next = handleWebFlowCompleted(view, true);
        view.navigateWithAnimation(next.first, next.second);
        break;

      default:
        super.onDialogResult(title, result, extras);
        break;
    }
  }

  /**
   * Builds the whole screen from one State; it is reached only after cards are loaded, so
   * getSavedCards is non-null here.
   */
  private List<ViewModelItem> buildViewModels(State state) throws IOException {
    App app = App.getInstance();
    List<ViewModelItem> vms = new ArrayList<>();

    // Header is select_a_card_to_turn_on for add-on selection, select_a_card for plain selection,
    // and autopay for the overview.
    vms.add(ViewModelItemFactory.createText(R.id.viewType_header,
        selectMode
            ? addonMode ? R.string.select_a_card_to_turn_on : R.string.select_a_card
            : R.string.autopay));

    if (selectMode) {
      if (addonMode) {
        vms.add(ViewModelItemFactory.createText(R.id.viewType_autoPay_blurb, R.string.select_a_card_blurb));
      }
      // Adding is offered while fewer than three cards are saved, expired ones included: with 2
      // cards the add row shows, with 3 it is hidden.
      boolean isAddNewCard = state.getSavedCards().size() < 3;

      // keep the current choice while it is still usable, else fall back to the first usable card or "add"
      SavedCard newCard = Utils.find(state.getUnexpiredCards(), card -> isNewCard(state, card));
      // Example: the choice "c9" is expired and the unexpired cards are c2 and c5, so c2 is
      // preselected. With three saved cards, all expired, and no "add" choice, the result is null
      // and the turn-on button gets no action.
      String newCardId = "add".equals(state.getNewCardId()) || newCard != null
          ? state.getNewCardId()
          : !state.getUnexpiredCards().isEmpty()
              ? state.getUnexpiredCards().get(0).getId()
              : isAddNewCard ? "add" : null;

      // Expired cards are listed too. Only the card whose id equals newCardId shows as selected,
      // and tapping any card makes it the choice and rebuilds the list.
      for (SavedCard card : state.getSavedCards()) {
        vms.add(createCardOption(newCardId, card));
      }

      if (isAddNewCard) {
        vms.add(CardOptionItem.create(
            R.drawable.ic_generic_credit_card,
            app.getString(R.string.add_a_new_card),
            SavedCard.CardState.ACTIVE,
            StringUtils.equalsNullSafe(newCardId, "add"),
            this::addNewCard
        ));
      }
      vms.add(AutoPayView.createTermsItem(this::openTerms));

      // A null action is passed when nothing is chosen.
      vms.add(ViewModelItemFactory.createButton(
          addonMode ? R.string.autoPay_turn_on_buy : R.string.autoPay_turn_on,
          newCardId != null ? () -> onCardIdSelected(newCardId) : null));

      vms.add(ViewModelItemFactory.createSecondaryButton(R.string.cancel, this::cancel));
    } else {
      // The AutoPay card is found by calling hasAutopay with the customer's connection id.
      String mobile = getAppState().getCustomer().getConnectionId();

      SavedCard card = Utils.find(state.getSavedCards(), candidate -> isCardWithId(mobile, candidate));

      // addNewCard is true when such a card exists. In that case the card and a disable button
      // show; otherwise the terms row and an enable button show.
      boolean addNewCard = card != null;

      boolean isUserPermitted = state.isUserPermitted();

      if (!state.isUserPermitted()) {
        vms.add(ViewModelItemFactory.createText(R.id.viewType_autoPay_blurb, R.string.autopay_notPermitted_blurb));
      } else {
        vms.add(ViewModelItemFactory.createText(R.id.viewType_autoPay_blurb, R.string.autopay_blurb));
      }

      if (addNewCard) {
        vms.add(CardItem.builder(card).setSelectable(false).build());
        // Without permission the button gets a null action.
        vms.add(ViewModelItemFactory.createButton(R.string.autoPay_disable,
            state.isUserPermitted() ? () -> onDisableClicked(card) : null));
      } else {
        if (isUserPermitted) vms.add(AutoPayView.createTermsItem(this::openTerms));
        // Enable leads to the selection screen when any cards are saved, otherwise straight into
        // the add-card web flow.
        vms.add(ViewModelItemFactory.createButton(R.string.autoPay_enable,
            isUserPermitted ? () -> showCards(state) : null));
      }
    }

    return vms;
  }

  private static boolean isNewCard(State state, SavedCard card) {
    return card.getId().equals(state.getNewCardId());
  }

  /**
   * Selection is compared null-safely because newCardId may be null.
   */
  private CardOptionItem createCardOption(String newCardId, SavedCard card) throws IOException {
    return CardOptionItem.fromCard(card, StringUtils.equalsNullSafe(newCardId, card.getId()), () -> selectCard(card));
  }

  private static void applyCardId(SavedCard card, State.Builder builder) {
    builder.setNewCardId(card.getId());
  }

  private void selectCard(SavedCard card) {
    updateState(builder -> applyCardId(card, builder));
  }

  /**
   * "add" marks the add-new-card row and is checked again in enableAutoPay.
   */
  private static void applyAddNewCard(State.Builder builder) {
    builder.setNewCardId("add");
  }

  private void addNewCard() {
    updateState(AutoPayPresenter::applyAddNewCard);
  }

  private void onCardIdSelected(String value) {
    enableAutoPay(value);
  }

  private static boolean isCardWithId(String id, SavedCard card) {
    return card.hasAutopay(id);
  }

  private void onDisableClicked(SavedCard card) {
    showDisablePrompt(card);
  }

  private void showCards(State state) {
    List<SavedCard> cards = state.getSavedCards();
    // Saved cards in any state, expired included, send the user to the selection screen.
    startAddCardFlow(CollectionUtils.isNotEmpty(cards));
  }

  private void cancel() {
    if (hasView()) {
      view.hideKeyboard();
    }
  }

  /**
   * With cards saved it opens AutopaySelect; otherwise it asks the broker for an add-card session
   * and continues in openWebCardFlow.
   */
  private void startAddCardFlow(boolean hasSavedCards) {
    if (!hasView()) return;

    if (hasSavedCards) {
      view.navigateWithArgs(NavRoute.AutopaySelect, AutoPayController.cardArgs(true));
    } else {
      view.setProgressVisible(true);
      trackCardSelected(false);
      // to add credit card information manually (via a webview)
      DisposableRegistry.attach(this,
          App.getInstance().getCustomerBroker().startAddSavedCard()
              .subscribeOn(io.reactivex.schedulers.Schedulers.io())
              .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
              .subscribe(this::openWebCardFlow, this::onAddCardError)
      );
    }
  }

  private void openWebCardFlow(AddSavedCardSession session) {
    // Stored before navigating so onSave can persist it while the web flow is in front.
    this.addSavedCardSession = session;

    // The feature toggle only chooses the route; both routes receive the same arguments.
    if (FeatureToggleService.isEnabled(Feature.RN_BIG_BOY)) {
      view.navigateWithArgs(NavRoute.RegisterCardGateway,
          WebContainerController.createAddCardArguments(session, true));
    } else {
      view.navigateWithArgs(NavRoute.WebContainer,
          WebContainerController.createAddCardArguments(session, true));
    }
  }

  private void onAddCardError(Throwable throwable) {
    Logger.error(AutoPayPresenter.class.getSimpleName(), throwable, "add card");
    view.setProgressVisible(false);
    ErrorHandler.INSTANCE.handle(throwable, view);
  }

  private void trackCardSelected(boolean existing) {
    AnalyticsTracker tracker = App.getInstance().getAnalyticsTracker();
    HashMap<String, String> properties = new HashMap<>();
    properties.put("ExistingCard", existing ? "Existing" : "New");
    tracker.trackEvent(AnalyticsTracker.Event.AUTOPAY_ON_CARD_SELECTED, properties);
  }

  /**
   * "add" starts the add-card flow; any other value is a saved card id sent to addCardAutopay. On
   * success the autopaySuccess alert is shown, and its result reaches onDialogResult.
   */
  private void enableAutoPay(String id) {
    if (!hasView()) return;
    if (id.equals("add")) {
      startAddCardFlow(false);
    } else {
      trackCardSelected(true);
      view.setProgressVisible(true);

      DisposableRegistry.attach(this,
          App.getInstance().getCustomerBroker().addCardAutopay(id)
              .subscribeOn(io.reactivex.schedulers.Schedulers.io())
              .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
              .subscribe(this::onEnableSuccess, this::onEnableError)
      );
    }
  }

  private void onEnableSuccess() {
    App.getInstance().getAnalyticsTracker().trackEvent(AnalyticsTracker.Event.AUTOPAY_ON_SUCCESS, null);
    view.setProgressVisible(false);
    view.showAlert("autopaySuccess", true, R.string.autoPay_enabled);
  }

  private void onEnableError(Throwable throwable) {
    App.getInstance().getAnalyticsTracker().trackEvent(AnalyticsTracker.Event.AUTOPAY_ON_FAILURE, null);
    Logger.error(AutoPayPresenter.class.getSimpleName(), throwable, "enable autopay");
    view.setProgressVisible(false);

    ErrorHandler.INSTANCE.handle(throwable, view, this::handleEnableError);
  }

  /**
   * Both bad-request codes show the failure alert and count as handled; other codes fall back to
   * ErrorHandler.
   */
  private Boolean handleEnableError(nz.co.quanelin.twodegrees.error.Error error) {
    switch (error.getCode()) {
      case "err_badRequest":
      case "err_badRequestPreProcessing":
        view.showAlert("autopayFailure", false, R.string.autopay_enable_failure);
        return true;

      default:
        return false;
    }
  }

  private void showDisablePrompt(SavedCard card) {
    if (hasView()) {
      App.getInstance().getAnalyticsTracker().trackEvent(AnalyticsTracker.Event.AUTOPAY_OFF_CONFIRMATION, null);
      // The tag brings the result back to onDialogResult as disablePrompt, and the extras carry
      // the card id.
      view.showAlertDialog(((AlertDialogController.Builder) new AlertDialogController.Builder()
          .setControllerTag("disablePrompt"))
          .setExtras(Utils.tap(new Bundle(1), extras -> putCardId(card, extras)))
          .setTitle(R.string.sharing_just_checking)
          .setBody(R.string.autopay_disable_prompt)
          .setPositiveButton(R.string.sharing_yes_im_sure)
          .setNegativeButton(R.string.sharing_no_thanks)
          .setAllowBackButton(true)
      );
    }
  }

  private static void putCardId(SavedCard card, Bundle extras) {
    extras.putString("cardId", card.getId());
  }

  private void disableAutoPay(String cardId) {
    if (hasView()) {
      view.setProgressVisible(true);

      DisposableRegistry.attach(this,
          App.getInstance().getCustomerBroker().removeCardAutopay(cardId)
              .subscribeOn(io.reactivex.schedulers.Schedulers.io())
              .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
              .subscribe(this::onDisableSuccess, this::onDisableError)
      );
    }
  }

  private void onDisableSuccess() {
    App.getInstance().getAnalyticsTracker().trackEvent(AnalyticsTracker.Event.AUTOPAY_OFF_SUCCESS, null);
    // Refetches with fromCache false so the card that lost AutoPay is redrawn; that load also
    // hides the progress indicator.
    loadSavedCards(false);
  }

  private void onDisableError(Throwable throwable) {
    App.getInstance().getAnalyticsTracker().trackEvent(AnalyticsTracker.Event.AUTOPAY_OFF_FAILURE, null);
    Logger.error(AutoPayPresenter.class.getSimpleName(), throwable, "disable autopay");

    view.setProgressVisible(false);

    ErrorHandler.INSTANCE.handle(throwable, view, this::handleDisableError);
  }

  /**
   * Uses the same codes as handleEnableError, but shows the remove-failure alert.
   */
  private Boolean handleDisableError(nz.co.quanelin.twodegrees.error.Error error) {
    switch (error.getCode()) {
      case "err_badRequest":
      case "err_badRequestPreProcessing":
        view.showAlert("disableFail", false, R.string.autopay_remove_failure);
        return true;

      default:
        return false;
    }
  }

  private void openTerms() {
    if (hasView()) {
      App.getInstance().getAnalyticsTracker().trackScreen(AnalyticsTracker.Screen.AUTOPAY_TERMS);
      view.navigateWithArgs(NavRoute.WebContainerModal, WebContainerController.createArguments(
          getResources().getString(R.string.termsAndConditions),
          "https://www.telco.example/autoterms",
          1));
    }
  }

  public void showInfo() {
    if (!hasView()) return;

    ArrayList<InfoComponent> components = new ArrayList<>();
    components.add(new InfoComponent(R.string.autopay_what_is, R.string.autopay_info_body, null, "tagInfoAutoPay"));

    Bundle args = InfoController.Companion.createArguments(R.string.autopay, components, AnalyticsTracker.Screen.AUTOPAY_INFO, false, createPostpayBundle());
    view.navigateWithArgs(NavRoute.Info, args);
  }

  /**
   * Each change starts from the latest state if one exists, otherwise from an empty builder.
   * build() throws unless userPermitted has been set, so every first change sets it.
   */
  private void updateState(Utils.VoidFunc<State.Builder> change) {
    // Emitting here triggers a rebuild in the onAttach subscription once cards are loaded.
    State.Builder builder = stateSubject.hasValue() ? stateSubject.getValue().toBuilder() : State.newBuilder();
    change.apply(builder);
    stateSubject.onNext(builder.build());
  }

  /**
   * Tells the view AutoPay is on only when completed. Returns the next route, AddonDetail in
   * add-on mode and Autopay otherwise, with false as navigateWithAnimation's second argument.
   */
  Pair<NavRoute, Boolean> handleWebFlowCompleted(AutoPayView view, boolean completed) {
    Logger.debug(getClass().getSimpleName(), "onWebFlowCompleted(%s)", completed);

    if (completed) {
      view.onAutopayEnabled();
    }
    return Pair.create(addonMode ? NavRoute.AddonDetail : NavRoute.Autopay, false);
  }

  /**
   * True in the overview and in add-on selection; false only in plain selection mode.
   */
  public boolean isAddonFlow() {
    return addonMode || !selectMode;
  }

  /**
   * Immutable snapshot of the screen: the card list (null until loaded), the chosen card id or
   * "add", and permission.
   */
  static abstract class State {

    abstract List<SavedCard> getSavedCards();

    abstract String getNewCardId();

    abstract boolean isUserPermitted();

    abstract Builder toBuilder();

    /**
     * Per-instance cache of unexpired cards; it holds because a State never changes its card list.
     */
    private transient List<SavedCard> savedCards;

    /**
     * Filters lazily, once per State; each updateState makes a new State, so a new card list is
     * filtered afresh.
     */
    private List<SavedCard> getUnexpiredCards() {
      if (savedCards == null) {
        synchronized (this) {
          if (savedCards == null) {
            savedCards = Utils.filter(getSavedCards(), State::isNotExpired);
          }
        }
      }

      return savedCards;
    }

    private static boolean isNotExpired(SavedCard card) {
      // Only EXPIRED is excluded; any other card state counts as usable.
      return card.getCardState() != SavedCard.CardState.EXPIRED;
    }

    private static Builder newBuilder() {
      return new AutoValue_AutoPayPresenter_State.Builder();
    }

    public static abstract class Builder {

      public abstract Builder setSavedCards(List<SavedCard> value);
      public abstract Builder setNewCardId(String value);
      public abstract Builder setUserPermitted(boolean value);

      public abstract State build();
    }
  }
}
