// Stand-in for the platform's repackaged Quartz job data map.
package com.fr.third.v2.org.quartz;

import java.util.Map;

public class JobDataMap extends org.quartz.JobDataMap {
    public JobDataMap() {
        super();
    }

    public JobDataMap(Map<?, ?> map) {
        super(map);
    }
}
