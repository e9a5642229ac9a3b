// Stand-in for the platform's cluster node: this machine is the only node.
package com.fr.cluster.core;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class ClusterNode {
    private static final ClusterNode LOCAL = new ClusterNode(localId());

    private final String id;

    private ClusterNode(String id) {
        this.id = id;
    }

    public static ClusterNode local() {
        return LOCAL;
    }

    public String getId() {
        return id;
    }

    private static String localId() {
        try {
            return InetAddress.getLocalHost().getHostName();
        } catch (UnknownHostException e) {
            return "local";
        }
    }
}
