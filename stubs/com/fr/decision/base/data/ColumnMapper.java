// Stand-in for the platform's column name mapping.
package com.fr.decision.base.data;

import java.util.LinkedHashMap;
import java.util.Map;

public class ColumnMapper {
    private final Map<String, String> map = new LinkedHashMap<>();

    public ColumnMapper(String[] pairs) {
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            map.put(pairs[i], pairs[i + 1]);
        }
    }

    public Map<String, String> getMap() {
        return map;
    }
}
