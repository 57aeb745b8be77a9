package com.ixtavio.cmn.an.crypt;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.SecureRandomSpi;

/**
 * The "Crypto" provider's SHA1PRNG, which Android 7 dropped: a seeded generator gives the same
 * bytes for the same seed, so AesTool derives the same key from the same password.
 */
public final class CryptoProvider extends Provider {

    public CryptoProvider() {
        super("Crypto", 1.0, "SHA1PRNG SecureRandom");
        // Maps this provider's SHA1PRNG to the inner class by name, so the class needs a public
        // no-argument constructor.
        put("SecureRandom.SHA1PRNG", Sha1Prng.class.getName());
        put("SecureRandom.SHA1PRNG ImplementedIn", "Software");
    }

    /** state = SHA1(seed); each block is SHA1(state), then state += block + 1. */
    public static final class Sha1Prng extends SecureRandomSpi {
        private final MessageDigest mDigest;
        private byte[] mState;
        private byte[] mBlock;
        private int mUsed;

        public Sha1Prng() throws NoSuchAlgorithmException {
            mDigest = MessageDigest.getInstance("SHA-1");
        }

        @Override
        protected synchronized void engineSetSeed(byte[] seed) {
            // A reseed mixes the old state in rather than replacing it: the new state is SHA1(old
            // state followed by seed).
            if (mState != null) {
                mDigest.update(mState);
            }
            mState = mDigest.digest(seed);
            mBlock = null;
        }

        @Override
        protected synchronized void engineNextBytes(byte[] bytes) {
            if (mState == null) {
                // An unseeded generator seeds itself with 20 fresh bytes, one SHA-1 length, so its
                // output is not repeatable.
                engineSetSeed(java.security.SecureRandom.getSeed(20));
            }
            for (int i = 0; i < bytes.length; i++) {
                if (mBlock == null || mUsed == mBlock.length) {
                    mBlock = mDigest.digest(mState);
                    // Adds block + 1 to the state as one 20-byte number, lowest byte first; the
                    // final carry is dropped.
                    int carry = 1;
                    for (int j = 0; j < mState.length; j++) {
                        int v = (mState[j] & 0xff) + (mBlock[j] & 0xff) + carry;
                        mState[j] = (byte) v;
                        carry = v >> 8;
                    }
                    mUsed = 0;
                }
                // Each block yields 20 output bytes before the next block is made.
                bytes[i] = mBlock[mUsed++];
            }
        }

        @Override
        protected byte[] engineGenerateSeed(int numBytes) {
            return java.security.SecureRandom.getSeed(numBytes);
        }
    }
}
