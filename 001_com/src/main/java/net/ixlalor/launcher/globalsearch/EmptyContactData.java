/*
 * A ContactData with an empty id and name and no photo or intent.
 */
package net.ixlalor.launcher.globalsearch;

public class EmptyContactData extends ContactData {
    public EmptyContactData() {
        super("", "", null, null);
    }
}
