/* Stand-in for the MIIT/MSA OAID SDK: a supplier; the no-arg one is empty (no ids, not supported). */
package com.bun.miitmdid.pojo;

import com.bun.miitmdid.interfaces.IdSupplier;

public class IdSupplierImpl implements IdSupplier {
    private final String oaid;
    private final String vaid;
    private final String aaid;

    public IdSupplierImpl() {
        this(null, null, null);
    }

    public IdSupplierImpl(String oaid, String vaid, String aaid) {
        this.oaid = oaid;
        this.vaid = vaid;
        this.aaid = aaid;
    }

    @Override
    public boolean isSupported() {
        return oaid != null;
    }

    @Override
    public boolean isLimited() {
        // Fixed false in this stub; the SDK's supplier reports whether the user has limited ad
        // tracking.
        return false;
    }

    @Override
    public String getOAID() {
        return oaid;
    }

    @Override
    public String getVAID() {
        return vaid;
    }

    @Override
    public String getAAID() {
        return aaid;
    }

    @Override
    public boolean isSupportRequestOAIDPermission() {
        return false;
    }
}
