/*
 * Holds three strings on top of Message. The fields are public as well as having getters and
 * setters, so other code can change them without going through the setters. toString prints them
 * in the order text, url, suijima.
 */
package org.oblator.com.entity;

/**
 * 我的二维码
 */
public class MyDimensionalInfo extends Message {
    public String suijima;
    public String text;
    public String url;

    public String getSuijima() {
        return suijima;
    }

    public void setSuijima(String suijima) {
        this.suijima = suijima;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return "MyDimensionalInfo [text=" + text + ", url=" + url
                + ", suijima=" + suijima + "]";
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
