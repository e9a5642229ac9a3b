/*
 * Holds the user names a task is sent to and turns them into an array, logging the array first if
 * asked.
 */
package com.fr.schedule.base.user;

import com.fr.log.FineLoggerFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 任务的接收用户
 */
public class UserGroup {
    /**
     * Starts empty, but setUserNames can replace it with null; createUserNameArray treats null as
     * no users and returns an empty array.
     */
    private List<String> userNames = new ArrayList<String>();

    public UserGroup() {
    }

    public UserGroup(String... names) {
        this.userNames = new ArrayList<String>(Arrays.asList(names));
    }

    /**
     * Returns the live list, so changes the caller makes change this group.
     */
    public List<String> getUserNames() {
        return userNames;
    }

    public void setUserNames(List<String> userNames) {
        this.userNames = userNames;
    }

    public String[] createUserNameArray() {
        return userNames == null ? new String[0] : userNames.toArray(new String[0]);
    }

    /**
     * 同{@link #createUserNameArray()}，并记录用户名
     *
     * @return 用户名数组
     */
    public String[] createUserNameArrayWithLog() {
        String[] names = createUserNameArray();
        FineLoggerFactory.getLogger().info("Schedule users: {}", Arrays.toString(names));
        return names;
    }
}
