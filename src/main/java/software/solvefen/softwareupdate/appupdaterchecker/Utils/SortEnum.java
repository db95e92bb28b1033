package software.solvefen.softwareupdate.appupdaterchecker.Utils;

/**
 * The period a usage query covers, chosen by a day number: 0 today, 1 yesterday.
 */
public enum SortEnum {
    TODAY,
    YESTERDAY;

    public static SortEnum getSortEnum(int day) {
        return day == 1 ? YESTERDAY : TODAY;
    }
}
