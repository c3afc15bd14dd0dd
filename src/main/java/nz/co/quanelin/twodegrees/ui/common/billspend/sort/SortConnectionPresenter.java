/*
 * Holds the chosen sorting in a BehaviorSubject seeded with the initial sorting, or NONE when that
 * is null. While attached, each distinct value rebuilds the option list and pushes it to the view.
 * Row selections push new values. The value is saved under "state_sorting" and restored in
 * onCreate. applySorting reports the current value to the view.
 */
package nz.co.quanelin.twodegrees.ui.common.billspend.sort;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welveza.android.disposable.DisposableRegistry;

import io.reactivex.functions.Consumer;
import io.reactivex.subjects.BehaviorSubject;

import java.util.ArrayList;

import nz.co.quanelin.twodegrees.R;
import nz.co.quanelin.twodegrees.ui.common.BasePresenter;
import nz.co.quanelin.twodegrees.utils.Utils;

class SortConnectionPresenter extends BasePresenter<SortConnectionView> {
  private final BehaviorSubject<ConnectionSorting> sortingSubject;

  SortConnectionPresenter(@Nullable ConnectionSorting initialSorting) {
    sortingSubject = BehaviorSubject.createDefault(Utils.firstNonNull(initialSorting, ConnectionSorting.NONE));
  }

  @Override
  protected void onAttach() {
    super.onAttach();
    DisposableRegistry.attach(this,
        sortingSubject.distinctUntilChanged().subscribe(new Consumer<ConnectionSorting>() {
          @Override
          public void accept(ConnectionSorting connectionSorting) {
            renderSortings(connectionSorting);
          }
        }));
  }

  private void renderSortings(ConnectionSorting currentSorting) {
    ConnectionSorting[] sortings = ConnectionSorting.values();
    ArrayList<SortConnectionViewModel> sortingModels = new ArrayList<>(sortings.length);
    for (ConnectionSorting sorting : sortings) {
      // The 0 default is never added, because NONE, the only case that leaves it unset, skips the
      // add.
      int stringResId = 0;
      switch (sorting) {
        case Name_ASC:
          stringResId = R.string.sortconnection_name;
          break;
        case Number_ASC:
          stringResId = R.string.sortconnection_number;
          break;
        case Price_DESC:
          stringResId = R.string.sortconnection_price_desc;
          break;
        case Price_ASC:
          stringResId = R.string.sortconnection_price_asc;
          break;
        // continue applies to the for loop, so NONE gets no row.
        case NONE:
          // don't show NONE in the list
          continue;
      }
      // Rows follow the enum declaration order minus NONE: name, number, price descending, price
      // ascending.
      sortingModels.add(SortConnectionViewModel.create(stringResId, sorting == sortingSubject.getValue(), sorting));
    }
    // Apply stays disabled until a sorting other than NONE is chosen.
    view.setApplyEnabled(currentSorting != ConnectionSorting.NONE);
    view.showSortings(sortingModels);
  }

  @Override
  public void onSave(@NonNull Bundle state) {
    super.onSave(state);
    state.putSerializable("state_sorting", sortingSubject.getValue());
  }

  @Override
  public void onCreate(@NonNull Bundle state) {
    super.onCreate(state);
    // Pushing the restored value re-renders only if it differs from the current one.
    sortingSubject.onNext((ConnectionSorting) state.getSerializable("state_sorting"));
  }

  public void onSortingSelected(SortConnectionViewModel sorting) {
    sortingSubject.onNext(sorting.getSorting());
  }

  public void applySorting() {
    view.onSortingApplied(sortingSubject.getValue());
  }
}
