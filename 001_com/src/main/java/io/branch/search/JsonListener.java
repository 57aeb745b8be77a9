/*
 * Callback that receives one JSONObject per accept call.
 */
package io.branch.search;

import org.json.JSONObject;

public interface JsonListener {
    public void accept(JSONObject json);
}
