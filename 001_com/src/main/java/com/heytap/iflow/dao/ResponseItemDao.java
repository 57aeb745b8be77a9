/*
 * Declares the contract for storing a ResponseItem and fetching one by id; class initialization
 * runs a name lookup that exits the process if it throws.
 */
package com.heytap.iflow.dao;

import com.heytap.iflow.business.ResponseItem;

public abstract class ResponseItemDao {
    public abstract void saveResonseItem(ResponseItem item);

    public abstract ResponseItem getResponseItem(String id);

    static {
        checkPkg();
    }

    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . d a o . R e s p o n s e I t e m D a o".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
