// Stand-in for the OS vendor's framework interface com.oplus.screencast.IOplusScreenCastContentManager
// (not in android-all): the screen-cast content service interface.
package com.oplus.screencast;

public interface IOplusScreenCastContentManager {
}
