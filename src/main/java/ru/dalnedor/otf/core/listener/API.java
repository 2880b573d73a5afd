/*
 * Declares the Retrofit endpoints, each path resolved against the base URL the Retrofit instance
 * was built with. Every method returns a Call, so callers choose between enqueue with a callback,
 * as LaunchScreenCallback is written for, and a blocking execute, as the street filter uses on its
 * worker thread. Most calls take a PostParams map, while the user, address, auth, login and
 * device-token calls take typed request objects. Responses are parsed into the result types shown,
 * several of them ListResult wrappers.
 */
package ru.dalnedor.otf.core.listener;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

import ru.dalnedor.otf.core.model.AuthRequest;
import ru.dalnedor.otf.core.model.Category;
import ru.dalnedor.otf.core.model.ConstructorItem;
import ru.dalnedor.otf.core.model.ListResult;
import ru.dalnedor.otf.core.model.LoginRequest;
import ru.dalnedor.otf.core.model.PostParams;
import ru.dalnedor.otf.core.model.SetDeliveryAddressRequest;
import ru.dalnedor.otf.core.model.StockItem;
import ru.dalnedor.otf.core.model.Street;
import ru.dalnedor.otf.core.model.request.SetDeviceTokenRequest;
import ru.dalnedor.otf.core.model.request.UserRequest;
import ru.dalnedor.otf.core.model.response.AddressListResponse;
import ru.dalnedor.otf.core.model.response.AppColorResponse;
import ru.dalnedor.otf.core.model.response.CitiesResponse;
import ru.dalnedor.otf.core.model.response.CommonResult;
import ru.dalnedor.otf.core.model.response.CreateOrderResult;
import ru.dalnedor.otf.core.model.response.GetControlSettingItemsResult;
import ru.dalnedor.otf.core.model.response.GetNavigationMenuItemsResult;
import ru.dalnedor.otf.core.model.response.LaunchScreenResponse;
import ru.dalnedor.otf.core.model.response.LocalizationStringsResponse;
import ru.dalnedor.otf.core.model.response.LoginResponse;
import ru.dalnedor.otf.core.model.response.ModGroupListResult;
import ru.dalnedor.otf.core.model.response.ModItemListResult;
import ru.dalnedor.otf.core.model.response.PromoItemsResult;
import ru.dalnedor.otf.core.model.response.SetDeviceTokenResponse;
import ru.dalnedor.otf.core.model.response.UserResponse;

/**
 * The shop server's REST calls. Every call is a POST with a JSON body (App.interceptRequest needs
 * one).
 */
public interface API {

    /**
     * Paths have no leading slash, so Retrofit appends them to the base URL's path instead of the
     * host root.
     */
    @POST("getAppColor")
    Call<AppColorResponse> getAppColor(@Body PostParams params);

    @POST("getLaunchScreenImage")
    Call<LaunchScreenResponse> getLaunchScreenImage(@Body PostParams params);

    @POST("getUserInformation")
    Call<UserResponse> getUserInformation(@Body UserRequest request);

    @POST("getDeliveryAddress")
    Call<AddressListResponse> getDeliveryAddress(@Body UserRequest request);

    /**
     * Answers only with the common fields whose success flag and errDescription
     * Utils.checkResponseSuccess reads.
     */
    @POST("setDeliveryAddress")
    Call<CommonResult> setDeliveryAddress(@Body SetDeliveryAddressRequest request);

    @POST("getStockItems")
    Call<ListResult<StockItem>> getStockItems(@Body PostParams params);

    @POST("getMenuItems")
    Call<ListResult<Category>> getMenuItems(@Body PostParams params);

    @POST("getControlSettingItems")
    Call<GetControlSettingItemsResult> getControlSettingItems(@Body PostParams params);

    @POST("getConstructorItems")
    Call<ListResult<ConstructorItem>> getConstructorItems(@Body PostParams params);

    @POST("getNavigationMenuItems")
    Call<GetNavigationMenuItemsResult> getNavigationMenuItems(@Body PostParams params);

    @POST("getPromoItems")
    Call<PromoItemsResult> getPromoItems(@Body PostParams params);

    @POST("getModList")
    Call<ModItemListResult> getModList(@Body PostParams params);

    @POST("getModGroupsList")
    Call<ModGroupListResult> getModGroupsList(@Body PostParams params);

    @POST("getCityList")
    Call<CitiesResponse> getCityList(@Body PostParams params);

    @POST("getLocalizationStrings")
    Call<LocalizationStringsResponse> getLocalizationStrings(@Body PostParams params);

    /**
     * Run synchronously from StreetAutoCompleteAdapter's filter with a "query" key; executing it
     * on the UI thread would block the screen.
     */
    @POST("getStreets")
    Call<ListResult<Street>> getStreets(@Body PostParams params);

    @POST("auth")
    Call<CommonResult> auth(@Body AuthRequest request);

    @POST("login")
    Call<LoginResponse> login(@Body LoginRequest request);

    /**
     * Basket.getBasketJsonForParams builds the productItems map meant for this order body.
     */
    @POST("performOrder")
    Call<CreateOrderResult> performOrder(@Body PostParams params);

    /**
     * A Retrofit Call runs only once, so a retry needs a new call or call.clone().
     */
    @POST("setDeviceToken")
    Call<SetDeviceTokenResponse> setDeviceToken(@Body SetDeviceTokenRequest request);
}
