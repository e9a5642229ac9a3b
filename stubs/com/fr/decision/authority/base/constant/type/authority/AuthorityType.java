// Stand-in for the platform's authority type.
package com.fr.decision.authority.base.constant.type.authority;

public enum AuthorityType {
    VIEW(1), MANAGE(2);

    private final int value;

    AuthorityType(int value) {
        this.value = value;
    }

    public static AuthorityType fromInteger(int value) {
        for (AuthorityType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return VIEW;
    }
}
