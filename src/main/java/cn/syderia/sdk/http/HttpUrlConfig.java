/*
 * Holds the cloud's base URL and the relative API paths that HttpManager appends to it. init()
 * must run once with any Context of the app before a request is built, because BASE_URL stays null
 * until then and a request would fail. The paths are grouped into user, device and group calls,
 * and each begins with "/" so it joins the base URL directly.
 */
package cn.syderia.sdk.http;

import android.content.Context;

/**
 * The cloud's API paths. The host and port come from the app setting cloud_host / cloud_http_port.
 */
public class HttpUrlConfig {

    public static String BASE_URL;

    public static void init(Context context) {
        android.content.res.Resources res = context.getResources();
        String pkg = context.getPackageName();
        // getIdentifier looks the names up in the app's own package, so the app must define a
        // string cloud_host and an integer cloud_http_port; a missing one gives identifier 0, and
        // getString or getInteger then throws Resources.NotFoundException. The scheme is always
        // plain http.
        BASE_URL = "http://" + res.getString(res.getIdentifier("cloud_host", "string", pkg)) + ":"
                + res.getInteger(res.getIdentifier("cloud_http_port", "integer", pkg));
    }

    // user
    public static final String URL_USER_REGISTER = "/v1/user/register";
    /**
     * The user paths cover registration, login and logout, password reset by old password or by
     * verification code, client and extra-property updates, third-party login, sending and
     * checking verification codes, and friend lists.
     */
    public static final String URL_USER_LOGIN = "/v1/user/login";
    public static final String URL_USER_LOGOUT = "/v1/user/logout";
    public static final String URL_USER_RESET_PASSWORD = "/v1/user/reset-password";
    public static final String URL_RESET_PASSWORD_BY_VERIFY = "/v1/user/reset-password-by-verify";
    public static final String URL_USER_UPDATE_CLIENT = "/v1/user/update-client";
    public static final String URL_UPDATE_USER_EXTRA_PROPERTY = "/v1/user/update-extra-property";
    public static final String URL_THIRD_USER_LOGIN = "/v1/user/third-login";
    /**
     * Verification codes have a send path and a separate check path, and reset-password-by-verify
     * is a third path again.
     */
    public static final String URL_POST_SEND_VERIFY = "/v1/verify/send";
    public static final String URL_POST_CHECK_VERIFY = "/v1/verify/check";
    public static final String URL_POST_ADD_FRIEND = "/v1/friend/add";
    public static final String URL_GET_FRIEND = "/v1/friend/list";
    public static final String URL_POST_DEL_FRIEND = "/v1/friend/delete";

    // device
    public static final String URL_DEVICE_BIND = "/v1/device/bind";
    /**
     * The device paths cover binding and unbinding, bound users and bind status, admin change and
     * nicknames, properties, positions, attribute data, guard areas, file upload, a watch's groups
     * and its friends.
     */
    public static final String URL_DEVICE_UNBIND = "/v1/device/unbind";
    public static final String URL_DEVICE_UNBIND_ALL = "/v1/device/unbind-all";
    public static final String URL_GET_USER_DEVICES = "/v1/device/user-devices";
    public static final String URL_GET_DEVICE_BIND_USERS = "/v1/device/bind-users";
    public static final String URL_DEVICE_GET_BIND_STATUS = "/v1/device/bind-status";
    public static final String URL_DEVICE_GET_DEVICE = "/v1/device/get";
    public static final String URL_DEVICE_CHANGE_ADMIN = "/v1/device/change-admin";
    public static final String URL_DEVICE_UPDATE_BIND_NICK = "/v1/device/update-bind-nick";
    public static final String URL_POST_UPDATE_BINDER_NICK = "/v1/device/update-binder-nick";
    public static final String URL_POST_EDIT_DEVICE_NICK = "/v1/device/edit-nick";
    public static final String URL_DEVICE_UPDATE_PROPERTY = "/v1/device/update-property";
    public static final String URL_DEVICE_UPDATE_MULTIPLE_PROPERTY = "/v1/device/update-multiple-property";
    public static final String URL_DEVICE_GET_PROPERTY = "/v1/device/property";
    /**
     * The last position and the position history are two separate calls; DevicePosition holds one
     * entry with its time in seconds.
     */
    public static final String URL_DEVICE_GET_LAST_POSITION = "/v1/device/last-position";
    public static final String URL_DEVICE_GET_POSITION_HISTORY = "/v1/device/position-history";
    public static final String URL_GET_ALL_ATTR_DATA = "/v1/device/all-attr";
    public static final String URL_GET_ATTR_DATA = "/v1/device/attr";
    public static final String URL_SET_ATTR_DATA = "/v1/device/set-attr";
    public static final String URL_GET_DATAS = "/v1/device/datas";
    public static final String URL_ADD_DATAS = "/v1/device/add-data";
    public static final String URL_POST_ADD_GURAD = "/v1/guard/add";
    public static final String URL_POST_GET_GUARD_DATA = "/v1/guard/list";
    public static final String URL_POST_UPDATE_GURAD = "/v1/guard/update";
    public static final String URL_POST_DEL_GUARD = "/v1/guard/delete";
    /**
     * Upload is under /v1/file rather than /v1/device, and HttpManager.postFile sends a multipart
     * body in part "file" to whatever path it is given.
     */
    public static final String URL_POST_UPLOAD_FILE = "/v1/file/upload";
    public static final String URL_POST_CREATE_DEFAULT_DEVICE_GROUP = "/v1/device/create-default-group";
    public static final String URL_GET_DEFAULT_DEVICE_GROUP = "/v1/device/default-group";
    public static final String URL_GET_DEVICE_GROUPS = "/v1/device/groups";
    public static final String URL_POST_DEVICE_OUT_FROM_GROUP = "/v1/device/out-of-group";
    public static final String URL_POST_ADD_FRIEND_TO_DEVICE = "/v1/device/add-friend";
    public static final String URL_POST_DELETE_FRIEND_FROM_DEVICE = "/v1/device/delete-friend";

    // group
    public static final String URL_POST_ADD_GROUP = "/v1/group/add";
    /**
     * The group paths add and remove push groups, add users or devices as members, change a
     * member's role, list members, user members or groups, and update a member's property.
     */
    public static final String URL_POST_REMOVE_GROUP = "/v1/group/remove";
    public static final String URL_POST_ADD_GROUP_CLIENT = "/v1/group/add-client";
    public static final String URL_POST_ADD_GROUP_DEVICE = "/v1/group/add-device";
    public static final String URL_POST_REMOVE_GROUP_CLIENT = "/v1/group/remove-client";
    public static final String URL_POST_GROUP_CHANGE_ROLE = "/v1/group/change-role";
    public static final String URL_GET_GROUP_CLIENT = "/v1/group/clients";
    public static final String URL_GET_GROUP_USER_CLIENTS = "/v1/group/user-clients";
    public static final String URL_UPDATE_GROUP_CLIENT_PROPERTY = "/v1/group/update-client-property";
    public static final String URL_GET_GROUPS = "/v1/group/list";
}
