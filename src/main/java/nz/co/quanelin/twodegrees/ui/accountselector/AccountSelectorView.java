package nz.co.quanelin.twodegrees.ui.accountselector;

import java.util.List;

import nz.co.quanelin.twodegrees.models.view.Account;
import nz.co.quanelin.twodegrees.ui.common.BaseView;

/**
 * Implemented by AccountSelectorController. The presenter calls showAccounts on every attach.
 */
interface AccountSelectorView extends BaseView {

    void showAccounts(List<Account> accounts);
}
