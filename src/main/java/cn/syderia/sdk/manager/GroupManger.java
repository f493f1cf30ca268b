/*
 * Forwards group operations to one shared GroupAction and passes each caller's callback straight
 * through: creating and removing groups, adding and removing members and devices, changing a
 * member's role or property, and listing groups and members. The manager keeps no state of its own
 * beyond that action, and results arrive only through the callbacks.
 */
package cn.syderia.sdk.manager;

import cn.syderia.sdk.action.GroupAction;
import cn.syderia.sdk.bean.GroupClient;
import cn.syderia.sdk.bean.GroupInfo;
import cn.syderia.sdk.bean.GroupTypeEnum;
import cn.syderia.sdk.callback.HttpCallback;

import java.util.List;

public class GroupManger {

    private static GroupManger groupManger;

    /**
     * Assigned only inside getInstance, so callers must get the manager there; the constructor
     * leaves this null.
     */
    GroupAction groupAction;


    /**
     * Creates the instance and its action on the first call; every later call returns that same
     * object.
     */
    public static GroupManger getInstance() {

        if (groupManger == null) {

            groupManger = new GroupManger();
            groupManger.groupAction = new GroupAction();
        }


        return groupManger;
    }


    public void addGroup(String groupname, GroupTypeEnum groupTypeEnum, HttpCallback<GroupInfo> callback) {


        groupAction.addGroup(groupname, groupTypeEnum, callback);
    }


    public void addGroupClient(String user_id, String groupid, HttpCallback<Object> callback) {

        groupAction.addGroupClient(user_id, groupid, callback);
    }

    public void addGroupDevice(String device_uuid, String gro_id, HttpCallback<Object> callback) {

        groupAction.addGroupDevice(device_uuid, gro_id, callback);
    }


    public void removeGroupClient(String groupid, String user_id, HttpCallback<Object> callback) {


        // The action receives user_id first and groupid second, the reverse of this method's
        // parameter order.
        groupAction.removeGroupClient(user_id, groupid, callback);
    }


    public void removeGroup(String groupid, HttpCallback<Object> callback) {

        groupAction.removeGroup(groupid, callback);


    }

    public void GroupChangeAdmin(String groupid, String user_id, HttpCallback<Object> callback) {
        // Forwards to the action's groupChangeRole with the group id and user id in the order
        // received.
        groupAction.groupChangeRole(groupid, user_id, callback);


    }


    public void getGroupClient(String groupid, HttpCallback<List<GroupClient>> callback) {

        groupAction.getGroupClient(groupid, callback);
    }


    public void updateGroupClientProperty(String group_uuid, String user_uuid, String property, HttpCallback<Object> callback) {

        groupAction.updateGroupClientProperty(group_uuid, user_uuid, property, callback);
    }


    public void getGroupUserClients(String groupid, HttpCallback<List<GroupClient>> callback) {
        groupAction.getGroupUserClients(groupid, callback);

    }


    public void getGroups(String user_uuid, HttpCallback<List<GroupInfo>> callback) {

        groupAction.getGroups(user_uuid, callback);
    }


}
