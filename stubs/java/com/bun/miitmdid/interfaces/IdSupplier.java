package com.bun.miitmdid.interfaces;

/** Stand-in for the MSA identifier SDK: the identifiers of a device and what it supports. */
public interface IdSupplier {
    boolean isSupported();

    boolean isLimited();

    boolean isSupportRequestOAIDPermission();

    String getOAID();

    String getVAID();

    String getAAID();
}
