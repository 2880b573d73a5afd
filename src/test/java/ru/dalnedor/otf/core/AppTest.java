/*
 * Checks what App sets up at start and the helpers it exposes: the API client, the promo
 * notification channel, the logging level, the JSON rules of the API's Gson, and the request
 * rewrite in interceptRequest. The read helper reaches the Retrofit instance behind the API proxy,
 * so test JSON passes through the same converter the app's replies do.
 */
package ru.dalnedor.otf.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.NotificationManager;
import android.content.Context;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.util.Calendar;
import java.util.Date;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;
import okio.Buffer;
import retrofit2.Retrofit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.dalnedor.otf.core.model.Category;
import ru.dalnedor.otf.core.model.OrderInfo;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void startBuildsApiClientAndPromoChannel() {
        // Robolectric creates the manifest's application class before the test runs, so
        // App.onCreate has already built everything checked here.
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        assertNotNull(App.getApi());
        NotificationManager manager = (NotificationManager) App.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("Акции и новости", manager.getNotificationChannel("ru.dalnedor.otf.promo").getName().toString());
        // The app is not debuggable, so bodies with personal data stay out of the log.
        assertEquals(HttpLoggingInterceptor.Level.NONE, ((HttpLoggingInterceptor) App.getOkHttpClient().interceptors().get(0)).getLevel());
    }

    @SuppressWarnings("unchecked")
    private static <T> T read(Type type, String json) throws Exception {
        // Retrofit's API object is a dynamic proxy whose invocation handler is an inner class; its
        // synthetic this$0 field holds the Retrofit that created it, so this depends on that
        // library's internal layout.
        Object handler = Proxy.getInvocationHandler(App.getApi());
        Field outer = handler.getClass().getDeclaredField("this$0");
        outer.setAccessible(true);
        Retrofit retrofit = (Retrofit) outer.get(handler);
        // With no annotations, Retrofit picks the first registered converter that accepts the
        // type, which is how the app's Gson settings get applied.
        return (T) retrofit.responseBodyConverter(type, new Annotation[0]).convert(ResponseBody.create(MediaType.parse("application/json"), json));
    }

    @Test
    public void apiGsonReadsLooseBooleansExposedFieldsOnlyAndItsDatePattern() throws Exception {
        // The expected results show loose boolean reading: 1 reads as true, 0 as false, the string
        // "true" as true, and any other string such as "yes" as false.
        assertTrue(AppTest.<Category>read(Category.class, "{\"isLargeItem\":1}").isLargeItem());
        assertEquals(Boolean.FALSE, read(Boolean.class, "0"));
        assertEquals(Boolean.TRUE, read(Boolean.class, "\"true\""));
        assertEquals(Boolean.FALSE, read(Boolean.class, "\"yes\""));

        OrderInfo order = read(OrderInfo.class, "{\"id\":7,\"isExpanded\":true}");
        assertEquals(7, order.getId());
        // isExpanded stays false although the JSON says true, while id is read, as expected when
        // only exposed fields are taken.
        assertFalse(order.isExpanded());

        Calendar date = Calendar.getInstance();
        date.setTime(read(Date.class, "\"2020-03-05T14:30:15\""));
        assertEquals(2020, date.get(Calendar.YEAR));
        // Calendar months start at zero, so MARCH here is the "03" of the date string; the date is
        // read in the default time zone.
        assertEquals(Calendar.MARCH, date.get(Calendar.MONTH));
        assertEquals(5, date.get(Calendar.DAY_OF_MONTH));
        assertEquals(14, date.get(Calendar.HOUR_OF_DAY));
        assertEquals(15, date.get(Calendar.SECOND));
    }

    @Test
    public void interceptRequestKeepsBodyAndTypeAppendsParametersAndPosts() throws Exception {
        MediaType type = MediaType.parse("application/json; charset=utf-8");
        // Longer than one 8 KB buffer segment.
        String json = "{\"name\":\"" + new String(new char[9000]).replace('\0', 'а') + "\"}";
        // Each of the 9000 Cyrillic letters takes two bytes in UTF-8, so the body is over 18 000
        // bytes and spans several segments.
        Request request = new Request.Builder().url("http://localhost/api").put(RequestBody.create(type, json)).build();

        // The rewrite turns the PUT into a POST, appends the given text after the original body
        // bytes, and keeps the body's media type.
        Request out = App.interceptRequest(request, "&x=1");

        assertEquals("POST", out.method());
        assertEquals(type, out.body().contentType());
        Buffer body = new Buffer();
        out.body().writeTo(body);
        assertEquals(json + "&x=1", body.readUtf8());
    }
}
