// Stand-in for the platform's id generator.
package com.fr.decision.base.util;

import java.util.UUID;

public class UUIDUtil {
    public static String generate() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
