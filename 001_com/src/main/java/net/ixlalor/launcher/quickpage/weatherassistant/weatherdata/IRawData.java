/*
 * Contract for objects that fill their own fields from a JSON object.
 */
package net.ixlalor.launcher.quickpage.weatherassistant.weatherdata;

import org.json.JSONObject;

public interface IRawData {

    void toData(JSONObject jsonObject);

}
