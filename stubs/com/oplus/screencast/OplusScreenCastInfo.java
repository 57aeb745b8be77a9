// Stand-in for the OS vendor's framework class com.oplus.screencast.OplusScreenCastInfo (not in
// android-all): the screen-cast state record its Parcelable creator builds.
package com.oplus.screencast;

public class OplusScreenCastInfo {
}
