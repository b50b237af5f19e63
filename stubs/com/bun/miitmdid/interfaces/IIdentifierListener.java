/* Stand-in for the MIIT/MSA OAID SDK: listener that receives the device ids. */
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void onSupport(IdSupplier idSupplier);
}
