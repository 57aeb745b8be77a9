package com.heytap.statistics.storage;

import java.util.Arrays;
import java.util.List;

/**
 * Tables of NearMeSTAT.db (as DatabaseHelper creates them) and their URI codes in
 * StatisticsContentProvider, position by position.
 */
public class DBConstants {
    public static final String[] TABLES = {
            "table_action", "table_app_start", "table_app_log", "table_page_visit", "table_exception",
            "table_special_app_start", "table_download_action_app", "table_base_event", "common_info",
            "common_info_not_verify", "table_balance_of_account"};

    /**
     * Code i+1 belongs to TABLES[i], e.g. 8 to table_base_event; both lists must keep the same
     * order and length.
     */
    public static final List<Integer> TABLES_FLAG = Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11);
}
