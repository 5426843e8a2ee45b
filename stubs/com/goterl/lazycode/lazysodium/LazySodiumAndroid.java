// Stand-in for lazysodium-android's LazySodiumAndroid (old package com.goterl.lazycode.lazysodium,
// which no registry serves any more): the LazySodium of HybridSodiumKeyStore, built on a SodiumAndroid.
package com.goterl.lazycode.lazysodium;

import com.goterl.lazysodium.LazySodiumJava;

public class LazySodiumAndroid extends LazySodium {

    public LazySodiumAndroid(SodiumAndroid sodium) {
        super(new LazySodiumJava(sodium.getSodiumJava()));
    }
}
