/*
 * Drives the saved-cards screen in two modes: a list of all cards, or a single card when a
 * non-empty cardId is given. Cards fetched from CustomerBroker, or a forbidden error, are pushed
 * into a BehaviorSubject as a State. An attach-time subscription maps each State to recycler rows
 * and hands them to the view. Row actions start adding a card, open a card's detail, or open a
 * removal confirmation dialog. The dialog's result comes back through onDialogResult by tag and
 * triggers the delete call. Network work runs on the io scheduler and results return on the
 * Android main thread.
 */
package nz.co.quanelin.twodegrees.ui.settings.savedcards;

import android.app.AlertDialog;
import android.os.Bundle;

import com.welveza.android.Logger;
import com.welveza.android.disposable.DisposableRegistry;
import com.welveza.android.util2.StringUtils;
import com.google.auto.value.AutoValue;
import com.google.common.base.Joiner;
import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;

import io.reactivex.subjects.BehaviorSubject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import nz.co.quanelin.twodegrees.AnalyticsTracker;
import nz.co.quanelin.twodegrees.App;
import nz.co.quanelin.twodegrees.R;
import nz.co.quanelin.twodegrees.brokers.CustomerBroker;
import nz.co.quanelin.twodegrees.error.ErrorHandler;
import nz.co.quanelin.twodegrees.models.dto.payment.AddSavedCardSession;
import nz.co.quanelin.twodegrees.models.dto.payment.CreditCardAuthority;
import nz.co.quanelin.twodegrees.models.dto.payment.SavedCard;
import nz.co.quanelin.twodegrees.models.view.InfoComponent;
import nz.co.quanelin.twodegrees.services.Feature;
import nz.co.quanelin.twodegrees.services.FeatureToggleService;
import nz.co.quanelin.twodegrees.ui.common.BasePresenter;
import nz.co.quanelin.twodegrees.ui.common.NavRoute;
import nz.co.quanelin.twodegrees.ui.common.recycler.viewmodel.CardItem;
import nz.co.quanelin.twodegrees.ui.common.recycler.viewmodel.ViewModelItem;
import nz.co.quanelin.twodegrees.ui.common.recycler.viewmodel.ViewModelItemFactory;
import nz.co.quanelin.twodegrees.ui.dialog.AlertDialogController;
import nz.co.quanelin.twodegrees.ui.info.InfoController;
import nz.co.quanelin.twodegrees.ui.web.WebContainerController;
import nz.co.quanelin.twodegrees.utils.CreditCardUtils;
import nz.co.quanelin.twodegrees.utils.Utils;

public class SavedCardsPresenter extends BasePresenter<SavedCardsView> {
    /**
     * Holds the latest State; being a BehaviorSubject, a subscription made on a later attach still
     * receives the last emitted State.
     */
    private final BehaviorSubject<State> stateSubject = BehaviorSubject.create();
    /**
     * Null or empty selects list mode; otherwise only the card with this id is shown.
     */
    private final String cardId;

    /**
     * Each factory fills one property and passes null for the other, and mapToViewModels tests
     * getError first to tell them apart.
     */
    @AutoValue
    abstract static class State {
        public static State ofCards(List<SavedCard> cards) {
            return new AutoValue_SavedCardsPresenter_State(cards, null);
        }

        public static State ofError(String error) {
            return new AutoValue_SavedCardsPresenter_State(null, error);
        }

        abstract List<SavedCard> getCards();

        abstract String getError();
    }

    public SavedCardsPresenter(final String cardId) {
        this.cardId = cardId;
    }

    @Override
    protected void onAttach() {
        super.onAttach();

        // With no customer the screen neither subscribes nor loads, because mapToViewModels reads
        // the customer's owner flag.
        if (App.getInstance().getAppState().getCustomer() == null) {
            view.hideKeyboard();
            return;
        }

        // Set the loading state
        final boolean singleCard = StringUtils.isNotEmpty(cardId);
        view.showLoading(singleCard);

        // Set up new observer for state
        DisposableRegistry.attach(this, stateSubject
                .map(this::mapToViewModels)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::showCards, this::onStateError));

        // Load the cards
        loadCards();

    }

    private void showCards(final List<ViewModelItem> items) {
        view.showItems(items);
    }

    private void onStateError(final Throwable e) {
        Logger.error(SavedCardsPresenter.class.getSimpleName(), e, "mapToVms()");
        view.hideKeyboard();
    }

    private void loadCards() {
        view.setProgressVisible(true);

        final CustomerBroker broker = App.getInstance().getCustomerBroker();

        // True only in list mode (cardId null) while isRunning(); an empty cardId shows the list
        // yet still passes false.
        final boolean exceptionList = cardId == null && isRunning();

        DisposableRegistry.attach(this, broker
                .fetchSavedCards(false, exceptionList)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::onCardsLoaded, this::onLoadCardsError));
    }

    /**
     * Progress is hidden only after the State is pushed, so the rows are queued before the spinner
     * goes.
     */
    private void onCardsLoaded(final List<SavedCard> cards) {
        stateSubject.onNext(State.ofCards(cards));
        view.setProgressVisible(false);
    }

    private void onLoadCardsError(final Throwable e) {
        Logger.error(SavedCardsPresenter.class.getSimpleName(), e, "getSavedCards()");
        view.setProgressVisible(false);

        // Handle 403 errors
        ErrorHandler.INSTANCE.handle(e, view, this::handleForbiddenError);
    }

    /**
     * Shows an error state instead of the cards when the request is forbidden.
     */
    private Boolean handleForbiddenError(final nz.co.quanelin.twodegrees.error.Error error) {
        // Returns true only for err_forbidden, after emitting an error State; any other code
        // returns false.
        if ("err_forbidden".equals(error.getCode())) {
            stateSubject.onNext(State.ofError(App.getInstance().getString(R.string.saved_cards_exception_403)));
            return true;
        }

        return false;
    }

    @Override
    public void onDialogResult(final String tag, final int which, final Bundle extras) {
        // Tags match the dialogs this presenter opens: remCardConf from showRemoveConfirmation and
        // remCardSuccess from onCardRemoved.
        switch (tag) {
            case "remCardSuccess":
                view.onDialogAction(tag);
                view.hideKeyboard();
                break;

            case "remCardConf":
                view.onDialogAction(tag);
                if (which == AlertDialog.BUTTON_POSITIVE) {
                    // Reads back the card that showRemoveConfirmation stored under "card" in the
                    // dialog extras.
                    deleteCard(extras.getParcelable("card"));
                } else {
                    App.getInstance().getAnalyticsTracker().trackEvent(AnalyticsTracker.Event.SAVED_CARDS_REMOVE_CANCEL, null);
                }
                break;

            default:
                super.onDialogResult(tag, which, extras);
        }
    }

    /**
     * Builds rows from a State. Error: a header with count 0, no add button and no action, then
     * the message. List mode: header, at most one note, then one collapsed row per card. Single
     * mode: the expanded selected card plus a Remove button.
     */
    private List<ViewModelItem> mapToViewModels(final State state) throws IOException {
        final App app = App.getInstance();
        final List<ViewModelItem> items = new ArrayList<>();

        if (state.getError() != null) {
            items.add(SavedCardsView.HeaderItem.create(0, false, null));
            items.add(SavedCardsView.NoCardsItem.create(state.getError()));
        } else {
            final List<SavedCard> savedCards = state.getCards();
            final boolean singleCard = StringUtils.isNotEmpty(cardId);

            final boolean accountOwner = App.getInstance().getAppState().getCustomer().isOwner();
            if (!singleCard) {
                // Adding needs fewer than 3 cards and an owner; with 2 cards and an owner, add is
                // enabled and no note is added.
                boolean enableAdd = savedCards.size() < 3 && accountOwner;
                items.add(SavedCardsView.HeaderItem.create(savedCards.size(), enableAdd, this::startAddCard));

                // The permission note takes precedence; a non-owner with 3 cards sees only that
                // note, not the 3-card one.
                if (!accountOwner) {
                    items.add(SavedCardsView.AddCardDisabledNoteItem.create(app.getString(R.string.saved_cards_exception_account_permission)));
                } else if (savedCards.size() == 3) {
                    items.add(SavedCardsView.AddCardDisabledNoteItem.create(app.getString(R.string.saved_cards_exception_3_cards)));
                } else if (savedCards.size() > 3) {
                    items.add(SavedCardsView.AddCardDisabledNoteItem.create(app.getString(R.string.saved_cards_exception_over_3_cards)));
                } else {
                    // Only an owner with 0 to 2 cards reaches here, and only 0 adds the empty-list
                    // message.
                    if (savedCards.isEmpty()) {
                        items.add(SavedCardsView.NoCardsItem.create(app.getString(R.string.no_saved_cards)));
                    }
                }

                for (final SavedCard card : savedCards) {
                    addCardItem(items, card, false, app);
                }
            } else {
                // Find the selected card
                final SavedCard selectedCard = Utils.find(savedCards, this::isSelectedCard);
                // The card may have been deleted since the id was chosen; the exception travels to
                // onStateError rather than producing rows.
                if (selectedCard == null) {
                    throw new IllegalStateException("Saved card no longer exists");
                }
                addCardItem(items, selectedCard, true, app);
                // A null action for non-owners leaves the Remove button with nothing to run.
                items.add(ViewModelItemFactory.createButtonItem(R.string.remove_card, accountOwner ? () -> onRemoveCardClicked(selectedCard) : null));
            }
        }

        return items;
    }

    private boolean isSelectedCard(final SavedCard card) {
        return cardId.equals(card.getId());
    }

    private void onRemoveCardClicked(final SavedCard selectedCard) {
        showRemoveConfirmation(selectedCard);
    }

    /**
     * Appends one CardItem for the card; singleCard expands it and shows its authorities,
     * otherwise it is collapsed with an arrow.
     */
    private void addCardItem(final List<ViewModelItem> items, final SavedCard card, final boolean singleCard, final App app) throws IOException {
        // Build the list of authorities
        final Set<CharSequence> authorities = new LinkedHashSet<>();
        for (final CreditCardAuthority authority : card.getAuthoritiesFor(null)) {
            authorities.add(CreditCardUtils.getAuthorityLabel(authority.type(), app));
        }

        items.add(
                CardItem.builder(card)
                        .setAuthorities(authorities.isEmpty() ? Collections.singletonList(app.getString(R.string.none)) : ImmutableList.copyOf(authorities))
                        .setExpanded(singleCard)
                        .setShowArrow(!singleCard)
                        .setShowAuthorities(singleCard)
                        .setOnClick(() -> onCardTapped(card))
                        .build());
    }

    private void onCardTapped(final SavedCard card) {
        openCardDetail(card.getId());
    }

    /**
     * Shows progress and requests an add-card session; success navigates via openAddCard, failure
     * goes through onDeleteCardError's handling.
     */
    private void startAddCard() {
        if (hasView()) {
            view.setProgressVisible(true);

            final App app = App.getInstance();

            DisposableRegistry.attach(this, app.getCustomerBroker().startAddSavedCard()
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(this::openAddCard, e -> onDeleteCardError(app, e)));
        }
    }

    private void openAddCard(final AddSavedCardSession session) {
        // The same add-card arguments go to a different route depending on the RN_BIG_BOY toggle.
        if (FeatureToggleService.isEnabled(Feature.RN_BIG_BOY)) {
            view.navigateWithArgs(NavRoute.RegisterCardGateway, WebContainerController.createAddCardArguments(session, false));
        } else {
            view.navigateWithArgs(NavRoute.WebContainer, WebContainerController.createAddCardArguments(session, false));
        }
    }

    /**
     * Show error message
     */
    private void onDeleteCardError(final App app, final Throwable e) {
        Logger.error(SavedCardsPresenter.class.getSimpleName(), e, "delete card");
        view.setProgressVisible(false);

        // Replace the message for 403 errors
        ErrorHandler.INSTANCE.handle(e, view, err -> handleDeleteForbidden(app, err));
    }

    /**
     * Always returns false; for err_forbidden it first swaps the error's message for the
     * modify-403 text.
     */
    private static Boolean handleDeleteForbidden(final App app, final nz.co.quanelin.twodegrees.error.Error error) {
        if ("err_forbidden".equals(error.getCode())) {
            error.setMessage(app.getString(R.string.saved_cards_exception_modify_403));
        }

        return false;
    }

    /**
     * Builds the removal dialog tagged remCardConf, whose result onDialogResult handles, with the
     * card carried in the extras.
     */
    private void showRemoveConfirmation(final SavedCard card) {
        if (hasView()) {
            // Add the card to the bundle
            final Bundle args = new Bundle(1);
            args.putParcelable("card", card);

            App.getInstance().getAnalyticsTracker().trackEvent(AnalyticsTracker.Event.SAVED_CARDS_REMOVE_CONFIRMATION, null);

            final App app = App.getInstance();

            String body = app.getString(R.string.saved_cards_remove_confirmation_body);
            final List<CreditCardAuthority> authorities = card.getAuthoritiesFor(null);
            // Groups each authority's targetMsisdn under its type, keeping first-seen type order;
            // every key receives at least one entry, which buildRemoveWarning requires.
            final Map<String, List<String>> warnings = new LinkedHashMap<>();

            for (final CreditCardAuthority authority : authorities) {
                List<String> connections = warnings.get(authority.type());
                if (connections == null) {
                    connections = new ArrayList<>();
                    warnings.put(authority.type(), connections);
                }

                connections.add(authority.targetMsisdn());
            }

            if (!authorities.isEmpty()) {
                // Appends one warning per type to the base body; each is prefixed with a blank
                // line, and types without warning text add nothing.
                body += Utils.join(warnings.keySet(), type -> formatWarningForType(app, warnings, type));
            }

            // The cast restores the Builder type, which setControllerTag's return type does not
            // carry, so the remaining setters can be chained.
            view.showAlertDialog(((AlertDialogController.Builder) new AlertDialogController.Builder()
                    .setControllerTag("remCardConf"))
                    .setExtras(args)
                    .setTitle(R.string.saved_cards_remove_confirmation_header)
                    .setBody(body)
                    .setPositiveButton(R.string.saved_cards_remove_confirmation_positive)
                    .setNegativeButton(R.string.saved_cards_remove_confirmation_negative)
            );
        }
    }

    private String formatWarningForType(final App app, final Map<String, List<String>> warnings, final String type) {
        final List<String> connections = MoreObjects.firstNonNull(warnings.get(type), Collections.emptyList());
        final String text = buildRemoveWarning(app, type, connections);
        // An unknown type yields null from buildRemoveWarning and so contributes an empty string.
        return text != null ? "\n\n" + text : "";
    }

    /**
     * Joins the numbers naturally and picks a message by authority type. ["A"] gives "A",
     * ["A","B"] gives "A and B", and ["A","B","C"] joins the first two with ", " then adds " and
     * C" for "A, B and C".
     */
    private String buildRemoveWarning(final App app, final String authType, final List<String> connections) {
        Preconditions.checkArgument(connections.size() > 0, "Connection list can not be empty");

        final StringBuilder connBuilder = new StringBuilder();
        switch (connections.size()) {
            case 1:
                connBuilder.append(connections.get(0));
                break;
            case 2:
                Joiner.on(" and ").appendTo(connBuilder, connections);
                break;
            default:
                Joiner.on(" and ").appendTo(connBuilder, Joiner.on(", ").join(connections.subList(0, connections.size() - 1)), Iterables.getLast(connections));
        }

        switch (authType) {
            case "atu":
                return app.getString(R.string.saved_cards_remove_warning_atu, connBuilder.toString());

            case "autopay":
                return app.getString(R.string.saved_cards_remove_warning_autopay, connBuilder.toString());

            // The cca message takes no numbers, so the joined text is unused for that type.
            case "cca":
                return app.getString(R.string.saved_cards_remove_warning_cca);

            case "matu":
                return app.getString(R.string.saved_cards_remove_warning_matu, connBuilder.toString());

            // Any other type returns null so no warning is shown for it.
            default:
                return null;
        }
    }

    /**
     * Shows progress and deletes the card; success reaches onCardRemoved and failure reaches
     * onDeleteCardFailed.
     */
    private void deleteCard(final SavedCard card) {
        view.setProgressVisible(true);

        final App app = App.getInstance();

        DisposableRegistry.attach(this, app.getCustomerBroker().deleteSavedCard(card)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::onCardRemoved, this::onDeleteCardFailed));
    }

    private void onCardRemoved() {
        App.getInstance().getAnalyticsTracker().trackEvent(AnalyticsTracker.Event.SAVED_CARDS_REMOVE_SUCCESS, null);
        view.setProgressVisible(false);
        // Its tag remCardSuccess is handled in onDialogResult when the alert is dismissed.
        view.showAlert("remCardSuccess", true, R.string.saved_cards_remove_success);
    }

    private void onDeleteCardFailed(final Throwable e) {
        Logger.error(SavedCardsPresenter.class.getSimpleName(), e, "delete card");
        App.getInstance().getAnalyticsTracker().trackEvent(AnalyticsTracker.Event.SAVED_CARDS_REMOVE_FAILURE, null);
        view.setProgressVisible(false);

        ErrorHandler.INSTANCE.handle(e, view, this::handleRemoveError);
    }

    /**
     * Both bad-request codes show the removal-failure alert and return true; every other code
     * returns false.
     */
    private Boolean handleRemoveError(final nz.co.quanelin.twodegrees.error.Error error) {
        switch (error.getCode()) {
            case "err_badRequest":
            case "err_badRequestPreProcessing":
                view.showAlert("remCardFail", false, R.string.saved_cards_remove_failure);
                return true;

            default:
                return false;
        }
    }

    /**
     * Starts from createPostpayBundle and adds the chosen id under "selectedCardId" before
     * navigating to the detail route.
     */
    private void openCardDetail(final String cardId) {
        if (hasView()) {
            final Bundle args = createPostpayBundle();
            args.putString("selectedCardId", cardId);

            view.navigateWithArgs(NavRoute.SavedCardsDetail, args);
        }
    }

    public void showInfo() {
        // With the toggle on, a dedicated route is used. Otherwise a generic info screen gets one
        // component whose body depends on whether the customer is postpay.
        if (FeatureToggleService.isEnabled(Feature.RN_BIG_BOY)) {
            view.navigateTo(NavRoute.SavedCardsInfo);
        } else {
            final ArrayList<InfoComponent> components = new ArrayList<>();
            components.add(new InfoComponent(
                    R.string.saved_cards_info_header,
                    getAppState().getCustomer().isPostpay() ? R.string.saved_cards_info_body : R.string.saved_cards_info_body_prepay,
                    null,
                    null));

            view.navigateWithArgs(NavRoute.Info, InfoController.Companion.createArguments(
                    R.string.saved_cards_info_title,
                    components,
                    AnalyticsTracker.Screen.SAVED_CARDS_INFORMATION,
                    false,
                    createPostpayBundle()
            ));
        }
    }
}
