// Stand-in for the OS vendor's framework class com.oplus.orms.info.OrmsSaParam (not in android-all):
// a scene action for the resource manager: the package, the action name and its timeout in ms.
package com.oplus.orms.info;

public class OrmsSaParam {
    public final String scene;
    public final String action;
    public final int timeout;

    public OrmsSaParam(String scene, String action, int timeout) {
        this.scene = scene;
        this.action = action;
        this.timeout = timeout;
    }
}
