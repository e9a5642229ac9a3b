// Stand-in for the platform's query condition: restrictions joined by AND, plus paging.
package com.fr.stable.query.condition;

import com.fr.stable.query.restriction.Restriction;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class QueryCondition {
    private final List<Restriction> restrictions = new ArrayList<>();
    private long skip;
    private long count;

    public QueryCondition addRestriction(Restriction restriction) {
        restrictions.add(restriction);
        return this;
    }

    public QueryCondition skip(long skip) {
        this.skip = skip;
        return this;
    }

    public QueryCondition count(long count) {
        this.count = count;
        return this;
    }

    public QueryCondition convertRestrictionColumnNames(Map<String, String> columns) {
        QueryCondition converted = new QueryCondition().skip(skip).count(count);
        for (Restriction restriction : restrictions) {
            converted.addRestriction(restriction.rename(columns));
        }
        return converted;
    }

    public long getSkip() {
        return skip;
    }

    public long getCount() {
        return count;
    }

    public boolean matches(Object bean) {
        for (Restriction restriction : restrictions) {
            if (!restriction.matches(bean)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public String toString() {
        return "QueryCondition{restrictions=" + restrictions + ", skip=" + skip + ", count=" + count + "}";
    }
}
