package io.branch.search;

/**
 * Flag manager interface.
 *
 * <p>
 * The manager keeps track of enabled
 * and disabled flags. The enabled flags
 * can be independently toggled back and
 * forth and thus programmatically enable/disable
 * some functionality.
 *
 * <p>
 * The flag actions can be recognized
 * from an arbitrary data and the flags
 * can be changed at the runtime.
 *
 * <p>
 * The flags can be controlled via {@link BranchLocalSearchRequest}.
 */
public interface SearchFlags {

    /**
     * Applies any flag action encoded in the request.
     */
    void handleRequest(BranchLocalSearchRequest request);

    /**
     * Returns whether the flag is currently in the enabled set.
     */
    boolean isEnabled(Flag flag);

    enum Flag {
        /**
         * Use when local result names should contain debug info.
         */
        DEBUG_INFO_IN_LOCAL_RESULT_NAMES,
        /**
         * Use when the local search fallback should be forced.
         */
        FORCE_LOCAL_SEARCH_FALLBACK;
    }

}
