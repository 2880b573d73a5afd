/*
 * Stores the server's control settings as one Gson JSON string under the key "parameters" in the
 * private "parameters" preferences file, and reads them back for the rest of the app. There is no
 * cache: every getter, and WorkTimeManager in the same package, calls getParameters, which parses
 * the stored string again on each call. A value therefore reflects the last saveParameters. When
 * nothing has been saved, a freshly constructed GetControlSettingItemsResult supplies the values.
 * getPaymentTypes turns the server's numeric payment ids into enum constants by ordinal, or builds
 * a list from older flags when the server sent no list.
 */
package ru.dalnedor.otf.core.settings;

import android.content.Context;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import ru.dalnedor.otf.core.model.response.GetControlSettingItemsResult;

/**
 * The client settings the splash receives, kept as JSON in the "parameters" shared preferences.
 * Before any arrive, the defaults of GetControlSettingItemsResult apply.
 */
public class ParametersManager {

    /**
     * The file name and the key inside it are both "parameters".
     */
    private static final String PREFERENCES = "parameters";

    /**
     * Payment options; the server's paymentTypes ids are their ordinals.
     */
    public enum PaymentTypeSettings {
        /**
         * The order of the constants is the mapping: CASH is 0, ONLINE is 1, CARD_COURIER is 2 and
         * CARD_PICKUP is 3. Inserting or reordering constants changes what every stored id means.
         */
        CASH, ONLINE, CARD_COURIER, CARD_PICKUP
    }

    public static void saveParameters(Context context, GetControlSettingItemsResult parameters) {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a getParameters call right after this already sees the new JSON.
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
                .putString("parameters", new Gson().toJson(parameters)).apply();
    }

    static GetControlSettingItemsResult getParameters(Context context) {
        // getString returns null when the key was never written, and Gson's fromJson returns null
        // for a null string rather than throwing.
        GetControlSettingItemsResult parameters = new Gson().fromJson(context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
                .getString("parameters", null), GetControlSettingItemsResult.class);
        // Because of this fallback, callers never receive null. They get the constructor defaults
        // instead.
        return parameters == null ? new GetControlSettingItemsResult() : parameters;
    }

    /**
     * Without a paymentTypes list, cash is offered, online payment when it is enabled and the
     * card to the courier when its row is shown. Unknown ids are skipped.
     */
    public static List<PaymentTypeSettings> getPaymentTypes(Context context) {
        GetControlSettingItemsResult parameters = getParameters(context);
        List<PaymentTypeSettings> result = new ArrayList<>();
        // Only a missing list falls back to the flags. An empty list skips this branch, and the
        // loop below adds nothing, so no payment options are offered.
        if (parameters.getPaymentTypes() == null) {
            result.add(PaymentTypeSettings.CASH);
            if (parameters.isEnabledPaymentSB())
                result.add(PaymentTypeSettings.ONLINE);
            if (parameters.getIsShowRowCardCourierPayment())
                result.add(PaymentTypeSettings.CARD_COURIER);
            return result;
        }
        // Ids are kept in the server's order, and duplicates are kept. For example, [1, 5, null,
        // 0] yields ONLINE then CASH, because 5 is out of range and null is skipped.
        for (Integer id : parameters.getPaymentTypes()) {
            // The null check comes first so the Integer is never unboxed when it is null. Valid
            // ids run from 0 to values().length - 1, which is 3 here.
            if (id != null && id >= 0 && id < PaymentTypeSettings.values().length)
                result.add(PaymentTypeSettings.values()[id]);
        }
        return result;
    }

    public static int getDateTimeDelivery(Context context) {
        return getParameters(context).getDateTimeDelivery();
    }

    public static int getDateTimePickup(Context context) {
        return getParameters(context).getDateTimePickup();
    }

    public static boolean getIsShowMetroInBlankOrder(Context context) {
        return getParameters(context).isShowRowMetroInBlankOrder();
    }

    public static boolean isShowCityBlockInBlankOrder(Context context) {
        return getParameters(context).isShowRowCityInBlankOrder();
    }

    public static boolean isShowGiftInBasket(Context context) {
        return getParameters(context).isShowRowGiftInBasket();
    }

    public static int getMaxBonusPercent(Context context) {
        return getParameters(context).getMaxBonusPercent();
    }

    public static int getBonusPercent(Context context) {
        return getParameters(context).getBonusPercent();
    }

    public static boolean isBonusEnabled(Context context) {
        return getParameters(context).getBonusEnabled();
    }

    public static boolean isAuthorizationEnabled(Context context) {
        return getParameters(context).isAuthorizationEnabled();
    }

    public static boolean isAcceptOrderWithoutConfirmationEnabled(Context context) {
        return getParameters(context).isAcceptOrderWithoutConfirmationEnabled();
    }

    public static boolean isDarkProgressBarEnabled(Context context) {
        return getParameters(context).getDarkProgressBar();
    }

    public static boolean isForceStreetSelection(Context context) {
        return getParameters(context).isForceStreetSelection();
    }

    public static boolean isOrderTimerEnabled(Context context) {
        return getParameters(context).isOrderTimerEnabled();
    }
}
