/*
 * Holds one eagerly created BranchKeyState, shared through getInstance.
 */
package io.branch.search;

public final class SingletonHolder2 {

    public static final BranchKeyState instance = new BranchKeyState();
    public static final BranchKeyState getInstance() {
        return instance;
    }

}
