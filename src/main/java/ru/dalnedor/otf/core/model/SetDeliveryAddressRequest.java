package ru.dalnedor.otf.core.model;

import java.util.List;

/**
 * Replaces the user's address list on the server.
 */
public class SetDeliveryAddressRequest extends PostParams {

    public SetDeliveryAddressRequest(String phone, List<Address> addresses) {
        put("phone", phone);
        put("addresses", addresses);
    }
}
