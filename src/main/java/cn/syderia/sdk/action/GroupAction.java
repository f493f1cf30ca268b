/*
 * Wraps the group endpoints of the cloud API. Each method copies its arguments into a string map
 * and sends it through HttpManager's post2 or get2 to a URL constant from HttpUrlConfig. A Gson
 * TypeToken for BaseModel of the expected payload tells HttpManager how to parse the response
 * envelope. A CallCloudCallback2 adapter then hands the payload to the caller's onSuccess, or
 * pulls the error code and message out of the model for onFail. The class has no fields, so calls
 * are independent and results arrive only through the callbacks.
 */
package cn.syderia.sdk.action;

import cn.syderia.sdk.bean.BaseModel;
import cn.syderia.sdk.bean.GroupClient;
import cn.syderia.sdk.bean.GroupInfo;
import cn.syderia.sdk.bean.GroupTypeEnum;
import cn.syderia.sdk.callback.CallCloudCallback2;
import cn.syderia.sdk.callback.HttpCallback;
import cn.syderia.sdk.http.HttpManager;
import cn.syderia.sdk.http.HttpUrlConfig;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 与组相关的操作
 */

public class GroupAction {

    /**
     * 新建座
     * @param name
     * @param groupType
     * @param callback
     */
    public void  addGroup(String name, GroupTypeEnum groupType, final HttpCallback<GroupInfo> callback){

        Map<String, String> map = new HashMap<>();
        map.put("name", name);

        // Only the two listed group types add a "type" parameter; any other GroupTypeEnum value,
        // or null (== does not dereference it), sends the request with just the name.
        if(groupType == GroupTypeEnum.normal ){
            map.put("type", "normal");
        }else if(groupType == GroupTypeEnum.observer){
            map.put("type", "observer");
        }
        //请求
        HttpManager.getInstance().post2(HttpUrlConfig.URL_POST_ADD_GROUP, map,
                new TypeToken<BaseModel<GroupInfo>>(){}.getType(), new CallCloudCallback2<GroupInfo>() {
                    // onSuccess receives the GroupInfo already unpacked from the BaseModel
                    // envelope; the anonymous TypeToken subclass is what keeps
                    // BaseModel<GroupInfo> visible to Gson at runtime, since erasure would
                    // otherwise leave only BaseModel.
                    @Override
                    public void onSuccess(GroupInfo data) {
                        callback.onSuccess(data);
                    }

                    @Override
                    public void onFail(BaseModel<GroupInfo> model) {
                        // A failure reaches the caller only when the model carries an error
                        // object; if getError() is null, neither onSuccess nor onFail is called.
                        if (model.getError() != null){
                            callback.onFail(model.getError().getCode(), model.getError().getMessage());
                        }
                    }
                });


    }

    /**
     * 将用户加入某个座中
     * @param client_id
     * @param groupid
     * @param callback
     */
    public void addGroupClient(final String client_id, final String groupid, final HttpCallback<Object> callback){
        // Sends the member's client_id and the target groupid; addGroupDevice posts the same two
        // keys and differs only in its URL.
        Map<String, String> map = new HashMap<>();
        map.put("client_id",client_id);
        map.put("groupid", groupid);

        HttpManager.getInstance().post2(HttpUrlConfig.URL_POST_ADD_GROUP_CLIENT, map,
                new TypeToken<BaseModel<Object>>(){}.getType(), new CallCloudCallback2<Object>() {
                    @Override
                    public void onSuccess(Object data) {
                        callback.onSuccess(data);
                    }

                    @Override
                    public void onFail(BaseModel<Object> model) {
                        // Same guard as addGroup: a failure model without an error object is not
                        // passed on.
                        if (model.getError() != null){
                            callback.onFail(model.getError().getCode(), model.getError().getMessage());
                        }
                    }
                });
    }


    /**
     * 将设备加入群组中
     * @param client_id
     * @param groupid
     * @param callback
     */
    public void addGroupDevice(String client_id, String groupid, final HttpCallback<Object> callback){
        // A device is identified by a client_id just like a member; only URL_POST_ADD_GROUP_DEVICE
        // distinguishes this request from addGroupClient.
        Map<String, String> map = new HashMap<>();
        map.put("client_id", client_id);
        map.put("groupid", groupid);
        HttpManager.getInstance().post2(HttpUrlConfig.URL_POST_ADD_GROUP_DEVICE, map,
                new TypeToken<BaseModel<Object>>(){}.getType(), new CallCloudCallback2<Object>() {
                    @Override
                    public void onSuccess(Object data) {
                        callback.onSuccess(data);
                    }

                    @Override
                    public void onFail(BaseModel<Object> model) {
                        if (model.getError() != null){
                            callback.onFail(model.getError().getCode(), model.getError().getMessage());
                        }
                    }
                });
    }

    /**
     * 移除座中某个成员
     * @param client_id
     * @param groupid
     * @param callback
     */
    public void removeGroupClient(String client_id, String groupid, final HttpCallback<Object> callback){

        // Same two parameters as addGroupClient, posted to the remove endpoint.
        Map<String, String> map = new HashMap<>();
        map.put("client_id", client_id);
        map.put("groupid", groupid);
        HttpManager.getInstance().post2(HttpUrlConfig.URL_POST_REMOVE_GROUP_CLIENT, map,
                new TypeToken<BaseModel<Object>>(){}.getType(), new CallCloudCallback2<Object>() {
                    @Override
                    public void onSuccess(Object data) {
                        callback.onSuccess(data);
                    }

                    @Override
                    public void onFail(BaseModel<Object> model) {
                        // Reads the code and message from getError() directly, without the null
                        // guard used in addGroup.
                        callback.onFail(model.getError().getCode(), model.getError().getMessage());
                    }
                });
    }

    /**
     * 删除座
     * @param groupid
     * @param callback
     */
    public void removeGroup(String groupid, final HttpCallback<Object> callback){
        // Only the groupid is sent, so the request targets the whole group rather than one member.
        Map<String, String> map = new HashMap<>();
        map.put("groupid", groupid);
        HttpManager.getInstance().post2(HttpUrlConfig.URL_POST_REMOVE_GROUP, map,
                new TypeToken<BaseModel<Object>>(){}.getType(), new CallCloudCallback2<Object>() {
                    @Override
                    public void onSuccess(Object data) {
                        callback.onSuccess(data);
                    }

                    @Override
                    public void onFail(BaseModel<Object> model) {
                        callback.onFail(model.getError().getCode(), model.getError().getMessage());
                    }
                });
    }

    /**
     * 将某个成员从群主改为某个成员
     * @param groupid
     * @param client_id
     * @param callback
     */
    public void groupChangeRole(String groupid, String client_id, final HttpCallback<Object> callback){
        // The parameters come in the order groupid then client_id, the reverse of the other member
        // calls, while the map keys stay the same; swapping the arguments would put each id under
        // the wrong key with no error here.
        Map<String, String> map = new HashMap<>();
        map.put("client_id", client_id);
        map.put("groupid", groupid);
        HttpManager.getInstance().post2(HttpUrlConfig.URL_POST_GROUP_CHANGE_ROLE, map,
                new TypeToken<BaseModel<Object>>(){}.getType(), new CallCloudCallback2<Object>() {
                    @Override
                    public void onSuccess(Object data) {
                        callback.onSuccess(data);
                    }

                    @Override
                    public void onFail(BaseModel<Object> model) {
                        if (model.getError() != null){
                            callback.onFail(model.getError().getCode(), model.getError().getMessage());
                        }
                    }
                });
    }

    /**
     * 获取座中的设备和成员信息
     * @param groupid
     * @param callback
     */
    public void getGroupClient(String groupid, final HttpCallback<List<GroupClient>> callback){
        // The payload is parsed as a List<GroupClient> and handed to onSuccess as is.
        Map<String, String> map = new HashMap<>();
        map.put("groupid", groupid);
        HttpManager.getInstance().get2(HttpUrlConfig.URL_GET_GROUP_CLIENT, map,
                    new TypeToken<BaseModel<List<GroupClient>>>(){}.getType(), new CallCloudCallback2<List<GroupClient>>() {
                        @Override
                        public void onSuccess(List<GroupClient> data) {
                            callback.onSuccess(data);
                        }

                        @Override
                        public void onFail(BaseModel<List<GroupClient>> model) {
                            callback.onFail(model.getError().getCode(), model.getError().getMessage());
                        }
                    });

    }

    /**
     * 更新GroupClient中的property元素
     * @param groupid
     * @param clientid
     * @param property
     * @param callback
     */
    public void updateGroupClientProperty(String groupid, String clientid, String property, final HttpCallback<Object> callback){
        // property travels as a single string value; any structure inside it is the caller's to
        // encode.
        Map<String, String> map = new HashMap<>();
        map.put("client_id", clientid);
        map.put("groupid", groupid);
         map.put("property", property);
        HttpManager.getInstance().post2(HttpUrlConfig.URL_UPDATE_GROUP_CLIENT_PROPERTY, map,
                new TypeToken<BaseModel<List<Object>>>(){}.getType(), new CallCloudCallback2<List<Object>>() {
                    // The response is parsed as List<Object> although the caller's callback is
                    // typed Object; a List is an Object, so the list is passed through unchanged.
                    @Override
                    public void onSuccess(List<Object> data) {
                        callback.onSuccess(data);
                    }

                    @Override
                    public void onFail(BaseModel<List<Object>> model) {
                        callback.onFail(model.getError().getCode(), model.getError().getMessage());
                    }
                });
    }

    /**
     * 所有群族的group客户端，不包含devices信息
     * @param groupid
     * @param callback
     */
    public void getGroupUserClients(String groupid, final HttpCallback<List<GroupClient>> callback){
        // Same request shape and result type as getGroupClient, sent to URL_GET_GROUP_USER_CLIENTS
        // instead.
        Map<String, String> map = new HashMap<>();
        map.put("groupid", groupid);
        HttpManager.getInstance().get2(HttpUrlConfig.URL_GET_GROUP_USER_CLIENTS, map,
                new TypeToken<BaseModel<List<GroupClient>>>(){}.getType(), new CallCloudCallback2<List<GroupClient>>() {
                    @Override
                    public void onSuccess(List<GroupClient> data) {
                        callback.onSuccess(data);
                    }

                    @Override
                    public void onFail(BaseModel<List<GroupClient>> model) {
                        callback.onFail(model.getError().getCode(), model.getError().getMessage());
                    }
                });
    }

    /**
     * 获取用户已经加入的座信息
     * @param client_id
     * @param callback
     */
    public void getGroups(String client_id, final HttpCallback<List<GroupInfo>> callback){
        // Keyed by client_id rather than groupid, so the result is a List<GroupInfo> of the groups
        // that client has joined.
        Map<String, String> map = new HashMap<>();
        map.put("client_id", client_id);
        HttpManager.getInstance().get2(HttpUrlConfig.URL_GET_GROUPS, map,
                new TypeToken<BaseModel<List<GroupInfo>>>(){}.getType(), new CallCloudCallback2<List<GroupInfo>>() {
                    @Override
                    public void onSuccess(List<GroupInfo> data) {
                        callback.onSuccess(data);
                    }

                    @Override
                    public void onFail(BaseModel<List<GroupInfo>> model) {
                        callback.onFail(model.getError().getCode(), model.getError().getMessage());
                    }
                });
    }
}
