/*
 * Holds a book's title, author, publisher and cover URL. coverUrl can be set but has no getter,
 * and as a private field it cannot be read by subclasses either.
 */
package com.elnoren.cloud;

public class BookInfo {

    private String title;
    private String author;
    private String publisher;
    private String coverUrl;


    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getPublisher() {
        return publisher;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }
}
