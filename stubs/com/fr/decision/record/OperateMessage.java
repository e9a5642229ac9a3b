// Stand-in for the platform's operation log record.
package com.fr.decision.record;

public class OperateMessage {
    private final String module;
    private final String item;
    private final String target;
    private final String operation;

    private OperateMessage(String module, String item, String target, String operation) {
        this.module = module;
        this.item = item;
        this.target = target;
        this.operation = operation;
    }

    public static OperateMessage build(String module, String item, String target, String operation) {
        return new OperateMessage(module, item, target, operation);
    }

    @Override
    public String toString() {
        return "OperateMessage{module=" + module + ", item=" + item + ", target=" + target + ", operation=" + operation + "}";
    }
}
