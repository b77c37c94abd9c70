package com.daltetec.xichuangzhu.lean.poetry.model;

import java.io.Serializable;

/**
 * A poem: its title, its author and its content, lines separated by line breaks.
 */
public class Works implements Serializable {

    private String title;
    private String author;
    private String content;

    public Works(String title, String author, String content) {
        this.title = title;
        this.author = author;
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public String getAuthor() {
        return author;
    }

    public String getContent() {
        return content;
    }
}
