/*
 * Gson-mapped reply holding the app's control settings: work settings, currency, online payment
 * info, flags for which rows the basket and order form show, delivery and pickup URLs, payment
 * types, bonus limits and order-flow switches. Most fields have an initializer that stands when a
 * key is absent and the object is built through its constructor; fields without one stay null,
 * zero or false. Callers read each value through a getter, and getWorkSettings never hands back
 * null.
 */
package ru.dalnedor.otf.core.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import ru.dalnedor.otf.core.model.Currency;
import ru.dalnedor.otf.core.model.InfoPaymentOnline;
import ru.dalnedor.otf.core.model.WorkSettings;

public class GetControlSettingItemsResult extends CommonResult {
    @Expose
    @SerializedName("workSettings")
    private WorkSettings workSettings;

    /**
     * Unlike workSettings, currency and infoPaymentOnline get no fallback in their getters, so
     * both can come back null.
     */
    @Expose
    @SerializedName("currency")
    private Currency currency;

    @Expose
    @SerializedName("infoOnlinePayment")
    private InfoPaymentOnline infoPaymentOnline;

    /**
     * Gson matches keys case-sensitively, so this key and IsShowRandomProductModifiersButton must
     * keep their leading capital I; this flag defaults to true when the key is missing.
     */
    @Expose
    @SerializedName("IsShowRowGift")
    private boolean showRowGiftInBasket = true;

    @Expose
    @SerializedName("isShowRowCityInBlankOrder")
    private boolean showRowCityInBlankOrder = false;

    @Expose
    @SerializedName("isShowRowCountPersonsInBlankOrder")
    private boolean showRowCountPersonsInBlankOrder = true;

    @Expose
    @SerializedName("isShowRowMetroInBlankOrder")
    private boolean showRowMetroInBlankOrder = false;

    @Expose
    @SerializedName("urlZonesDelivery")
    private String urlZonesDelivery;

    @Expose
    @SerializedName("urlPickupPoints")
    private String urlPickupPoints;

    @Expose
    @SerializedName("isEnabledPaymentSB")
    private boolean isEnabledPaymentSB;

    /**
     * Has no default, so getPaymentTypes returns null rather than an empty list when the reply
     * lacks this key.
     */
    @Expose
    @SerializedName("paymentTypes")
    private List<Integer> paymentTypes;

    @Expose
    @SerializedName("darkProgressBar")
    private boolean darkProgressBar = false;

    @Expose
    @SerializedName("isBonusEnabled")
    private boolean bonusEnabled = false;

    /**
     * Taken as sent with no range check in this class; the defaults are 100 here and 10 for
     * bonusPercent.
     */
    @Expose
    @SerializedName("maxBonusPercent")
    private int maxBonusPercent  = 100;

    @Expose
    @SerializedName("bonusPercent")
    private int bonusPercent  = 10;

    @Expose
    @SerializedName("isShowRowCardCourierPayment") // Показывать строку курьерской карты или нет
    private boolean isShowRowCardCourierPayment = false;

    @Expose                      //Картинка для вывода при сообщении об отсутствии товара в корзине (может быть пустой)
    @SerializedName("basketEmptyImageUrl")
    private String basketEmptyImageUrl = "";

    @Expose                      // Включена ли авторизация
    @SerializedName("isEnabledAuthorization")
    private  boolean authorizationEnabled = false;

    @Expose
    @SerializedName("IsShowRandomProductModifiersButton")
    private  boolean showRandomProductModifiersButton = false;

    /**
     * Raw int codes with no mapping in this class; the defaults are 1 for both date-time fields
     * and 0 for deliveryType.
     */
    @Expose
    @SerializedName("dateTimeDelivery")
    private int dateTimeDelivery = 1;

    @Expose
    @SerializedName("dateTimePickup")
    private int dateTimePickup = 1;

    @Expose
    @SerializedName("deliveryType")
    private int deliveryType = 0;

    // Разрешено оформление заказа без подтверждения
    @Expose
    @SerializedName("acceptOrderWithoutConfirmation")
    private boolean acceptOrderWithoutConfirmation = false;

    // Обратный отсчёт при оформлении заказа
    @Expose
    @SerializedName("isOrderTimerEnabled")
    private boolean orderTimerEnabled = false;

    // Принудительный выбор улицы
    @Expose
    @SerializedName("isForceStreetSelection")
    private boolean isForceStreetSelection = false;

    public Currency getCurrency() {
        return currency;
    }

    public InfoPaymentOnline getInfoPaymentOnline() {
        return infoPaymentOnline;
    }

    public boolean isShowRowGiftInBasket() {
        return showRowGiftInBasket;
    }

    public boolean isShowRowCityInBlankOrder() {
        return showRowCityInBlankOrder;
    }

    public boolean isShowRowCountPersonsInBlankOrder() {
        return showRowCountPersonsInBlankOrder;
    }

    public boolean isShowRowMetroInBlankOrder() {
        return showRowMetroInBlankOrder;
    }

    public String getUrlZonesDelivery() {
        return urlZonesDelivery;
    }

    public String getUrlPickupPoints() {
        return urlPickupPoints;
    }

    public boolean isEnabledPaymentSB() {
        return isEnabledPaymentSB;
    }

    public boolean getBonusEnabled() {
        return bonusEnabled;
    }

    public int getMaxBonusPercent() { return maxBonusPercent;    }

    public int getBonusPercent() { return bonusPercent;    }

    public boolean isAuthorizationEnabled() {
        return authorizationEnabled;
    }

    public boolean getIsShowRowCardCourierPayment() { return isShowRowCardCourierPayment; }

    public String getBasketEmptyImageUrl() {
        return basketEmptyImageUrl;
    }

    public boolean getShowRandomProductModifiersButton() { return showRandomProductModifiersButton; }

    public int getDateTimeDelivery() {
        return dateTimeDelivery;
    }

    public int getDateTimePickup() {
        return dateTimePickup;
    }

    public boolean getDarkProgressBar() {
        return darkProgressBar;
    }

    public int getDeliveryType() {
        return deliveryType;
    }

    public boolean isAcceptOrderWithoutConfirmationEnabled() {
        return acceptOrderWithoutConfirmation;
    }

    public boolean isOrderTimerEnabled() {
        return orderTimerEnabled;
    }

    public boolean isForceStreetSelection() {
        return isForceStreetSelection;
    }

    /**
     * Возвращает список доступных типов оплаты
     */
    public List<Integer> getPaymentTypes(){
        return paymentTypes;
    }

    /**
     * Substitutes a fresh WorkSettings when the reply had none, so callers never see null. The
     * substitute is not stored, so each such call yields a new object and changes made to it are
     * lost.
     */
    public WorkSettings getWorkSettings() {
        return workSettings == null ? new WorkSettings() : workSettings;
    }
}
