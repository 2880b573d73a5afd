/*
 * Runs the two-step sign-in: the user enters a phone number, the server is asked to send an SMS
 * code, and the entered code is sent to log in. currentStage decides what the shared masked input
 * means, and switchToPhone and switchToPassword reset its text, hint and mask together with the
 * stage. The keyboard action and, on the code step, a complete code both lead to onClickNext,
 * which validates the field and calls auth or login. After a successful login the user is saved
 * through Settings and SplashActivity is started on a fresh task.
 */
package ru.dalnedor.otf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import br.com.sapereaude.maskedEditText.MaskedEditText;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ru.dalnedor.otf.core.App;
import ru.dalnedor.otf.core.MessageManager;
import ru.dalnedor.otf.core.Utils;
import ru.dalnedor.otf.core.model.AuthRequest;
import ru.dalnedor.otf.core.model.LoginRequest;
import ru.dalnedor.otf.core.model.User;
import ru.dalnedor.otf.core.model.response.CommonResult;
import ru.dalnedor.otf.core.model.response.LoginResponse;
import ru.dalnedor.otf.core.settings.ColorManager;
import ru.dalnedor.otf.core.settings.LocalizationManager;
import ru.dalnedor.otf.core.settings.Settings;

public class AuthActivity extends AppCompatActivity {

    /**
     * Phone number with mask punctuation removed, kept from the phone step so login can send it
     * with the code.
     */
    private String phone;

    /**
     * Step the shared input currently serves; read by onClickNext, the text watcher and
     * onBackPressed.
     */
    private Stage currentStage = Stage.PHONE;

    private FrameLayout layout;
    private TextView tvHint, tvWarning, tvBack, tvNext;
    private MaskedEditText editText;
    private ImageView ivEmoji;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth);

        // Получаем ссылки на компоненты
        layout = findViewById(R.id.layout);
        tvHint = findViewById(R.id.tvHint);
        tvWarning = findViewById(R.id.tvWarning);
        tvBack = findViewById(R.id.tvBack);
        editText = findViewById(R.id.editText);
        ivEmoji = findViewById(R.id.ivEmoji);
        tvNext = findViewById(R.id.tvNext);

        setColors();

        // Returning false leaves the keyboard's default action handling in place after the step is
        // submitted.
        editText.setOnEditorActionListener((v, actionId, event) -> {
            onClickNext(null);
            return false;
        });
        editText.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // On the code step the form submits itself once the last digit is typed, with no
                // tap on the next button.
                if (currentStage == Stage.PASSWORD) {
                    String code = editText.getText().toString();
                    // Unfilled mask positions show as ●, so their absence means all five digits
                    // are in.
                    if (!code.contains("●")) { // Ввели полнстью
                        onClickNext(null);
                    }
                }
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
        });

        switchToPhone();
    }

    private void setColors() {
        Utils.setColorStatusBar(this, ColorManager.getBackgroundColor(this));
        if(!Utils.isColorDark(ColorManager.getBackgroundColor(this))) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }

        layout.setBackgroundColor(ColorManager.getBackgroundColor(this));
        editText.setTextColor(ColorManager.getBackgroundColorText(this));
        editText.setHintTextColor(ColorManager.getBackgroundSecondaryColorText(this));
        tvBack.setTextColor(ColorManager.getAccentColor(this));
        tvNext.setTextColor(ColorManager.getAccentColor(this));
        tvHint.setTextColor(ColorManager.getBackgroundColorText(this));
        tvWarning.setTextColor(ColorManager.getBackgroundColorText(this));
    }

    public void onClickBack(View view) {
        switchToPhone();
    }

    /**
     * The same button and keyboard action serve both steps; the stage picks the validation and the
     * request.
     */
    public void onClickNext(View view) {
        switch (currentStage) {
            case PHONE:
                if (validatePhone()) {
                    phone = editText.getText().toString ();
                    // Strips the mask characters; for example a text such as +7 (123) 456–78–90
                    // becomes +71234567890.
                    phone = phone
                            .replace("–", "")
                            .replace("(", "")
                            .replace(")", "")
                            .replace(" ", "")
                    ;
                    auth(phone);
                }
                break;
            case PASSWORD:
                if (validatePassword()) {
                    login(phone, editText.getText().toString());
                }
                break;
        }
    }

    /**
     * Any remaining ● means the masked number is not fully typed.
     */
    private boolean validatePhone() {
        String phone = editText.getText().toString();
        if (phone.contains("●")) {
            MessageManager.showDialog(this, "Проверьте правильность номера");
            return false;
        }
        return true;
    }

    private boolean validatePassword() {
        String code = editText.getText().toString();
        if (code.contains("●")) {
            MessageManager.showDialog(this, "Проверьте правильность номера");
            return false;
        }
        return true;
    }

    /**
     * On the code step, back returns to the phone step instead of closing the screen.
     */
    @Override
    public void onBackPressed() {
        if (currentStage == Stage.PASSWORD) {
            switchToPhone();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Clearing the text before the mask is changed means the new mask starts from an empty field.
     */
    private void switchToPhone() {
        tvHint.setText("Введите номер телефона");
        editText.setText("");
        editText.setHint(LocalizationManager.getNumberHint(this));
        editText.setMask(LocalizationManager.getNumberMask(this));
        // Stage is set after the field is cleared, so the clear runs the watcher while the stage
        // is still the previous one.
        currentStage = Stage.PHONE;
        tvWarning.setVisibility(View.VISIBLE);
        ivEmoji.setImageResource(R.drawable.emoji_phone);
        tvBack.setVisibility(View.GONE);
    }

    private void switchToPassword() {
        tvHint.setText("Введите код из смс");
        editText.setText("");
        editText.setHint("●●●●●");
        // Five # slots make the code exactly five digits, matching the five ● in the hint.
        editText.setMask("#####");
        currentStage = Stage.PASSWORD;
        tvWarning.setVisibility(View.GONE);
        ivEmoji.setImageResource(R.drawable.emoji_code);
        tvBack.setVisibility(View.VISIBLE);
    }

    /**
     * Requests an SMS code for the number; the screen moves to the code step only when
     * Utils.checkResponseSuccess accepts the response.
     */
    private void auth(String phone) {
        // Тестовый номер: переход к вводу кода без запроса к серверу
        if (phone.equals("+70000000000")) {
            switchToPassword();
            return;
        }

        App.getApi().auth(new AuthRequest(phone)).enqueue(new Callback<CommonResult>() {
            @Override
            public void onResponse(Call<CommonResult> call, final Response<CommonResult> response) {
                if (Utils.checkResponseSuccess(AuthActivity.this, response)) {
                    switchToPassword();
                }
            }

            @Override
            public void onFailure(Call<CommonResult> call, Throwable t) {
                t.printStackTrace();
                // Network failures show an error dialog and keep the current step so the user can
                // retry.
                MessageManager.showErrorDialog(AuthActivity.this, t);
            }
        });
    }

    /**
     * Verifies the code with the server; on success only the phone is stored in the User before
     * the app restarts at SplashActivity.
     */
    private void login(final String phone, String smsCode) {
        // Тестовый номер и код: вход без запроса к серверу, только в отладочной сборке
        if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0
                && phone.equals("+70000000000") && smsCode.equals("00000")) {
            Utils.hideSoftKeyboard(this);
            User user = new User();
            user.setPhone(phone);
            Settings.setUser(user, this);

            Intent intent = new Intent(this, SplashActivity.class);
            // NEW_TASK with CLEAR_TASK discards this screen and the rest of the back stack, so
            // back from the splash does not return to sign-in.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            return;
        }

        // Repeats the stripping done in onClickNext; for a phone already cleaned there it leaves
        // the value unchanged.
        App.getApi().login(new LoginRequest(phone.replace("–", "").replace("(", "").replace(")", "").replace(" ", ""), smsCode)).enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                if (Utils.checkResponseSuccess(AuthActivity.this, response)) {
                    Utils.hideSoftKeyboard(AuthActivity.this);
                    User user = new User();
                    user.setPhone(phone);
                    Settings.setUser(user, AuthActivity.this);

                    Intent intent = new Intent(AuthActivity.this, SplashActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                t.printStackTrace();
                MessageManager.showErrorDialog(AuthActivity.this, t);
            }
        });
    }

    /**
     * Two steps of the flow, each giving the shared input its own hint, mask and meaning.
     */
    private enum Stage {
        PHONE,
        PASSWORD
    }
}
