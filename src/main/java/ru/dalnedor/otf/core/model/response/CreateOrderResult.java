package ru.dalnedor.otf.core.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The placed order. urlOnlinePaymentSB is the payment page for online payment.
 */
public class CreateOrderResult extends CommonResult {

    @Expose
    @SerializedName("urlOnlinePaymentSB")
    private String urlOnlinePaymentSB;

    private int deliveryType;

    public String getUrlOnlinePaymentSB() {
        return urlOnlinePaymentSB;
    }

    public void setDeliveryType(int deliveryType) {
        this.deliveryType = deliveryType;
    }
}
