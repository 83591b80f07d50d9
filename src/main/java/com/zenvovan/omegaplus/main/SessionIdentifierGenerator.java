package com.zenvovan.omegaplus.main;

import java.math.BigInteger;
import java.security.SecureRandom;

/**
 * Random identifiers; ProfileActivity keeps the first 6 characters as the device id.
 */
public class SessionIdentifierGenerator {
    private static SecureRandom random = new SecureRandom();

    public static String nextSessionId() {
        return new BigInteger(130, random).toString(32);
    }
}
