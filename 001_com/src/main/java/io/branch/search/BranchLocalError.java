/*
 * Defines the exceptions that local search can report, each identified by its simple class name
 * rather than by a message text, while the database-related ones also carry a detail string in
 * their internal message.
 */
package io.branch.search;

import androidx.annotation.NonNull;

public abstract class BranchLocalError extends Exception {

    public String getInternalMessage() {
        return getMessage();
    }

    @NonNull
    @Override
    public String getMessage() {
        // None of the shown subclasses override this, so each one's message is its own class name,
        // for example "OptedOut".
        return getClass().getSimpleName();
    }

    public final static class Unknown extends BranchLocalError {
    }

    public final static class WasCancelled extends BranchLocalError {
    }

    public final static class OptedOut extends BranchLocalError {
    }

    public final static class EmptyQuery extends BranchLocalError {
    }

    public static class InvalidDB extends BranchLocalError {
        public final String detail;
        public InvalidDB(String detail) { this.detail = detail; }
        @Override
        public String getInternalMessage() {
            // Builds on getMessage, so new DBNotReady("x") yields "DBNotReady: x".
            return super.getInternalMessage() + ": " + detail;
        }
    }

    public static final class DBNotReady extends InvalidDB {
        public DBNotReady(String message) { super(message); }
    }

    public static final class CorruptDB extends InvalidDB {
        protected CorruptDB() { super(null); }
    }
}
