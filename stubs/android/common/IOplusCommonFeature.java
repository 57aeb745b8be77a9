// Stand-in for the OS vendor's framework interface android.common.IOplusCommonFeature (not in
// android-all): the base of the vendor's framework feature interfaces.
package android.common;

public interface IOplusCommonFeature {
    IOplusCommonFeature getDefault();

    OplusFeatureList.OplusIndex index();
}
