/*
 * Declares two no-argument callbacks a container implements: one for updating dynamic icon state
 * and one for finishing that update.
 */
package net.ixlalor.launcher.dynamicicon;

public interface IDynamicIconContainer {
    void updateDynamicIconState();

    void finishUpdateDynamicIconState();
}
