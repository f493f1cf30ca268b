/*
 * Two group kinds; the lowercase constant names are also the strings name() returns and valueOf()
 * accepts.
 */
package cn.syderia.sdk.bean;

public enum GroupTypeEnum {
    observer,
    normal
}
