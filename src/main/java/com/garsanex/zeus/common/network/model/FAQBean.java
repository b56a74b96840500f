/*
 * Holds one FAQ entry as plain mutable fields with one getter and one setter each, and does no
 * validation or defaulting. Until set, the id reads as 0 and each string reads as null.
 */
package com.garsanex.zeus.common.network.model;

public class FAQBean {

    /**
     * This is a primitive int, so an entry whose id was never set reads as 0, and callers cannot
     * tell a missing id from a zero id.
     */
    private int problemsId;
    private String problemsTitle;
    private String problemsUrl;
    private String problemsMsgUrl;
    private String problemTimeText;

    public int getProblemsId() {
        return problemsId;
    }

    public void setProblemsId(int problemsId) {
        this.problemsId = problemsId;
    }

    public String getProblemsTitle() {
        return problemsTitle;
    }

    public void setProblemsTitle(String problemsTitle) {
        this.problemsTitle = problemsTitle;
    }

    public String getProblemsUrl() {
        return problemsUrl;
    }

    public void setProblemsUrl(String problemsUrl) {
        this.problemsUrl = problemsUrl;
    }

    public String getProblemsMsgUrl() {
        return problemsMsgUrl;
    }

    public void setProblemsMsgUrl(String problemsMsgUrl) {
        this.problemsMsgUrl = problemsMsgUrl;
    }

    public String getProblemTimeText() {
        return problemTimeText;
    }

    public void setProblemTimeText(String problemTimeText) {
        this.problemTimeText = problemTimeText;
    }
}
