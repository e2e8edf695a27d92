/*
 * The field is non-final, so readers get the value of the copy actually loaded, never an inlined
 * constant.
 */
package com.q1.mender.loader;

/**
 * Marker read by name after a dex patch is put in front of the class loader: the base app's copy
 * says false, a patch's copy of this class says true.
 */
public class MenderTestDexLoad {

    public static boolean isPatch = false;
}
