// Stand-in for the platform's user service: admins come from a system property.
package com.fr.decision.webservice.v10.user;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public class UserService {
    private static final UserService INSTANCE = new UserService();

    public static UserService getInstance() {
        return INSTANCE;
    }

    public List<String> getAdminUserIdList() {
        return Arrays.stream(System.getProperty("fine.schedule.admins", "admin").split(","))
                .map(String::trim).filter(id -> !id.isEmpty()).collect(Collectors.toList());
    }
}
