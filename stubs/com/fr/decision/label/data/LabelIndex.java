// Stand-in for the platform's label-to-object index row.
package com.fr.decision.label.data;

public class LabelIndex {
    private String relatedId;
    private String labelId;

    public LabelIndex relatedId(String relatedId) {
        this.relatedId = relatedId;
        return this;
    }

    public LabelIndex labelId(String labelId) {
        this.labelId = labelId;
        return this;
    }

    public String getRelatedId() {
        return relatedId;
    }

    public String getLabelId() {
        return labelId;
    }
}
