// Stand-in for the platform's paged query result.
package com.fr.stable.query.data;

import java.util.ArrayList;
import java.util.List;

public class DataList<T> {
    private List<T> list = new ArrayList<>();
    private long totalCount;

    public DataList<T> list(List<T> list) {
        this.list = list;
        return this;
    }

    public DataList<T> totalCount(long totalCount) {
        this.totalCount = totalCount;
        return this;
    }

    public List<T> getList() {
        return list;
    }

    public long getTotalCount() {
        return totalCount;
    }
}
