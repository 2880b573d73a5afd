package ru.dalnedor.otf.core.model.request;

import ru.dalnedor.otf.core.model.PostParams;

/**
 * Names the user by phone, without "+".
 */
public class UserRequest extends PostParams {

    public UserRequest(String phone) {
        put("phone", phone);
    }
}
