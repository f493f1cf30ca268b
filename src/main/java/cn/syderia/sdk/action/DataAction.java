/*
 * Lazily creates one shared DataAction through getInstance; the class has no other members.
 */
package cn.syderia.sdk.action;

/**
 * 与数据有关的操作
 */

public class DataAction {

    private static DataAction instance;

    public DataAction() {

    }

    public static DataAction getInstance(){
        if (instance == null){
            instance = new DataAction();
        }
        return  instance;
    }
}
