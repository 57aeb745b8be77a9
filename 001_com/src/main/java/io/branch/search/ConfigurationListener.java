package io.branch.search;

/**
 * Callback that receives a {@link BranchConfiguration}.
 */
public interface ConfigurationListener {
    /**
     * @param config the configuration passed to this listener
     */
    void onConfigure(BranchConfiguration config);
}
