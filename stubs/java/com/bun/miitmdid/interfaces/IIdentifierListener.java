// Stand-in for the MSA device-identifier SDK's IIdentifierListener (com.bun.miitmdid.interfaces),
// which no registry serves.
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {

    void onSupport(IdSupplier supplier);
}
