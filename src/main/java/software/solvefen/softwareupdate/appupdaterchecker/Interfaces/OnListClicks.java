package software.solvefen.softwareupdate.appupdaterchecker.Interfaces;

/**
 * Row clicks of the app lists: the more button expands a row, the up arrow collapses it.
 */
public interface OnListClicks {
    void onMoreClick(int pos);

    void onUpClick(int pos);
}
