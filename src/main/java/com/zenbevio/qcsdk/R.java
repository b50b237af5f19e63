package com.zenbevio.qcsdk;

public final class R {
    private R() {
    }
}
