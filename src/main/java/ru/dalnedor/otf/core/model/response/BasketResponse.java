/*
 * Gson-mapped body of a basket reply: the server's JSON keys are bound to fields through
 * @SerializedName, and callers read the result through getters. It carries the region, promo code,
 * product, constructor, additional-category and accessory lists, float prices and display strings
 * for delivery and bonuses. The success and error fields come from CommonResult. Only the total
 * price can be changed after parsing, through setTotalPrice.
 */
package ru.dalnedor.otf.core.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import ru.dalnedor.otf.core.model.AdditionalCategory;
import ru.dalnedor.otf.core.model.BasketConstructor;
import ru.dalnedor.otf.core.model.BasketProduct;

public class BasketResponse extends CommonResult {
    // ID региона доставки
    @Expose
    @SerializedName("idRegionDelivery")
    private int regionID;
    @Expose
    @SerializedName("promoCode")
    private String promoCode;
    @Expose
    @SerializedName("productItems")
    private List<BasketProduct> products = new ArrayList<>();
    @Expose
    @SerializedName("constructorItems")
    private List<BasketConstructor> constructors = new ArrayList<>();
    @Expose
    @SerializedName("additionalProductItems")
    private List<AdditionalCategory> additionalProducts;
    // Цена корзины
    @Expose
    @SerializedName("totalPrice")
    private float totalPrice;
    // Описание стоимости доставки
    @Expose
    @SerializedName("deliveryPriceDescription")
    private String deliveryPrice;
    @Expose
    @SerializedName("showAlert")
    private boolean showAlert;
    @Expose
    @SerializedName("message")
    private String message;
    // Сообщение о количестве бонусных баллов
    @Expose
    @SerializedName("bonussesCountDescription")
    private String bonusesCount;
    // Без учета доставки
    @Expose
    @SerializedName("noDeliveryPrice")
    private float noDeliveryPrice;
    @Expose
    @SerializedName("accessories")
    private List<BasketProduct> accessoryItems;

    public int getRegionID() {
        return regionID;
    }

    public String getPromoCode() {
        return promoCode;
    }

    public List<BasketProduct> getProducts() {
        return products;
    }

    public List<BasketConstructor> getConstructors() {
        return constructors;
    }

    public List<AdditionalCategory> getAdditionalProducts() {
        return additionalProducts;
    }

    public float getTotalPrice() {
        return totalPrice;
    }

    /**
     * The only setter, so the parsed total can be replaced after the reply is read;
     * noDeliveryPrice keeps its parsed figure.
     */
    public void setTotalPrice(float value){
        totalPrice = value;
    }

    public String getDeliveryPrice() {
        return deliveryPrice;
    }

    public String getBonusesCount() {
        return bonusesCount;
    }

    public float getNoDeliveryPrice() {
        return noDeliveryPrice;
    }

    public String getMessage() {
        return message;
    }

    public boolean isShowAlert() {
        return showAlert;
    }

    public List<BasketProduct> getAccessoryItems() {
        return accessoryItems;
    }

    @Override
    public String toString() {
        // Includes the inherited success, errDescription and errorCode fields, so a logged reply
        // shows the error state next to the basket data.
        return "BasketResponse{" +
                "regionID=" + regionID +
                ", promoCode='" + promoCode + '\'' +
                ", products=" + products +
                ", constructors=" + constructors +
                ", additionalProducts=" + additionalProducts +
                ", totalPrice=" + totalPrice +
                ", deliveryPrice='" + deliveryPrice + '\'' +
                ", showAlert=" + showAlert +
                ", message='" + message + '\'' +
                ", bonusesCount='" + bonusesCount + '\'' +
                ", noDeliveryPrice=" + noDeliveryPrice +
                ", success=" + success +
                ", errDescription='" + errDescription + '\'' +
                ", errorCode=" + errorCode +
                '}';
    }
}
