// Stand-in for lazysodium's old-package Base interface (text <-> bytes helpers),
// as HybridSodiumKeyStore uses it; the work is done by the served com.goterl:lazysodium-java.
package com.goterl.lazycode.lazysodium.interfaces;

public interface Base {

    /** The text as bytes (UTF-8). */
    byte[] bytes(String text);

    /** The bytes as text (UTF-8). */
    String str(byte[] bytes);
}
