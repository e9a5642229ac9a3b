/*
 * Paging and keyword filter for task searches; UserScheduleTaskController skips paging when page
 * or count is below 1, and ignores an empty keyword.
 */
package com.fr.schedule.feature.service.restriction;

/**
 * 任务查询条件：页码、每页条数和关键字
 */
public class TaskRestriction extends BaseRestriction {
    /**
     * One-based: page 3 with count 20 skips 40 tasks and returns up to 20.
     */
    private int page;
    private int count;
    private String keyword;

    public TaskRestriction() {
    }

    public TaskRestriction(int page, int count, String keyword) {
        this.page = page;
        this.count = count;
        this.keyword = keyword;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
