// Stand-in for lazysodium-android's SodiumAndroid (the libsodium binding of the old package
// com.goterl.lazycode.lazysodium, which no registry serves any more). Here it holds the binding of
// the served com.goterl:lazysodium-java (SodiumJava: the system's libsodium, else the one bundled
// in that jar, through JNA).
package com.goterl.lazycode.lazysodium;

import com.goterl.lazysodium.SodiumJava;

public class SodiumAndroid {

    private static SodiumJava shared;

    private final SodiumJava sodium;

    public SodiumAndroid() {
        sodium = binding();
    }

    /** The served binding; libsodium is loaded once per class loader. */
    SodiumJava getSodiumJava() {
        return sodium;
    }

    private static synchronized SodiumJava binding() {
        if (shared == null) {
            shared = new SodiumJava();
        }
        return shared;
    }
}
