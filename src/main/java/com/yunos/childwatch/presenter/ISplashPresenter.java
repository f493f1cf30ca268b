package com.yunos.childwatch.presenter;

/**
 * Interface - ISplashPresenter
 * 功能：启动页的状态检查
 */
public interface ISplashPresenter {
    /**
     * 检查SDK初始化状态、登录状态和设备列表，结果交给ISplashView
     */
    public void checkInitStatus();
}
