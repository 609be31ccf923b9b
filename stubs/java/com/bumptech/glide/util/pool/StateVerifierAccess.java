// Accessor into Glide's package for com.pelvovan.factory.FactoryPools: StateVerifier.setRecycled is package-private.
package com.bumptech.glide.util.pool;

public final class StateVerifierAccess {
    private StateVerifierAccess() {
    }

    public static void setRecycled(StateVerifier verifier, boolean isRecycled) {
        verifier.setRecycled(isRecycled);
    }
}
