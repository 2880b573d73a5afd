package ru.dalnedor.otf.core.model;

/**
 * Signs in with the phone and the SMS code.
 */
public class LoginRequest extends PostParams {

    public LoginRequest(String phone, String code) {
        put("phone", phone);
        put("code", code);
    }
}
