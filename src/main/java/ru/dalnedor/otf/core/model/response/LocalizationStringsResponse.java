/*
 * Gson-mapped reply with server-supplied UI texts: the outer object holds one nested
 * LocalizationStrings, whose fields map snake_case JSON keys to strings read through getters. Any
 * key the server omits leaves its string null, and a missing localizations object makes
 * getLocalizations return null.
 */
package ru.dalnedor.otf.core.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LocalizationStringsResponse extends CommonResult {
    @Expose
    @SerializedName("localizations")
    private LocalizationStrings localizations;

    public LocalizationStrings getLocalizations() {
        return localizations;
    }

    /**
     * A non-static inner class, so each instance belongs to an enclosing
     * LocalizationStringsResponse. None of its fields have initializers, so each getter returns
     * exactly what was parsed, or null.
     */
    public class LocalizationStrings {
        @Expose
        @SerializedName("welcome_text")
        private String welcomeText;
        @Expose
        @SerializedName("basket_empty_title")
        private String basketEmptyTitle;
        @Expose
        @SerializedName("basket_empty_subtitle")
        private String basketEmptySubtitle;
        @Expose
        @SerializedName("orders_empty_title")
        private String ordersEmptyTitle;
        @Expose
        @SerializedName("orders_empty_subtitle")
        private String ordersEmptySubtitle;
        @Expose
        @SerializedName("order_done_subtitle")
        private String orderDoneSubtitle;
        @Expose
        @SerializedName("city_title")
        private String cityTitle;
        @Expose
        @SerializedName("restaurant_title")
        private String restaurantTitle;
        @Expose
        @SerializedName("order_timer_finish_text")
        private String orderTimerFinishText;

        public String getWelcomeText() {
            return welcomeText;
        }

        public String getBasketEmptyTitle() {
            return basketEmptyTitle;
        }

        public String getBasketEmptySubtitle() {
            return basketEmptySubtitle;
        }

        public String getOrdersEmptyTitle() {
            return ordersEmptyTitle;
        }

        public String getOrdersEmptySubtitle() {
            return ordersEmptySubtitle;
        }

        public String getOrderDoneSubtitle() {
            return orderDoneSubtitle;
        }

        public String getCityTitle() {
            return cityTitle;
        }

        public String getRestaurantTitle() {
            return restaurantTitle;
        }

        public String getOrderTimerFinishText() {
            return orderTimerFinishText;
        }
    }
}
