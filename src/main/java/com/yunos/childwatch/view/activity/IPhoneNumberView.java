package com.yunos.childwatch.view.activity;

/**
 * Interface - IPhoneNumberView
 * 功能：对应接口集合
 */
public interface IPhoneNumberView {

    /**
     * 修改原始状态视图
     */
    public void originalView();

    /**
     * 修改获得验证码状态视图
     */
    public void getCodeView();

    /**
     * 修改可获得验证码状态视图
     */
    public void canGetCodeView();

    /**
     * 修改输入验证码状态视图
     */
    public void inputCodeView();

    /**
     * 修改可检测验证码状态视图
     */
    public void canCheckCodeView();

    /**
     * 修改检测验证码状态视图
     */
    public void checkCodeView();

    /**
     * 修改验证码检测成功状态视图
     */
    public void checkCodeSuccessView();

    /**
     * 修改验证码检测失败状态视图
     */
    public void checkCodeFailedView();
}
