// Stand-in for lazysodium's old-package Random interface (libsodium's randombytes),
// as HybridSodiumKeyStore uses it; the work is done by the served com.goterl:lazysodium-java.
package com.goterl.lazycode.lazysodium.interfaces;

public interface Random {

    /** A fresh random nonce of the given length. */
    byte[] nonce(int size);
}
