package com.fenvezo.union;

/** Supplies the device's OAID, which the host app reads from its own provider. */
public interface OaidProvider {
    String getOaid();
}
