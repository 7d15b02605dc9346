/*
 * Mutable data holder for a home-screen entry. It has no checks, and its fields stay 0 or null
 * until set.
 */
package com.valsadex.uirelated.maincontrolpage.homepage.bean;

/**
 * 主界面功能列表的一项: icon, title and prompt.
 */
public class FunctionBean {

    /**
     * An int, 0 until setImg is called.
     */
    private int img;
    private String title;
    private String prompt;

    public int getImg() {
        return img;
    }

    public void setImg(int img) {
        this.img = img;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPrompt() {
        return prompt;
    }

    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }
}
