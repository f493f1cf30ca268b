/*
 * Defines string constants for group user and request events and one int constant, DEV_NULL, all
 * public and static.
 */
package com.yunos.childwatch.model;

public class GlobalConst {

    public static final String GROUP_USER_EDIT = "idc.group.userEdit";
    public static final String GROUP_USER_EXIT = "idc.group.userExit";
    public static final String GROUP_REQUEST_ADD = "idc.request.add";
    public static final String GROUP_REQUEST_EDIT = "idc.request.edit";
    public static final String GROUP_USER_ADD = "idc.group.adminAdduser";
    public static final String GROUP_USER_DELETE = "idc.group.userDelete";

    public final static int DEV_NULL = -100;

}
