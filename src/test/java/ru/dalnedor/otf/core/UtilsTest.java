/*
 * Checks that Utils.checkResponseSuccess returns false and shows an error dialog for an HTTP
 * error, a null body and a result whose success flag is false, and returns true without any dialog
 * for a successful result. Each failure's message is read from the dialog it shows.
 */
package ru.dalnedor.otf.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.Response;
import ru.dalnedor.otf.OrderDoneActivity;
import ru.dalnedor.otf.core.model.response.CommonResult;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    private final Activity activity = Robolectric.buildActivity(OrderDoneActivity.class).setup().get();

    /**
     * Asserts the failure, checks its dialog is showing, then dismisses it so the next case starts
     * with no dialog open.
     */
    private String failureMessage(Response<CommonResult> response) {
        assertFalse(Utils.checkResponseSuccess(activity, response));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.dismiss();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void failedResponsesShowTheErrorAndSuccessPasses() {
        // An HTTP 500 shows its status code, an empty body has its own text, and a false success
        // flag shows the server's errDescription as it is.
        assertEquals("Ошибка сервера: 500", failureMessage(Response.error(500, ResponseBody.create(MediaType.parse("application/json"), "{}"))));
        assertEquals("Пустой ответ от сервера", failureMessage(Response.success(null)));
        assertEquals("Нет товара", failureMessage(Response.success(new Gson().fromJson("{'success':false,'errDescription':'Нет товара'}", CommonResult.class))));

        // Holding the last dialog lets the success case prove no new dialog was created.
        Dialog last = ShadowDialog.getLatestDialog();
        assertTrue(Utils.checkResponseSuccess(activity, Response.success(new Gson().fromJson("{'success':true}", CommonResult.class))));
        assertSame(last, ShadowDialog.getLatestDialog());
    }
}
