// Stand-in for the platform's label service: labels from a system property, indexes in memory.
package com.fr.decision.webservice.v10.label;

import com.fr.decision.label.data.LabelIndex;
import com.fr.stable.query.condition.QueryCondition;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

public class LabelService {
    private static final LabelService INSTANCE = new LabelService();

    private final List<LabelIndex> indexes = new CopyOnWriteArrayList<>();

    public static LabelService getInstance() {
        return INSTANCE;
    }

    public String getLabelIdByName(String name) {
        return labelNames().contains(name) ? labelId(name) : "";
    }

    public void addLabelIndexList(List<LabelIndex> list) {
        indexes.addAll(list);
    }

    public void updateLabelIndexList(List<LabelIndex> list) {
        for (LabelIndex index : list) {
            indexes.removeIf(old -> Objects.equals(old.getRelatedId(), index.getRelatedId()));
        }
        indexes.addAll(list);
    }

    public void deleteLabelIndexByCondition(QueryCondition condition) {
        indexes.removeIf(condition::matches);
    }

    public List<String> getLabelIndexNameListByCondition(QueryCondition condition) {
        List<String> names = new ArrayList<>();
        List<String> known = labelNames();
        for (LabelIndex index : indexes) {
            if (condition.matches(index)) {
                for (String name : known) {
                    if (labelId(name).equals(index.getLabelId())) {
                        names.add(name);
                    }
                }
            }
        }
        return names;
    }

    private static List<String> labelNames() {
        return Arrays.stream(System.getProperty("fine.schedule.labels", "").split(","))
                .map(String::trim).filter(name -> !name.isEmpty()).collect(Collectors.toList());
    }

    private static String labelId(String name) {
        return UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
    }
}
