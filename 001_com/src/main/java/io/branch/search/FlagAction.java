package io.branch.search;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * A descriptor of an action changing
 * the {@link SearchFlags.Flag} set.
 *
 * <p>
 * The {@link SearchFlags} instance
 * will typically have a map
 *
 * URL to FlagAction
 */
public abstract class FlagAction {

    /**
     * Remove specified flags from
     * the flags set upon the action
     * application.
     *
     * <p>
     * Operation cost: {@code O(flags.length)}
     *
     * @param flags flags to remove
     *
     * @return action descriptor
     */
    public static FlagAction removeFlags(SearchFlags.Flag... flags) {
        // The array is copied into a set, so later changes to the array do not affect the action.
        return new RemoveFlagsAction(Arrays.asList(flags));
    }

    /**
     * Add specified flags to
     * the flags set upon the action
     * application.
     *
     * <p>
     * Operation cost: {@code O(flags.length)}
     *
     * @param flags flags to add
     *
     * @return action descriptor
     */
    public static FlagAction addFlags(SearchFlags.Flag... flags) {
        return new AddFlagsAction(Arrays.asList(flags));
    }

    /**
     * Apply this action on specified flags.
     *
     * @param flags flags to apply action on
     */
    public abstract void applyTo(Set<SearchFlags.Flag> flags);

    public static class RemoveFlagsAction extends FlagAction {

        public final Set<SearchFlags.Flag> flags;

        public RemoveFlagsAction(Collection<SearchFlags.Flag> flags) {
            this.flags = new HashSet<>(flags);
        }

        @Override
        public void applyTo(Set<SearchFlags.Flag> flags) {
            // Flags that are not present are ignored.
            flags.removeAll(this.flags);
        }
    }

    public static class AddFlagsAction extends FlagAction {

        public final Set<SearchFlags.Flag> flags;

        public AddFlagsAction(Collection<SearchFlags.Flag> flags) {
            this.flags = new HashSet<>(flags);
        }

        @Override
        public void applyTo(Set<SearchFlags.Flag> flags) {
            // Adding a flag that is already enabled has no effect.
            flags.addAll(this.flags);
        }
    }
}
