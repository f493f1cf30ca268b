package com.yunos.childwatch.view.activity;

/**
 * Interface - ISplashView
 * 功能：对应接口集合
 */
public interface ISplashView {
    /**
     * 获取设备列表
     */
    public void getDeviceList();

    /**
     * 欢迎页
     */
    public void showWelcomView();

    /**
     * 登录
     */
    public void showLoginView();

    /**
     * 设备绑定页
     */
    public void showBindView();

    /**
     * 主页
     */
    public void showMainView();

    /**
     * 设置下一次初始化状态检查
     */
    public void setNextCheckTimer();
}
