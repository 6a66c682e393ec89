/*
 * Computes the 32-bit MurmurHash3 (x86 variant) of the first length bytes of data with the given
 * seed, masked to a non-negative int. data must hold at least length bytes. GAID_BUCKET_SEED is
 * the seed used when bucketing advertising ids.
 */
package com.xiaomi.ad.mediationconfig.internal.utils;

public class HashUtils {
    public static final int GAID_BUCKET_SEED = 131;
    public static int murmurHash(byte[] data, int length, int seed) {
        int c1 = 0xcc9e2d51;
        int c2 = 0x1b873593;

        int h1 = seed;
        // Example: length 7 gives roundedEnd 4, so one 4-byte block is mixed in the loop and the
        // switch handles the 3 tail bytes.
        int roundedEnd = length & 0xfffffffc;  // round down to 4 byte block

        // Each block is read little-endian. The top byte needs no 0xff mask because shifting it
        // left by 24 pushes its sign-extension bits out.
        for (int i = 0; i < roundedEnd; i += 4) {
            // little endian load order
            int k1 = (data[i] & 0xff) | ((data[i + 1] & 0xff) << 8) | ((data[i + 2] & 0xff) << 16) | (data[i + 3] << 24);
            k1 *= c1;
            k1 = (k1 << 15) | (k1 >>> 17);  // ROTL32(k1,15);
            k1 *= c2;

            h1 ^= k1;
            h1 = (h1 << 13) | (h1 >>> 19);  // ROTL32(h1,13);
            h1 = h1 * 5 + 0xe6546b64;
        }

        // tail
        int k1 = 0;

        // Cases fall through, so 3 remaining bytes fill bits 16..23, 8..15 and 0..7 before a
        // single mix; with 0 remaining the tail is skipped.
        switch (length & 0x03) {
            case 3:
                k1 = (data[roundedEnd + 2] & 0xff) << 16;
                // fallthrough
            case 2:
                k1 |= (data[roundedEnd + 1] & 0xff) << 8;
                // fallthrough
            case 1:
                k1 |= (data[roundedEnd] & 0xff);
                k1 *= c1;
                k1 = (k1 << 15) | (k1 >>> 17);  // ROTL32(k1,15);
                k1 *= c2;
                h1 ^= k1;
        }

        // finalization
        h1 ^= length;

        // fmix
        h1 ^= h1 >>> 16;
        h1 *= 0x85ebca6b;
        h1 ^= h1 >>> 13;
        h1 *= 0xc2b2ae35;
        h1 ^= h1 >>> 16;

        // Clearing the sign bit keeps results in 0..Integer.MAX_VALUE, so a modulo bucket such as
        // % 10000 is never negative.
        return h1 & 0x7fffffff;
    }
}
