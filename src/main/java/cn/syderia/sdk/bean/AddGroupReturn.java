/*
 * Holds one package-private String id with no accessors, so only classes in this package or
 * reflection can reach it.
 */
package cn.syderia.sdk.bean;

public class AddGroupReturn {
    String id;
}
