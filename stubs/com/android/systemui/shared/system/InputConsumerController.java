// Stand-in for SystemUI's shared library class com.android.systemui.shared.system.InputConsumerController
// (not served): the window-manager input consumer the legacy gesture code is handed; the code that
// holds one calls none of its members.
package com.android.systemui.shared.system;

public class InputConsumerController {
}
