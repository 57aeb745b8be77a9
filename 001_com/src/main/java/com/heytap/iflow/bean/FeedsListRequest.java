/*
 * Bundles feed list request parameters as plain public fields with Java default values.
 */
package com.heytap.iflow.bean;

public class FeedsListRequest {

    public int refreshTimes;

    public int subRefreshTimes;

    public boolean forceLocal;

    public String lastDocId;

    public boolean isAuto;

    public boolean isHomePage;
}
