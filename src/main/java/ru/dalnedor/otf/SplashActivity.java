/*
 * Shows the splash images and a fading background color while it sends a batch of server requests
 * at the same time, storing each result in Repository, Settings or one of the manager classes.
 * Each request counts itself through doneRequest. It does so either straight from its Retrofit
 * callback on the main thread, or through HandlerSplashActivity when it ends on a worker thread or
 * in an image listener, so the shared counter currentRequestsDone only changes on the main thread.
 * When the counter reaches totalRequests, finishSplash picks the next screen in a fixed order:
 * city choice, restaurant choice, authorization, then the welcome or main screen. A network
 * failure, or a response that Utils.checkResponseSuccess rejects, is never counted, so the splash
 * moves on only after every request has been counted.
 */
package ru.dalnedor.otf;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import retrofit2.Call;
import retrofit2.Response;

import ru.dalnedor.otf.core.App;
import ru.dalnedor.otf.core.MessageManager;
import ru.dalnedor.otf.core.Repository;
import ru.dalnedor.otf.core.Statistics;
import ru.dalnedor.otf.core.Utils;
import ru.dalnedor.otf.core.model.Category;
import ru.dalnedor.otf.core.model.City;
import ru.dalnedor.otf.core.model.CityApp;
import ru.dalnedor.otf.core.model.ConstructorItem;
import ru.dalnedor.otf.core.model.ListResult;
import ru.dalnedor.otf.core.model.PostParams;
import ru.dalnedor.otf.core.model.ProductItem;
import ru.dalnedor.otf.core.model.StockItem;
import ru.dalnedor.otf.core.model.User;
import ru.dalnedor.otf.core.model.request.UserRequest;
import ru.dalnedor.otf.core.model.response.AddressListResponse;
import ru.dalnedor.otf.core.model.response.AppColorResponse;
import ru.dalnedor.otf.core.model.response.CitiesResponse;
import ru.dalnedor.otf.core.model.response.GetControlSettingItemsResult;
import ru.dalnedor.otf.core.model.response.GetNavigationMenuItemsResult;
import ru.dalnedor.otf.core.model.response.LocalizationStringsResponse;
import ru.dalnedor.otf.core.model.response.ModGroupListResult;
import ru.dalnedor.otf.core.model.response.ModItemListResult;
import ru.dalnedor.otf.core.model.response.PromoItemsResult;
import ru.dalnedor.otf.core.model.response.UserResponse;
import ru.dalnedor.otf.core.settings.ColorManager;
import ru.dalnedor.otf.core.settings.LocalizationManager;
import ru.dalnedor.otf.core.settings.ParametersManager;
import ru.dalnedor.otf.core.settings.Settings;

/**
 * Holds per-launch state only and saves nothing across recreation, so a recreated activity runs
 * onCreate again and starts every request and the counter from zero.
 */
public class SplashActivity extends AppCompatActivity {

    /**
     * Intent extra read in checkRestaurantsList; when the extra is absent it reads as true, so
     * only an explicit false skips the restaurant picker.
     */
    public static final String ARG_SHOW_RESTAURANTS = "showRestaurants";
    private static final String TAG = "OTF_Splash";

    private ImageView ivSplash;
    private ImageView ivSplashTop;
    private ImageView ivSplashBottom;
    private ConstraintLayout layout;
    /**
     * Splash image addresses read from Settings; setSplashImages and the start delay in
     * startWelcomeActivity and startMainActivity call isEmpty and endsWith on them without null
     * checks, so none of the three may be null.
     */
    String splash;
    String splashTop;
    String splashBottom;
    private ProgressBar progressBar;

    /**
     * Counted-request total, compared with totalRequests in doneRequest; it is only changed on the
     * main thread.
     */
    private int currentRequestsDone = 0;
    /**
     * Set from the getCities response and stays null until that request succeeds.
     */
    private List<City> cities;
    /**
     * Every CityApp of every city, flattened in getCities; used as the fallback when no city is
     * saved or the saved city is missing from cities.
     */
    private List<CityApp> restaurants;
    /**
     * Primary color as stored before any new scheme arrives; every fade that setColors starts uses
     * it as the start color.
     */
    private int primaryColorOld;
    /**
     * Created in onCreate on the main thread, so its messages are handled there; worker threads
     * and SplashImageListener post to it to count a finished request.
     */
    Handler handler;

    //Количество всех запросов данных, по которым происходит синхронизация
    private int totalRequests = 14;


    /**
     * Order matters here: the views and handler must exist before any request starts, because the
     * callbacks use both, and primaryColorOld must be read before getColors can save a newer
     * scheme.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        initObjects();

        handler = new HandlerSplashActivity(this);

        // The launch extras are copied later to the welcome or main screen, so this notification
        // flag travels on to them as well.
        if (getIntent().getBooleanExtra("opened_from_notification", false)) Statistics.logNotificationOpened();

        //Получаем текущий цвет тулбара для анимации смены цвета
        primaryColorOld = ColorManager.getPrimaryColor(this);
        // On this first call both ends of the fade are the same stored color; a visible change
        // comes from the second call in getControlSettingItems, if getColors has saved a new
        // scheme by then.
        setColors();

        //Запускаем запросы данных на сервер
        User user = Settings.getUser(this);
        // The requests run concurrently and their responses can arrive in any order; only the
        // count kept by doneRequest decides when the splash ends.
        getColors();
        getImages();
        // getUserInformation and getUserAddressList each count once at once when authorization is
        // off or no user is saved, so the total comes out the same with or without a user.
        getUserInformation(user);
        getUserAddressList(user);
        getStocks();
        getMenuItems();
        getControlSettingItems();
        getConstructorItems();
        getDrawerMenuItems();
        getPromoItems();
        getModsList();
        getModGroupsList();
        getCities();
        getLocalizationsStrings();

        // FLAG_LAYOUT_NO_LIMITS lets the window lay out beyond the screen insets, so the
        // background color and images can extend under the system bars.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    /**
     * Must run after setContentView, since each findViewById here looks up a view in that layout;
     * the splash addresses are taken from Settings as they stand at this moment.
     */
    private void initObjects() {
        layout = findViewById(R.id.layout);
        progressBar = findViewById(R.id.progress_bar);
        ivSplash = findViewById(R.id.ivSplash);
        ivSplashTop = findViewById(R.id.ivSplashTop);
        ivSplashBottom = findViewById(R.id.ivSplashBottom);

        splash = Settings.getSplashImage(this);
        splashTop = Settings.getTopSplashImage(this);
        splashBottom = Settings.getBottomSplashImage(this);

        setSplashImages();
    }

    /**
     * Can run more than once, from onCreate and again after new parameters arrive; each call
     * starts a fresh 1300 ms fade from primaryColorOld to the primary color stored at that moment.
     */
    private void setColors() {
        int primaryColor = ColorManager.getPrimaryColor(this);

        //Задаём чёрный цвет индикатора загрузки, если включён тёмный индикатор
        if (ParametersManager.isDarkProgressBarEnabled(this)) {
            // The progress bar is only made visible here; with the dark option off, its visibility
            // stays as the layout defines it.
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setIndeterminate(true);
            // MULTIPLY with opaque black turns every visible pixel of the spinner black, whatever
            // its own color.
            progressBar.getIndeterminateDrawable()
                    .setColorFilter(ContextCompat.getColor(this, R.color.black), PorterDuff.Mode.MULTIPLY);
        }

        // A light primary color gets dark status bar icons; the flag exists from API 23, and this
        // call replaces any other system UI flags on the decor view.
        if (!Utils.isColorDark(primaryColor) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        //Установка изначального цвета с которого будет происходить переход
        layout.setBackgroundColor(primaryColorOld);

        //Анимация изменения цвета фона
        ValueAnimator animation = ValueAnimator.ofObject(new ArgbEvaluator(), primaryColorOld, primaryColor);
        // On each frame the update listener below writes the interpolated ARGB value straight to
        // the layout background.
        animation.setDuration(1300);
        animation.addUpdateListener(animator ->
                layout.setBackgroundColor((Integer) animator.getAnimatedValue()));

        animation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        animation.start();
    }

    /**
     * Prefers the two-part top and bottom layout and otherwise falls back to the single image; an
     * address ending in .com counts the same as an empty one. Example: top and bottom are set but
     * bottom ends in .com, so the single image is used if splash is non-empty.
     */
    final void setSplashImages() {
        if (!splashTop.isEmpty() && !splashBottom.isEmpty() && !splashTop.endsWith(".com") && !splashBottom.endsWith(".com")) {
            ivSplash.setVisibility(View.GONE);
            ivSplashTop.setVisibility(View.VISIBLE);
            ivSplashBottom.setVisibility(View.VISIBLE);

            // The top image fills its view with centerCrop, while centerInside scales the bottom
            // image to fit so it is never cut off.
            Glide.with(this).load(splashTop).centerCrop().into(ivSplashTop);
            Glide.with(this).load(splashBottom).centerInside().into(ivSplashBottom);
        } else {
            // If splash is empty too, no view changes visibility and nothing is loaded, so the
            // layout's defaults stay.
            if (!splash.isEmpty()) {
                ivSplash.setVisibility(View.VISIBLE);
                ivSplashTop.setVisibility(View.GONE);
                ivSplashBottom.setVisibility(View.GONE);

                Glide.with(this).load(splash).centerCrop().into(ivSplash);
            }
        }
    }

    /**
     * Проверяем списки городов и ресторанов
     * и переходим на экран авторизации, экран приветствия или главный экран
     */
    private void finishSplash() {
        //Переход на окно со списком городов
        if (checkCitiesList())
            return;

        //Переход на окно со списком ресторанов в выбранном городе
        if (checkRestaurantsList())
            return;

        //Переход на экран авторизации
        if (Settings.getUser(this) == null && (ParametersManager.isAuthorizationEnabled(this) || ParametersManager.isBonusEnabled(this))) {
            // A missing user forces the auth screen only when authorization or bonuses are
            // enabled; otherwise the flow continues without a user.
            startAuthActivity();
            return;
        }

        //Переход либо на экран приветствия, либо сразу на главный экран
        if (!LocalizationManager.getWelcomeText(this).isEmpty()) {
            startWelcomeActivity();
        } else {
            startMainActivity();
        }
    }

    /**
     * Проверяем есть ли несколько ресторанов в текущем городе, если да, то перекидываем на выбор ресторана
     *
     * @return - true - если есть несколько ресторанов и следует перенаправить на окно со списком ресторанов
     */
    private boolean checkRestaurantsList() {
        // getRestaurantsInCurrentCity recomputes the list on every call, and returns null when the
        // matched city's getCityApps is null.
        if (getRestaurantsInCurrentCity() != null) {
            if (getRestaurantsInCurrentCity().size() > 1) {
                // With more than one restaurant and an explicit false extra, the method falls
                // through without setting a project ID, so the saved ID stays as it was.
                if (getIntent().getBooleanExtra(ARG_SHOW_RESTAURANTS, true)) {
                    //Переход на окно со списком ресторанов
                    startRestaurantsActivity();
                    return true;
                }
            } else if (getRestaurantsInCurrentCity().size() == 1) {
                // Exactly one restaurant is chosen without asking by saving its app ID as the
                // project ID; an empty list changes nothing.
                Settings.setProjectID(getRestaurantsInCurrentCity().get(0).getAppID(), this);
            }
        }
        return false;
    }

    /**
     * Проверяем список городов, если раз уж несколько городов, то перенаправляем пользователя
     * на окно выбора города
     *
     * @return - true - города имеются и следует перевести пользователя на окно со списком городов
     */
    private boolean checkCitiesList() {
        // With zero or one city there is nothing to choose, and no city ID is saved here, so the
        // current saved ID carries into getRestaurantsInCurrentCity.
        if (cities != null && cities.size() > 1) {
            int cityID = Settings.getCityID(this);
            if (cityID == -1) {
                //Города не выбраны, переход на окно со списком городов
                startCitiesActivity();
                return true;
            }
            // Linear scan for the saved ID; a match saves the ID again along with the name the
            // server now gives that city, and a saved ID the server no longer lists sends the user
            // to pick a city again.
            for (City city : cities) {
                if (city.getCityID() == cityID) {
                    Settings.setCityID(city.getCityID(), this);
                    Settings.setCityName(city.getName(), this);
                    return false;
                }
            }
            //Такой город не найден, переход на окно со списком городов
            startCitiesActivity();
            return true;
        }
        return false;
    }

    /**
     * A saved ID of -1, or one not found in cities, gives the flattened list of all restaurants; a
     * match gives that city's own list. Example: city A has 2 apps and B has 3; B's ID gives 3, ID
     * 99 gives all 5. Needs cities to be set whenever an ID is saved, which holds once getCities
     * has been counted.
     */
    private List<CityApp> getRestaurantsInCurrentCity() {
        // This empty list is replaced in every branch below, so it is never what the method
        // returns.
        List<CityApp> restaurants = new ArrayList<>();
        if (Settings.getCityID(this) == -1) {
            restaurants = this.restaurants;
        } else {
            // Streams and Optional need API 24, so older devices run the same lookup as a plain
            // loop.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                boolean isCityFound = false;
                for (City city : cities) {
                    if (city.getCityID() == Settings.getCityID(this)) {
                        restaurants = city.getCityApps();
                        isCityFound = true;
                        break;
                    }
                }
                if (!isCityFound) {
                    restaurants = this.restaurants;
                }
            } else {
                // findFirst keeps the first city with the ID if the list has duplicates, matching
                // the break in the loop above.
                Optional<City> optionalCity = cities.stream().filter(o -> o.getCityID() == Settings.getCityID(this)).findFirst();
                if (optionalCity.isPresent()) {
                    restaurants = optionalCity.get().getCityApps();
                } else {
                    restaurants = this.restaurants;
                }
            }
        }

        return restaurants;
    }

    private void startRestaurantsActivity() {
        // The list is resolved again and sent as a JSON string in the restaurants extra; NEW_TASK
        // with CLEAR_TASK removes the splash from the back stack.
        Intent intent = new Intent(this, RestaurantActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("restaurants", new Gson().toJson(getRestaurantsInCurrentCity()));
        startActivity(intent);
    }

    private void startCitiesActivity() {
        Intent intent = new Intent(this, CityActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // The full server city list goes as JSON in the cities extra, for the picker to read back.
        intent.putExtra("cities", new Gson().toJson(cities));
        startActivity(intent);
    }

    private void startAuthActivity() {
        // Unlike the welcome and main screens, no launch extras are copied here, so the
        // notification flag does not reach the auth screen.
        Intent intent = new Intent(this, AuthActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    private void startWelcomeActivity() {
        final Intent intent = new Intent(this, WelcomeActivity.class);
        // All launch extras are copied, so the next screen sees the same flags the splash was
        // started with.
        if (getIntent().getExtras() != null) intent.putExtras(getIntent().getExtras());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // The delay is 0 ms when splash and splashTop are both empty, or both end in .com, else
        // 3000 ms; && binds tighter than ||, and splashBottom plays no part. Example: empty splash
        // with a set splashTop gives 3000.
        new Handler().postDelayed(() -> startActivity(intent), splash.isEmpty() && splashTop.isEmpty() || (splash.endsWith(".com") && splashTop.endsWith(".com")) ? 0 : 3000);
    }

    private void startMainActivity() {
        final Intent intent = new Intent(this, MainActivity.class);
        if (getIntent().getExtras() != null) intent.putExtras(getIntent().getExtras());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Uses the same extras copy and the same 0 or 3000 ms delay rule as startWelcomeActivity;
        // the no-argument Handler posts to the main thread's looper.
        new Handler().postDelayed(() -> startActivity(intent), splash.isEmpty() && splashTop.isEmpty() || (splash.endsWith(".com") && splashTop.endsWith(".com")) ? 0 : 3000);
    }

    /**
     * Получить список акций
     */
    private void getStocks() {
        Log.d(TAG, "Получение акций");
        // On success the stocks are stored, then counted through handler from a worker thread
        // instead of calling doneRequest directly, so the counter is still changed on the main
        // thread.
        App.getApi().getStockItems(new PostParams()).enqueue(new retrofit2.Callback<ListResult<StockItem>>() {
            @Override
            public void onResponse(@NonNull Call<ListResult<StockItem>> call,
                                   @NonNull Response<ListResult<StockItem>> response) {
                Log.d(TAG, "Акции получены");
                // A response that checkResponseSuccess rejects is not counted, the same as in
                // every other request here.
                if (Utils.checkResponseSuccess(SplashActivity.this, response, true)) {
                    Repository.setStocks(response.body().getItems());

                    // preload only starts each image load, so the loop finishes quickly and the
                    // count does not wait for the images to arrive.
                    new Thread(() -> {
                        //Предзагружаем изображения акций в кэш
                        for (StockItem item : Repository.getStocks())
                            Glide.with(SplashActivity.this).load(item.getImgUrl()).preload();

                        // Sent once after the loop even when the stock list is empty, so this
                        // request always counts exactly once on success.
                        handler.sendEmptyMessage(0);
                    }).start();
                }
            }

            @Override
            public void onFailure(@NonNull Call<ListResult<StockItem>> call, @NonNull Throwable t) {
                // A failure is never counted; MessageManager shows its close-error dialog instead,
                // as in every other failure callback here.
                t.printStackTrace();
                MessageManager.showCloseErrorDialog(SplashActivity.this, t);
            }
        });
    }

    /**
     * Получить категории продуктов
     */
    private void getMenuItems() {
        Log.d(TAG, "Получение каталога товаров");
        App.getApi().getMenuItems(new PostParams()).enqueue(new retrofit2.Callback<ListResult<Category>>() {
            @Override
            public void onResponse(@NonNull Call<ListResult<Category>> call,
                                   @NonNull final Response<ListResult<Category>> response) {
                Log.d(TAG, "Каталог товаров получен");
                if (Utils.checkResponseSuccess(SplashActivity.this, response, true)) {
                    Repository.setMenuItems(response.body().getItems());

                    new Thread(() -> {
                        //Предзагружаем изображения товаров в фоновом потоке
                        //Ограничиваем количество загружаемых изображений
                        List<ProductItem> productItems = Repository.getAllProducts();
                        // Only the first five products are preloaded: with 3 products the loop
                        // runs 3 times, and with none it goes straight to the count.
                        for (int i = 0; i < Math.min(productItems.size(), 5); i++)
                            Glide.with(SplashActivity.this).load(productItems.get(i).getImgUrl()).preload();

                        handler.sendEmptyMessage(0);
                    }).start();
                }
            }

            @Override
            public void onFailure(@NonNull Call<ListResult<Category>> call, @NonNull Throwable t) {
                t.printStackTrace();
                MessageManager.showCloseErrorDialog(SplashActivity.this, t);
            }
        });
    }

    /**
     * Получить настройки системы
     */
    private void getControlSettingItems() {
        Log.d(TAG, "Получение параметров");
        App.getApi().getControlSettingItems(new PostParams()).enqueue(new retrofit2.Callback<GetControlSettingItemsResult>() {
            @Override
            public void onResponse(@NonNull Call<GetControlSettingItemsResult> call,
                                   @NonNull Response<GetControlSettingItemsResult> response) {
                Log.d(TAG, "Параметры получены");
                if (Utils.checkResponseSuccess(SplashActivity.this, response, true)) {
                    // Parameters must be saved before setColors runs again, because the dark
                    // progress bar option is read from them.
                    ParametersManager.saveParameters(SplashActivity.this, response.body());
                    setColors();

                    doneRequest();
                }
            }

            @Override
            public void onFailure(@NonNull Call<GetControlSettingItemsResult> call, @NonNull Throwable t) {
                t.printStackTrace();
                MessageManager.showCloseErrorDialog(SplashActivity.this, t);
            }
        });
    }

    /**
     * Получаем конструкторы
     */
    private void getConstructorItems() {
        Log.d(TAG, "Получение конструкторов");
        App.getApi().getConstructorItems(new PostParams()).enqueue(new retrofit2.Callback<ListResult<ConstructorItem>>() {
            @Override
            public void onResponse(@NonNull Call<ListResult<ConstructorItem>> call,
                                   @NonNull Response<ListResult<ConstructorItem>> response) {
                Log.d(TAG, "Конструкторы получены");
                if (Utils.checkResponseSuccess(SplashActivity.this, response, true)) {
                    Repository.setConstructorsList(response.body().getItems());
                    // The list requests all follow this pattern: store the items in Repository on
                    // success, then count exactly once.
                    doneRequest();
                }
            }

            @Override
            public void onFailure(@NonNull Call<ListResult<ConstructorItem>> call, @NonNull Throwable t) {
                t.printStackTrace();
                MessageManager.showCloseErrorDialog(SplashActivity.this, t);
            }
        });
    }

    /**
     * Получаем пункты меню из навигационного фрагмента
     */
    private void getDrawerMenuItems() {
        Log.d(TAG, "Получение пунктов меню");
        App.getApi().getNavigationMenuItems(new PostParams()).enqueue(new retrofit2.Callback<GetNavigationMenuItemsResult>() {
            @Override
            public void onResponse(@NonNull Call<GetNavigationMenuItemsResult> call,
                                   @NonNull Response<GetNavigationMenuItemsResult> response) {
                Log.d(TAG, "Пункты меню получены");
                if (Utils.checkResponseSuccess(SplashActivity.this, response, true)) {
                    Repository.setNavigationMenuItemsCurrentProject(response.body().getMenuItemsList());
                    doneRequest();
                }
            }

            @Override
            public void onFailure(@NonNull Call<GetNavigationMenuItemsResult> call, @NonNull Throwable t) {
                t.printStackTrace();
                MessageManager.showCloseErrorDialog(SplashActivity.this, t);
            }
        });
    }

    /**
     * Получаем ссылки на изображения
     */
    private void getImages() {
        Log.d(TAG, "Получение сплэшей");
        // The callback keeps this activity, and SplashImageListener reaches handler through it to
        // count each splash image load.
        App.getApi().getLaunchScreenImage(new PostParams()).enqueue(new LaunchScreenCallback(this));
    }

    /**
     * Получаем цвета темы
     */
    private void getColors() {
        Log.d(TAG, "Получение цветовой схемы");
        App.getApi().getAppColor(new PostParams()).enqueue(new retrofit2.Callback<AppColorResponse>() {
            @Override
            public void onResponse(@NonNull Call<AppColorResponse> call,
                                   @NonNull Response<AppColorResponse> response) {
                Log.d(TAG, "Цветовая схема получена");
                if (Utils.checkResponseSuccess(SplashActivity.this, response, true)) {
                    // Only saves the scheme; the background fade uses it when setColors next runs.
                    ColorManager.saveColors(SplashActivity.this, response.body().getColorScheme());
                    doneRequest();
                }
            }

            @Override
            public void onFailure(@NonNull Call<AppColorResponse> call, @NonNull Throwable t) {
                t.printStackTrace();
                MessageManager.showCloseErrorDialog(SplashActivity.this, t);
            }
        });
    }

    /**
     * Событие достижения конца выполнения запросов на данные от сервера
     * Если все запросы завершились, то начать переводить пользователя на соответствующий режиму работы экран
     */
    private void doneRequest() {
        // Runs only on the main thread, so the plain increment needs no synchronization.
        currentRequestsDone++;
        // Using == instead of >= makes finishSplash run once, at the call that reaches
        // totalRequests (14); any later call pushes the count past the total and does nothing.
        if (currentRequestsDone == totalRequests) {
            // The flag is set before finishSplash, so it is already true whichever screen is
            // started.
            Repository.isLoaded = true;
            finishSplash();
        }
    }

    /**
     * Получить информацию о пользователе
     *
     * @param user - пользователь из приложения
     */
    private void getUserInformation(final User user) {
        // Each early return still calls doneRequest once, keeping the count in step with
        // totalRequests.
        if (!ParametersManager.isAuthorizationEnabled(this)) {
            doneRequest();
            return;
        }

        if (user == null) {
            doneRequest();
            return;
        }

        Log.d(TAG, "Получение информации о пользователе");
        // The phone is sent with every plus sign removed: "+1234" becomes "1234".
        App.getApi().getUserInformation(new UserRequest(user.getPhone().replace("+", "")))
                .enqueue(new retrofit2.Callback<UserResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<UserResponse> call, @NonNull Response<UserResponse> response) {
                        Log.d(TAG, "Информация о пользователе получена");

                        // Checked before the generic success check. An unknown client clears the
                        // saved user and still counts once through doneRequest.
                        // errDescription must be non-null whenever a body is present.
                        if (response.body() != null && response.body().errDescription.equals("Клиент не найден")) {
                            // Dropping the saved user makes finishSplash send the user to
                            // authorization when authorization or bonuses are enabled.
                            Settings.setUser(null, SplashActivity.this);
                            doneRequest();
                            return;
                        }

                        if (Utils.checkResponseSuccess(SplashActivity.this, response, true)) {
                            // Name, sex and email are overwritten only when the server sends them,
                            // and the birthday only when it is non-zero; bonuses and the email
                            // notification flag are always taken from the response.
                            if (response.body().getName() != null)
                                user.setName(response.body().getName());

                            if (response.body().getBirthDay() != 0)
                                user.setBirthDay(response.body().getBirthDay());

                            if (response.body().getSex() != null)
                                user.setSex(response.body().getSex());

                            if (response.body().getEmail() != null)
                                user.setEmail(response.body().getEmail());

                            user.setBonuses(response.body().getBonuses());
                            user.setEmailNotificationsEnabled(response.body().isNotificationEmail());

                            // The merged user is stored before counting, so finishSplash reads the
                            // updated user.
                            Settings.setUser(user, SplashActivity.this);

                            doneRequest();
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<UserResponse> call, @NonNull Throwable t) {
                        Log.e(TAG, "Ошибка при выполнении запроса " + call.request().url() + ": " + t.getMessage());
                        t.printStackTrace();
                        MessageManager.showCloseErrorDialog(SplashActivity.this, t);
                    }
                });
    }

    /**
     * Получаем адреса доставки пользователя
     *
     * @param user - пользователь из приложения
     */
    private void getUserAddressList(User user) {
        // Same gating as getUserInformation: it counts at once when authorization is off or no
        // user is saved.
        if (!ParametersManager.isAuthorizationEnabled(this)) {
            doneRequest();
            return;
        }

        if (user == null) {
            doneRequest();
            return;
        }

        Log.d(TAG, "Получение адресов пользователя");
        // Sends the same plus-free phone as getUserInformation.
        App.getApi().getDeliveryAddress(new UserRequest(user.getPhone().replace("+", ""))).enqueue(new retrofit2.Callback<AddressListResponse>() {
            @Override
            public void onResponse(@NonNull Call<AddressListResponse> call, @NonNull Response<AddressListResponse> response) {
                Log.d(TAG, "Адреса пользователя получены");
                if (Utils.checkResponseSuccess(SplashActivity.this, response, true)) {
                    Settings.setAddressList(SplashActivity.this, response.body().getAddressList());
                    doneRequest();
                }
            }

            @Override
            public void onFailure(@NonNull Call<AddressListResponse> call, @NonNull Throwable t) {
                Log.e(TAG, "Ошибка при выполнении запроса " + call.request().url() + ": " + t.getMessage());
                t.printStackTrace();
                MessageManager.showCloseErrorDialog(SplashActivity.this, t);
            }
        });
    }

    /**
     * Получить продукты, к которым применимы промокоды
     */
    private void getPromoItems() {
        Log.d(TAG, "Получение товаров с промо-кодами");
        App.getApi().getPromoItems(new PostParams()).enqueue(new retrofit2.Callback<PromoItemsResult>() {
            @Override
            public void onResponse(@NonNull Call<PromoItemsResult> call,
                                   @NonNull Response<PromoItemsResult> response) {
                Log.d(TAG, "Товары с промо-кодами получены");
                if (Utils.checkResponseSuccess(SplashActivity.this, response, true)) {
                    Repository.setPromoItemsList(response.body().getProductItemList());
                    doneRequest();
                }
            }

            @Override
            public void onFailure(@NonNull Call<PromoItemsResult> call, @NonNull Throwable t) {
                Log.e(TAG, "Ошибка при выполнении запроса " + call.request().url() + ": " + t.getMessage());
                t.printStackTrace();
                MessageManager.showCloseErrorDialog(SplashActivity.this, t);
            }
        });
    }

    /**
     * Получить список групп модификаторов
     */
    public void getModGroupsList() {
        Log.d(TAG, "Получение групп модификаторов");
        App.getApi().getModGroupsList(new PostParams()).enqueue(new retrofit2.Callback<ModGroupListResult>() {
            @Override
            public void onResponse(@NonNull Call<ModGroupListResult> call,
                                   @NonNull Response<ModGroupListResult> response) {
                Log.d(TAG, "Группы модификаторов получены");
                if (Utils.checkResponseSuccess(SplashActivity.this, response, true)) {
                    Repository.setModGroupList(response.body().getModGroupItemList());
                    doneRequest();
                }
            }

            @Override
            public void onFailure(@NonNull Call<ModGroupListResult> call, @NonNull Throwable t) {
                Log.e(TAG, "Ошибка при выполнении запроса " + call.request().url() + ": " + t.getMessage());
                t.printStackTrace();
                MessageManager.showCloseErrorDialog(SplashActivity.this, t);
            }
        });
    }

    /**
     * Получить список модификаторов
     */
    public void getModsList() {
        Log.d(TAG, "Получение модификаторов");
        App.getApi().getModList(new PostParams()).enqueue(new retrofit2.Callback<ModItemListResult>() {
            @Override
            public void onResponse(@NonNull Call<ModItemListResult> call,
                                   @NonNull Response<ModItemListResult> response) {
                Log.d(TAG, "Модификаторы получены");
                if (Utils.checkResponseSuccess(SplashActivity.this, response, true)) {
                    Repository.setModsList(response.body().getMods());
                    doneRequest();
                }
            }

            @Override
            public void onFailure(@NonNull Call<ModItemListResult> call, @NonNull Throwable t) {
                Log.e(TAG, "Ошибка при выполнении запроса " + call.request().url() + ": " + t.getMessage());
                t.printStackTrace();
                MessageManager.showCloseErrorDialog(SplashActivity.this, t);
            }
        });
    }

    private void getCities() {
        Log.d(TAG, "Получение списка городов");
        App.getApi().getCityList(new PostParams()).enqueue(new retrofit2.Callback<CitiesResponse>() {
            @Override
            public void onResponse(@NonNull Call<CitiesResponse> call,
                                   @NonNull Response<CitiesResponse> response) {
                Log.d(TAG, "Список городов получен");
                if (Utils.checkResponseSuccess(SplashActivity.this, response, true)) {
                    // The body's cities must be non-null on success, since the loop below iterates
                    // it without a check.
                    cities = response.body().getCities();
                    restaurants = new ArrayList<>();
                    // Flattens every city's apps into a new restaurants list, skipping null lists;
                    // for example, A with 2 apps and B with null gives 2.
                    for (City city : cities)
                        if (city.getCityApps() != null)
                            restaurants.addAll(city.getCityApps());

                    // Counted only after restaurants is rebuilt, so finishSplash never sees a
                    // half-filled list.
                    doneRequest();
                }
            }

            @Override
            public void onFailure(@NonNull Call<CitiesResponse> call, @NonNull Throwable t) {
                Log.e(TAG, "Ошибка при выполнении запроса " + call.request().url() + ": " + t.getMessage());
                t.printStackTrace();
                MessageManager.showCloseErrorDialog(SplashActivity.this, t);
            }
        });
    }

    /**
     * Получаем локализацию текстовых полей приложения
     */
    private void getLocalizationsStrings() {
        Log.d(TAG, "Получение локализации");
        App.getApi().getLocalizationStrings(new PostParams()).enqueue(new retrofit2.Callback<LocalizationStringsResponse>() {
            @Override
            public void onResponse(@NonNull Call<LocalizationStringsResponse> call,
                                   @NonNull Response<LocalizationStringsResponse> response) {
                Log.d(TAG, "Локализация получена");
                if (Utils.checkResponseSuccess(SplashActivity.this, response, true)) {
                    LocalizationManager.saveLocalization(SplashActivity.this, response.body());
                    doneRequest();
                }
            }

            @Override
            public void onFailure(@NonNull Call<LocalizationStringsResponse> call, @NonNull Throwable t) {
                Log.e(TAG, "Ошибка при выполнении запроса " + call.request().url() + ": " + t.getMessage());
                t.printStackTrace();
                MessageManager.showCloseErrorDialog(SplashActivity.this, t);
            }
        });
    }

    /**
     * Static, with a weak reference, so queued messages do not keep a finished activity alive; a
     * message arriving after the activity is collected is dropped. The message content is ignored,
     * and each message counts as exactly one finished request.
     */
    static class HandlerSplashActivity extends Handler {

        WeakReference<SplashActivity> wrActivity;

        HandlerSplashActivity(SplashActivity act) {
            wrActivity = new WeakReference<>(act);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            SplashActivity act = wrActivity.get();
            if (act != null) act.doneRequest();
        }
    }
}
