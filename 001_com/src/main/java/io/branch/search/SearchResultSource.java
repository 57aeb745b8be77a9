/*
 * Interface for anything that can supply a list of RawSqliteDatabase entries.
 */
package io.branch.search;

import java.util.List;

public interface SearchResultSource {
    List<RawSqliteDatabase> getEntries();
}
