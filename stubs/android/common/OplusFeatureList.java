// Stand-in for the OS vendor's framework class android.common.OplusFeatureList (not in
// android-all): the index of the vendor's framework features.
package android.common;

public class OplusFeatureList {
    public enum OplusIndex {
        IWifiRomUpdateHelper,
        IOplusRedPacketManager
    }
}
