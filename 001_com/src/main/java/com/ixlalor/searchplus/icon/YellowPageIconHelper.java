package com.ixlalor.searchplus.icon;

/**
 * Has no members.
 */
public class YellowPageIconHelper {

}
