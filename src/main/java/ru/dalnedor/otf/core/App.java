/*
 * Sets up process-wide services when the application starts and exposes them through static
 * accessors. onCreate stores the instance first, then starts analytics, builds one OkHttp client
 * and a Gson-backed Retrofit API service, installs the emoji provider, requests a Firebase
 * instance id and, on Android 8 and later, registers a promo notification channel. The API
 * service, the basket and the instance live in static fields, so they are only usable after
 * onCreate has run. getOkHttpClient and getAppID read the instance and would fail if called before
 * that.
 */
package ru.dalnedor.otf.core;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.util.Log;

import androidx.multidex.MultiDexApplication;

import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.vanniktech.emoji.EmojiManager;
import com.vanniktech.emoji.ios.IosEmojiProvider;
import com.yandex.metrica.YandexMetrica;
import com.yandex.metrica.YandexMetricaConfig;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.logging.HttpLoggingInterceptor;

import okio.Buffer;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import ru.dalnedor.otf.R;
import ru.dalnedor.otf.core.listener.API;
import ru.dalnedor.otf.core.model.response.CreateOrderResult;
import ru.dalnedor.otf.core.settings.Settings;

public class App extends MultiDexApplication {

	public enum TASK_CODE {
		UPDATE_BASKET
	}

	private static final String SERVER_URL_DEV = "https://api.shop.example/apidev/v2/";
	private static final String SERVER_URL = "https://api.shop.example/apifrontend/v2/";

	private static final String APP_ID = "";

	public static final String PREFIX_TAG_TEST = "otf_";

	public static final String NAME_VIEW_CONTROLLER_STOCKS_LIST = "stockListViewController";
	public static final String NAME_VIEW_CONTROLLER_ABOUT_US = "aboutUsViewController";
	public static final String NAME_VIEW_CONTROLLER_MENU = "menuViewController";
	public static final String NAME_VIEW_CONTROLLER_PURCHASES = "purchasesViewController";
	public static final String NAME_VIEW_CONTROLLER_CALL_US = "callUsViewController";

	public static CreateOrderResult lastOrder = null;

	private static App instance;

	public static App getInstance() {
		return instance;
	}
	private static API api;
	private static Basket mBasket;

	/**
	 * Returns the project id from Settings, or the package name when that id is empty; it reads
	 * the instance, so it needs onCreate to have run.
	 */
	public static String getAppID() {
		String s = Settings.getProjectID(App.getInstance());
		return s.isEmpty() ? App.getInstance().getPackageName() : s;
	}

	public final void onCreate() {
		super.onCreate();
		// Set before anything else because getOkHttpClient, called a few lines below, reads the
		// debuggable flag through getInstance().
		instance = this;
		initYandexMetrica();
		FirebaseApp.initializeApp(this);

		OkHttpClient.Builder okHttpClientBuilder = getOkHttpClient();
		OkHttpClient okHttpClient = okHttpClientBuilder.build();
		GsonBuilder gsonBuilder = new GsonBuilder();
		// Both the boxed and the primitive boolean type are registered, so every boolean field,
		// whichever way it is declared, goes through the lenient adapter below.
		gsonBuilder.registerTypeAdapter(Boolean.class, booleanAsIntAdapter);
		gsonBuilder.registerTypeAdapter(Boolean.TYPE, booleanAsIntAdapter);
		gsonBuilder.setDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		/*
		 * Чтобы вытаскивались все поля, у которых стоит аннотация Expose
		 * по другому в объекты не впихнешь то что надо
		 *
		 * */
		gsonBuilder.excludeFieldsWithoutExposeAnnotation();
		// Retrofit then takes its base URL from the system property otf.server.url and falls back
		// to SERVER_URL when that property is unset; Retrofit rejects a base URL that does not end
		// with a slash.
		Gson gson = gsonBuilder.create();
		// Мы при создании используем БЕЗРАЗМЕРНЫЙ клиент,
		// конвертер в GSON и АДРЕС ДОМЕННОГО СЕРВЕРА
		Retrofit retrofit = new Retrofit.Builder()
				.baseUrl(System.getProperty("otf.server.url", SERVER_URL))
				.addConverterFactory(GsonConverterFactory.create(gson))
				.client(okHttpClient).build();
		// А тут мы получаем сервис и можем вызывать методы
		api = retrofit.create(API.class);

		IosEmojiProvider emojiProvider = new IosEmojiProvider();
		EmojiManager.install(emojiProvider);

		getFirebaseToken();

		// NotificationChannel exists only from API 26; the channel id is the package name plus
		// ".promo", and creating a channel that already exists does not duplicate it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel notificationChannel = new NotificationChannel(getPackageName() + ".promo", getString(R.string.notifications_chanel_promo), NotificationManager.IMPORTANCE_DEFAULT);
			NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			notificationManager.createNotificationChannel(notificationChannel);
		}
	}

	/**
	 * Requests the Firebase instance id asynchronously; success only writes a log line, and no
	 * failure listener is attached.
	 */
	private void getFirebaseToken() {
		FirebaseInstanceId.getInstance().getInstanceId()
				.addOnSuccessListener(instanceIdResult -> {
					Log.d("OTF_Firebase", "Firebase token received");
				});
	}

	/**
	 * Accepts a boolean in several JSON forms when reading; writing always emits a JSON boolean or
	 * null.
	 */
	private static final TypeAdapter<Boolean> booleanAsIntAdapter = new TypeAdapter<Boolean>() {
		@Override
		public void write(JsonWriter out, Boolean value) throws IOException {
			if (value == null) {
				out.nullValue();
			} else {
				out.value(value);
			}
		}

		@Override
		public Boolean read(JsonReader in) throws IOException {
			JsonToken peek = in.peek();
			switch (peek) {
				case BOOLEAN:
					return in.nextBoolean();
				case NULL:
					in.nextNull();
					return null;
				case NUMBER:
					// Any non-zero integer counts as true, so 1 and 2 give true and 0 gives false;
					// nextInt throws for a fractional number such as 1.5.
					return in.nextInt() != 0;
				case STRING:
					String s = in.nextString();
					// Case is ignored, so "TRUE" and "1" both read as true; any other text, such
					// as "yes", falls through to false.
					if (s.equalsIgnoreCase("1") || s.equalsIgnoreCase("true")) {
						return true;
					} else if (s.equalsIgnoreCase("0") || s.equalsIgnoreCase("false")) {
						return false;
					}

					return false;
				// Arrays, objects and other tokens end in an IllegalStateException.
				default:
					throw new IllegalStateException("Expected BOOLEAN or NUMBER but was " + peek + "----" + in.nextString());
			}
		}
	};

	private void initYandexMetrica() {
		// Analytics is switched on only when the app_metrica_key resource is non-empty; a build
		// without a key skips it entirely.
		if (!getResources().getString(R.string.app_metrica_key).isEmpty()) {
			Log.d(PREFIX_TAG_TEST, "Инициализируем метрику яндекса");
			YandexMetricaConfig config = YandexMetricaConfig.newConfigBuilder(getResources().getString(R.string.app_metrica_key)).
					withCrashReporting(true).
					withNativeCrashReporting(true).build();
			YandexMetrica.activate(getApplicationContext(), config);
			YandexMetrica.enableActivityAutoTracking(this);
		}
	}

	private AppEventsLogger facebookLogger;

	/**
	 * The logger is created on the first call and then reused for the life of the application
	 * object.
	 */
	public AppEventsLogger getFacebookLogger() {
		if (facebookLogger == null)
			facebookLogger = AppEventsLogger.newLogger(this);

		return facebookLogger;
	}

	public static API getApi() {
		return api;
	}
	/**
	 * Returns an unbuilt builder so callers can add their own settings before build; onCreate
	 * builds it for Retrofit. Interceptors run in the order they are added, so the logger sees
	 * each request before the header and body rewrites below.
	 */
	public static OkHttpClient.Builder getOkHttpClient() {
		HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
		// Bodies carry personal data, so only a debuggable build logs them.
		httpLoggingInterceptor.setLevel((getInstance().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0
				? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);
		OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder();
		okHttpClientBuilder.addInterceptor(httpLoggingInterceptor);
		// Sets JSON Content-Type and Accept headers on every request, replacing any existing
		// values; the URL is rebuilt unchanged.
		okHttpClientBuilder.addInterceptor(chain -> {
			Request request = chain.request();
			HttpUrl url = request.url().newBuilder().build();

			request = request.newBuilder()
					.header("Content-Type", "application/json")
					.header("Accept", "application/json")
					.url(url).build();

			return chain.proceed(request);
		});

		// А теперь добавим интерцептор и повесим на него наш запрос
		okHttpClientBuilder.addInterceptor(chain -> chain.proceed(interceptRequest(chain.request(), "")));
		// The last interceptor added above passes every request through interceptRequest before it
		// is sent.
		return okHttpClientBuilder;
	}

	/**
	 * Copies the request body into a buffer and appends the parameters string. It then returns the
	 * same request with the combined body and the original content type. Because it uses post, a
	 * request built with any other method leaves here as a POST.
	 */
	public static Request interceptRequest(Request req, String parameters) throws IOException {
		Buffer sink = new Buffer();
		req.body().writeTo(sink);
		sink.writeString(parameters, Charset.defaultCharset());
		RequestBody reqBody = RequestBody.create(req.body().contentType(), sink.readUtf8());
		return req.newBuilder().post(reqBody).build();
	}

	/**
	 * Created on the first call and shared through the static field after that.
	 */
	public static Basket getBasket() {
		if (mBasket == null) {
			mBasket = new Basket();
		}

		return mBasket;
	}
}
