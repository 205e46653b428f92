package com.tbruyelle.rxpermissions2;

/**
 * Stand-in for RxPermissions' Permission (com.github.tbruyelle:rxpermissions, which no registry
 * serves): the result of one request, with only the members the app reads.
 */
public class Permission {
    public final boolean granted;
    public final boolean shouldShowRationale;

    public Permission(boolean granted, boolean shouldShowRationale) {
        this.granted = granted;
        this.shouldShowRationale = shouldShowRationale;
    }
}
