/*
 * Four identical lookup tables indexed by SearchType ordinal, filled once when the class loads.
 * LocalSearch maps to 1, RemoteSearch to 2, and any other constant keeps the default 0, so code
 * can switch on table[type.ordinal()].
 */
package io.branch.search;

/**
 * Switch tables over {@link SearchType}.
 */
public final class SearchTypeSwitchMap {
    /**
     * Sized from values().length so every ordinal is a valid index.
     */
    public static final int[] $SwitchMap$io$branch$search$SearchType = new int[SearchType.values().length];
    public static final int[] $SwitchMap$io$branch$search$SearchType$;
    public static final int[] $SwitchMap$io$branch$search$SearchType$$;
    public static final int[] $SwitchMap$io$branch$search$SearchType$$$;

    static {
        SearchType localSearch = SearchType.LocalSearch;
        $SwitchMap$io$branch$search$SearchType[localSearch.ordinal()] = 1;
        SearchType remoteSearch = SearchType.RemoteSearch;
        $SwitchMap$io$branch$search$SearchType[remoteSearch.ordinal()] = 2;
        $SwitchMap$io$branch$search$SearchType$ = new int[SearchType.values().length];
        $SwitchMap$io$branch$search$SearchType$[localSearch.ordinal()] = 1;
        $SwitchMap$io$branch$search$SearchType$[remoteSearch.ordinal()] = 2;
        $SwitchMap$io$branch$search$SearchType$$ = new int[SearchType.values().length];
        $SwitchMap$io$branch$search$SearchType$$[localSearch.ordinal()] = 1;
        $SwitchMap$io$branch$search$SearchType$$[remoteSearch.ordinal()] = 2;
        $SwitchMap$io$branch$search$SearchType$$$ = new int[SearchType.values().length];
        $SwitchMap$io$branch$search$SearchType$$$[localSearch.ordinal()] = 1;
        $SwitchMap$io$branch$search$SearchType$$$[remoteSearch.ordinal()] = 2;
    }
}
