// Stand-in for the platform's database entity base.
package com.fr.stable.db.entity;

public class BaseEntity {
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
