package com.yunos.childwatch.presenter;

/**
 * Presenter of the phone-number pages: asks the cloud for an SMS code and checks the code typed
 * in.
 */
public interface IPhoneNumberPresenter {

    void getCode(String phoneNumber);

    void checkCode(String phoneNumber, String code);
}
