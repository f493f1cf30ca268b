/*
 * Carries one url string with a plain getter and setter.
 */
package cn.syderia.sdk.bean;

public class FileReturn {

    String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
