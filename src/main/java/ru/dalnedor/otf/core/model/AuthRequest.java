package ru.dalnedor.otf.core.model;

/**
 * Asks the server to send an SMS code to the phone.
 */
public class AuthRequest extends PostParams {

    public AuthRequest(String phone) {
        put("phone", phone);
    }
}
