package ru.dalnedor.otf.core.model.request;

import ru.dalnedor.otf.core.model.PostParams;

/**
 * Sends the push token with the client ID the server gave before ("" the first time).
 */
public class SetDeviceTokenRequest extends PostParams {

    public SetDeviceTokenRequest(String clientID, String token) {
        put("clientID", clientID);
        put("token", token);
    }
}
