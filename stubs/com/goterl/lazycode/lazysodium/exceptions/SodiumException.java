// Stand-in for lazysodium's old-package SodiumException (com.goterl.lazycode.lazysodium),
// which no registry serves any more; HybridSodiumKeyStore throws it when a libsodium call fails.
package com.goterl.lazycode.lazysodium.exceptions;

public class SodiumException extends Exception {

    public SodiumException(String message) {
        super(message);
    }

    public SodiumException(String message, Throwable cause) {
        super(message, cause);
    }
}
