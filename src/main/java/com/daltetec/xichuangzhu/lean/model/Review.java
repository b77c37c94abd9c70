package com.daltetec.xichuangzhu.lean.model;

import java.io.Serializable;

/**
 * An excerpt: its content, and the title and author of the work it comes from.
 */
public class Review implements Serializable {

    private String content;
    private String title;
    private String author;

    public Review(String content, String title, String author) {
        this.content = content;
        this.title = title;
        this.author = author;
    }

    public String getContent() {
        return content;
    }

    public String getTitle() {
        return title;
    }

    public String getAuthor() {
        return author;
    }
}
