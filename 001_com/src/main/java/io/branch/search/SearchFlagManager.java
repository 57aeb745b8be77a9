package io.branch.search;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * An implementation of {@link SearchFlags} manager interface.
 */
public class SearchFlagManager implements SearchFlags {

    /**
     * Exact-match lookup from a query string to a flag action. The map cannot be modified after
     * static initialisation.
     */
    public static final Map<String, FlagAction> URL_ACTIONS;

    static {
        Map<String, FlagAction> map = new HashMap<>();

        // Put URL -> action mapping into the map below. Each action is a
        // descriptor of a set of flags (DO or DON'T) which will be applied to
        // the flags set of the flag manager.
        // The url is the plain string.
        map.put(
                "branchdebug://true",
                FlagAction.addFlags(Flag.DEBUG_INFO_IN_LOCAL_RESULT_NAMES)
        );
        map.put(
                "branchdebug://false",
                FlagAction.removeFlags(Flag.DEBUG_INFO_IN_LOCAL_RESULT_NAMES)
        );

        map.put(
                "forcelarsfallback://true",
                FlagAction.addFlags(Flag.FORCE_LOCAL_SEARCH_FALLBACK)
        );
        map.put(
                "flf://1",
                FlagAction.addFlags(Flag.FORCE_LOCAL_SEARCH_FALLBACK)
        );
        map.put(
                "forcelarsfallback://false",
                FlagAction.removeFlags(Flag.FORCE_LOCAL_SEARCH_FALLBACK)
        );
        map.put(
                "flf://0",
                FlagAction.removeFlags(Flag.FORCE_LOCAL_SEARCH_FALLBACK)
        );

        map.put(
                "\uD83D\uDC10\uD83D\uDC10\uD83D\uDC1B\uD83D\uDC10",
                FlagAction.addFlags(Flag.DEBUG_INFO_IN_LOCAL_RESULT_NAMES)
        );
        map.put(
                "\uD83D\uDC10\uD83D\uDC10\uD83C\uDF42\uD83D\uDC10",
                FlagAction.addFlags(Flag.FORCE_LOCAL_SEARCH_FALLBACK)
        );
        // This entry removes every flag at once.
        map.put(
                "\uD83D\uDC10\uD83D\uDC10\uD83D\uDC10\uD83D\uDC10",
                FlagAction.removeFlags(Flag.values())
        );

        URL_ACTIONS = Collections.unmodifiableMap(map);
    }

    /**
     * A copy-on-write set, so isEnabled can read it from any thread while actions modify it.
     */
    public final Set<Flag> flags = new CopyOnWriteArraySet<>();

    @Override
    public void handleRequest(BranchLocalSearchRequest request) {
        // The whole query string is the lookup key, so only an exact match toggles flags.
        String query = request.getQuery();
        applyUrl(query);
    }

    public void applyUrl(String url) {
        // Check if url is mapped to some action
        FlagAction action = URL_ACTIONS.get(url);
        // Unknown strings, including null, are ignored.
        if (action != null) {
            // URL has been mapped to action
            // so apply the action on the flag set
            action.applyTo(flags);
        }
    }

    @Override
    public boolean isEnabled(Flag flag) {
        // Check if the flag is enabled
        return flags.contains(flag);
    }
}
