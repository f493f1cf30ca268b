/*
 * Holds a single integer id, exposed through a plain getter and setter.
 */
package cn.syderia.sdk.bean;

public class AddFenceRetureData {
    int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

}
