package nz.co.quanelin.twodegrees.ui.common.recycler.viewmodel;

/**
 * A row that belongs to a section; rows of one section share a card background.
 */
public interface SectionViewModelItem extends ViewModelItem {
    int getSection();
}
