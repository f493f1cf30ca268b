package cn.syderia.sdk.manager;

import cn.syderia.sdk.action.DeviceAction;
import cn.syderia.sdk.bean.AddFenceRetureData;
import cn.syderia.sdk.bean.BindDeviceReturn;
import cn.syderia.sdk.bean.BindState;
import cn.syderia.sdk.bean.BindUserInfo;
import cn.syderia.sdk.bean.Device;
import cn.syderia.sdk.bean.DevicePosition;
import cn.syderia.sdk.bean.FenceData;
import cn.syderia.sdk.bean.FileReturn;
import cn.syderia.sdk.bean.GroupInfo;
import cn.syderia.sdk.callback.CallCloudCallback;
import cn.syderia.sdk.callback.HttpCallback;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * Facade that forwards every device call to one DeviceAction. Use getInstance(): the public
 * constructor leaves deviceAction null, so any call on an instance built with new throws
 * NullPointerException.
 */
public class DeviceManager {

    private static DeviceManager deviceManager;
    private DeviceAction deviceAction;

    public DeviceManager() {
    }

    public static DeviceManager getInstance() {
        if (deviceManager == null) {

            deviceManager = new DeviceManager();
            // The action is attached right after construction, so every instance handed out by
            // getInstance() already has one.
            deviceManager.deviceAction = new DeviceAction();
        }

        return deviceManager;
    }

    public void bindDevice(String imei, String type, final String nickname, final HttpCallback<BindDeviceReturn> callback) {
        // The wrapper passes the result and the failure on unchanged. The caller's callback is
        // dereferenced on both paths, so it must not be null.
        deviceAction.bindDevice(imei, type, nickname, new HttpCallback<BindDeviceReturn>() {
            @Override
            public void onSuccess(final BindDeviceReturn data) {

                callback.onSuccess(data);


            }

            @Override
            public void onFail(int code, String msg) {
                callback.onFail(code, msg);
            }
        });
    }

    /**
     * 获取指定设备的主人和管理员列表
     *
     * @param device_id 设备ID
     * @param callback  回调接口
     */
    public void getDeviceBindUsers(final String device_id, final HttpCallback<List<BindUserInfo>> callback) {

        deviceAction.getDeviceBindUsers(device_id, callback);


    }


    public void getUserDevices(final HttpCallback<List<Device>> callback) {
        deviceAction.getUserDevices(callback);
    }


    /**
     * 指定设备转让主人权限
     *
     * @param device_id 设备ID
     * @param to_user   接收方账号
     * @param callback  回调接口
     */
    public void changeAdmin(String device_id, String to_user, final HttpCallback<Object> callback) {

        deviceAction.changeAdmin(device_id, to_user, callback);
    }


    /**
     * 设备信息
     *
     * @param device_id 设备ID
     * @param callback  回调接口
     */
    public void getDeviceInfo(final String device_id, final HttpCallback<Device> callback) {

        deviceAction.getDeviceInfo(device_id, callback);
    }

    /**
     * 设备绑定状态信息
     *
     * @param imei     设备IMEI
     * @param callback 回调接口
     */
    public void getDeviceBindStatusByImei(final String imei, final HttpCallback<BindState> callback) {

        deviceAction.getDeviceBindStatusByImei(imei, callback);
    }


    /**
     * 设备最后位置
     *
     * @param device_uuid
     * @param callback
     */
    public void getDeviceLastPositon(String device_uuid, final HttpCallback<DevicePosition> callback) {


        deviceAction.getDeviceLastPositon(device_uuid, callback);
    }

    /**
     * 设备位置信息
     *
     * @param device_uuid 设备ID
     * @param start       开始时间
     * @param end         结束时间
     * @param callback    回调接口
     */
    public void getDevicePositonHistory(String device_uuid, int start, int end, final HttpCallback<List<DevicePosition>> callback) {

        // The start and end values go to the action exactly as given; nothing here checks their
        // order or range.
        deviceAction.getDevicePositonHistory(device_uuid, start, end, callback);

    }

    /**
     * 修改设备昵称
     *
     * @param device_uuid 设备ID
     * @param nickname    设备昵称
     * @param callback    回调接口
     */
    public void updateDeviceBindNickName(String device_uuid, String nickname, final HttpCallback<Object> callback) {

        // This delegates to deviceUpdateBindNick, which takes the same arguments in the same
        // order.
        deviceAction.deviceUpdateBindNick(device_uuid, nickname, callback);

    }

    /**
     * 解绑指定设备
     *
     * @param device_uuid 设备ID
     * @param user_uuid   用户ID
     * @param callback    回调接口
     */
    public void deviceUnbind(String device_uuid, String user_uuid, final HttpCallback<Object> callback) {
        deviceAction.deviceUnbind(device_uuid, user_uuid, callback);

    }

    /**
     * 解绑所有用户
     *
     * @param device_uuid 设备ID
     * @param callback    回调接口
     */
    public void deviceUnbindAll(String device_uuid, final HttpCallback<Object> callback) {
        deviceAction.deviceUnbindAll(device_uuid, callback);


    }

    /**
     * 修改设备扩展属性
     *
     * @param device_uuid 设备ID
     * @param callback    回调接口
     */
    public void deviceUpdateProperty(String device_uuid, String property, final HttpCallback<Object> callback) {
        deviceAction.deviceUpdateProperty(device_uuid, property, callback);

    }


    /**
     * 获取设备扩展属性
     *
     * @param device_uuid 设备ID
     * @param pro_name    属性名;目前未使用，获取所有的扩展属性
     * @param callback    回调接口
     */
    public void devcieGetProperty(String device_uuid, String pro_name, final HttpCallback<String> callback) {

        // pro_name is not passed on; the request carries only the device id.
        deviceAction.getDeviceProperty(device_uuid, callback);

    }


    /**
     * 批量修改设备扩展属性
     *
     * @param device_id
     * @param property  属性值
     * @param phone     手表号码
     * @param nickname  宝贝名字
     * @param callback
     */
    public void deviceUpdateMultipleProperty(String device_id, String property, String phone, String nickname, final HttpCallback<Object> callback) {

        deviceAction.deviceUpdateMultipleProperty(device_id, property, phone, nickname, callback);
    }

    public void getDeviceAllAttr(String device_uuid, final HttpCallback<Map<String, String>> callback) {

        deviceAction.getDeviceAllAttr(device_uuid, callback);


    }

    public void getDeviceAttr(String device_uuid, String key, final HttpCallback<Object> callback) {
        deviceAction.getDeviceAttr(device_uuid, key, callback);

    }

    public void setDeviceAttr(String device_uuid, String key, String value, final HttpCallback<Object> callback) {
        deviceAction.setDeviceAttr(device_uuid, key, value, callback);

    }

    public void getDeviceDatas(String device_uuid, String key, int start, int end, int page, int per_page, final HttpCallback<List<Map>> callback) {
        // The key, time range, page and per_page values are forwarded as given; paging and range
        // checks, if any, happen in DeviceAction.
        deviceAction.getDeviceDatas(device_uuid, key, start, end, page, per_page, callback);


    }

    public void addDeviceDatas(String device_uuid, String key, String data, final HttpCallback<Object> callback) {
        deviceAction.addDeviceDatas(device_uuid, key, data, callback);


    }

    /**
     * 为设备添加电子围栏
     *
     * @param device_id 设备ID
     * @param data      电子围栏数据
     * @param callback  回调接口
     */
    public void sysAddFence(String device_id, FenceData data, final HttpCallback<AddFenceRetureData> callback) {
        deviceAction.sysAddFence(device_id, data, callback);
    }

    /**
     * 获取设备电子围栏
     *
     * @param device_id 设备ID
     * @param callback  回调接口
     */
    public void getFenceData(String device_id, HttpCallback<List<FenceData>> callback) {
        deviceAction.getFenceData(device_id, callback);
    }

    /**
     * 删除电子围栏
     *
     * @param device_id 设备ID
     * @param fence_id  围栏ID
     * @param callback  回调接口
     */
    public void delFenceData(String device_id, int fence_id, HttpCallback<Object> callback) {
        // The fence id is an int here, while the device id stays a String.
        deviceAction.delFenceData(device_id, fence_id, callback);
    }

    /**
     * 更新围栏
     *
     * @param data     围栏数据
     * @param callback 回调接口
     */
    public void updateFenceData(FenceData data, HttpCallback<Object> callback) {
        // Only the FenceData is sent; it must already identify the fence to update.
        deviceAction.updateFenceData(data, callback);
    }


    public void sendVerify(String email, String phone, final CallCloudCallback cloudCallback) {
        deviceAction.sendVerify(email, phone, cloudCallback);

    }


    public void checkVerify(String email, String phone, String code, final CallCloudCallback cloudCallback) {
        deviceAction.checkVerify(email, phone, code, cloudCallback);

    }



    public void uploadFile(File file, HttpCallback<FileReturn> callback) {
        deviceAction.uploadFile(file, callback);

    }


    public void updateBinderNick(String device_id, String newname, HttpCallback<Boolean> callback) {
        // This is a separate action call from editDeviceNick below, even though both take a device
        // id and a new name and report a Boolean.
        deviceAction.updateBinderNick(device_id, newname, callback);


    }




    public void editDeviceNick(String deviceid, String newname, HttpCallback<Boolean> callback) {
        deviceAction.editDeviceNick(deviceid, newname, callback);

    }


    /**
     * 创建设备对应的默认群
     *
     * @param device_id 设备ID
     * @param gro_name  群名称
     * @param gro_property 群属性
     * @param callback
     */
    public void createDefaultDeviceGroup(String device_id, String gro_name, String gro_property, HttpCallback<GroupInfo> callback) {


        deviceAction.createDefaultDeviceGroup(device_id, gro_name, gro_property, callback);
    }


    /**
     * 获取指定设备的默认群
     *
     * @param device_id 设备ID
     * @param callback
     */
    public void getDefaultDeviceGroup(String device_id, HttpCallback<GroupInfo> callback) {

        deviceAction.getDefaultDeviceGroup(device_id, callback);


    }

    /**
     * 获取设备所在的所有群
     *
     * @param device_id 设备ID
     * @param callback
     */
    public void getDeviceGroups(String device_id, HttpCallback<List<GroupInfo>> callback) {

        deviceAction.getDeviceGroups(device_id, callback);

    }


    /**
     * 移除指定设备的群
     *
     * @param device_id 设备ID
     * @param group_id  群ID
     * @param callback
     */
    public void postDeviceOutofGroup(String device_id, int group_id, HttpCallback<Boolean> callback) {


        deviceAction.postDeviceOutofGroup(device_id, group_id, callback);
    }


    /**
     * 添加指定设备的好友
     *
     * @param device_id 设备ID
     * @param account
     * @param callback
     */
    public void addFriendToDevice(String device_id, String account, HttpCallback<Boolean> callback) {


        deviceAction.addFriendToDevice(device_id, account, callback);
    }


    /**
     * 删除已经存在的好友
     *
     * @param device_id 设备ID
     * @param uuid      好友ID
     * @param callback
     */
    public void deleteFriendFromDevice(String device_id, String uuid, HttpCallback<Boolean> callback) {


        deviceAction.deleteFriendFromDevice(device_id, uuid, callback);
    }


    /**
     * 获取指定设备的好友
     */
    public void getFriendsFromDevice() {

    }


}
