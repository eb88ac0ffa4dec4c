/*
 * Extends the basic book record with a subtitle, a secondary author and publisher, a thumbnail URL
 * and integer values for page size and count, start and end page, font size, line spacing and
 * flags. Each of these fields has a plain getter and setter.
 */
package com.elnoren.cloud;

public class BookDetail extends BookInfo {
    private String subtitle;
    private String subAuthor;
    private String subPublisher;
    private String thumbnailUrl;
    /**
     * The ints start at zero, and the setters store whatever they receive, with no check that
     * endPage is at least startPage or that a count is positive.
     */
    private int pageSize;
    private int pageCount;
    private int startPage;
    private int endPage;
    private int fontSize;
    private int lineSpacing;
    /**
     * Kept as a raw int; no bit meanings are defined in this class.
     */
    private int flags;

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getSubAuthor() {
        return subAuthor;
    }

    public void setSubAuthor(String subAuthor) {
        this.subAuthor = subAuthor;
    }

    public String getSubPublisher() {
        return subPublisher;
    }

    public void setSubPublisher(String subPublisher) {
        this.subPublisher = subPublisher;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public int getStartPage() {
        return startPage;
    }

    public void setStartPage(int startPage) {
        this.startPage = startPage;
    }

    public int getEndPage() {
        return endPage;
    }

    public void setEndPage(int endPage) {
        this.endPage = endPage;
    }

    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public int getLineSpacing() {
        return lineSpacing;
    }

    public void setLineSpacing(int lineSpacing) {
        this.lineSpacing = lineSpacing;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }
}
