package com.bun.miitmdid.interfaces;

/** Stand-in for the MSA identifier SDK: receives the identifiers that InitSdk found. */
public interface IIdentifierListener {
    void onSupport(IdSupplier supplier);
}
