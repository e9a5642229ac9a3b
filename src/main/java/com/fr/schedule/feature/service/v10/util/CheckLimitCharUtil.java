/*
 * Reports whether a name holds any of backslash, slash, colon, asterisk, question mark, double
 * quote, angle brackets or pipe; null or empty gives false.
 */
package com.fr.schedule.feature.service.v10.util;

import com.fr.stable.StringUtils;

/**
 * 任务名会作为文件夹名，检查其中是否含有文件夹名不能使用的字符
 */
public class CheckLimitCharUtil {
    private static final String LIMIT_CHARS = "\\/:*?\"<>|";

    public static boolean containLimitChar(String name) {
        if (StringUtils.isEmpty(name)) {
            return false;
        }
        for (char c : name.toCharArray()) {
            if (LIMIT_CHARS.indexOf(c) >= 0) {
                return true;
            }
        }
        return false;
    }
}
