/*
 * Collects the checkout details for the current basket, shows its totals and sends the order to
 * the server. onCreate reads the delivery type from the intent, then configures the screen in a
 * fixed order: updateDeliveryType, then setColors, then setData. It also wires listeners that keep
 * paymentTypeOrder, bonusesToPay and the button label in step. The done button runs verifyData and
 * an optional working-hours prompt before performOrder builds PostParams from the form, the
 * selected address and App.getBasket(). On success it stores App.lastOrder and opens either the
 * online payment screen (request 330) or the done screen; address edits come back through
 * REQUEST_EDIT_ADDRESS and are re-uploaded.
 */
package ru.dalnedor.otf;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ru.dalnedor.otf.core.App;
import ru.dalnedor.otf.core.MessageManager;
import ru.dalnedor.otf.core.Utils;
import ru.dalnedor.otf.core.adapter.AddressesSelectableAdapter;
import ru.dalnedor.otf.core.component.DateTimePickerDialog;
import ru.dalnedor.otf.core.component.EditTextOTF;
import ru.dalnedor.otf.core.component.MaskedEditTextOTF;
import ru.dalnedor.otf.core.component.SwitchOTF;
import ru.dalnedor.otf.core.listener.DateTimePickerListener;
import ru.dalnedor.otf.core.listener.ListClickListener;
import ru.dalnedor.otf.core.model.Address;
import ru.dalnedor.otf.core.model.PostParams;
import ru.dalnedor.otf.core.model.SetDeliveryAddressRequest;
import ru.dalnedor.otf.core.model.User;
import ru.dalnedor.otf.core.model.response.CommonResult;
import ru.dalnedor.otf.core.model.response.CreateOrderResult;
import ru.dalnedor.otf.core.settings.ColorManager;
import ru.dalnedor.otf.core.settings.LocalizationManager;
import ru.dalnedor.otf.core.settings.ParametersManager;
import ru.dalnedor.otf.core.settings.Settings;
import ru.dalnedor.otf.core.settings.WorkTimeManager;

public class OrderActivity extends LifecycleControlActivity implements ListClickListener<Address>, DateTimePickerListener {
    /**
     * Bonus points the user chose on the seek bar; onProgressChanged keeps it equal to the
     * progress, and updateOrderButton subtracts it from the shown total.
     */
    private int bonusesToPay;

    /**
     * The order of these constants matters: performOrder sends ordinal() as paymentTypeID, so CASH
     * is 0, ONLINE is 1 and CARD is 2. Reordering them changes the IDs sent.
     */
    public enum PaymentTypeOrder {
        CASH, ONLINE, CARD
    }

    /**
     * Read from the intent extra by index and sent as deliveryWayID by ordinal, so DELIVERY must
     * stay 0 and PICKUP must stay 1.
     */
    public enum DeliveryType {
        DELIVERY, PICKUP
    }

    /**
     * Starts as CASH and is changed only by the payment radio group's listener.
     */
    private PaymentTypeOrder paymentTypeOrder = PaymentTypeOrder.CASH;
    private DeliveryType deliveryType = DeliveryType.DELIVERY;

    private Toolbar toolbar;
    private RecyclerView rvAddresses;
    private Button btnDone;

    private RadioGroup radioGroupPayment;

    private LinearLayout layoutTime;
    private TextView tvTime;
    private TextView tvDeliveryAddress;
    private TextView tvCost;
    private TextView tvDeliveryCost;
    private TextView tvTimeType;

    private EditTextOTF editName;
    private MaskedEditTextOTF editPhone;
    private EditTextOTF editComment;
    private EditTextOTF editOdd;
    private LinearLayout layoutAddressList;
    private LinearLayout layoutOdd;
    private ConstraintLayout layoutDeliveryCost;

    private AppCompatRadioButton rbPaymentOnline;
    private TextView tvBalanceCount;
    private ConstraintLayout layoutBonuses;
    private SeekBar seekBarBonuses;
    private TextView tvBonusesUse;

    private AddressesSelectableAdapter addressesSelectableAdapter;
    private AppCompatRadioButton rbPaymentCash;
    private AppCompatRadioButton rbPaymentCard;
    private ImageView ivBalanceInfo;
    /**
     * Payment methods the settings allow; updatePaymentMethods shows only the radio buttons whose
     * type is in this list.
     */
    private List<ParametersManager.PaymentTypeSettings> paymentMethods;

    /**
     * Request code for opening AddressActivity, either to add an address or to edit a tapped one;
     * onActivityResult reloads and uploads the list on any result with this code.
     */
    private int REQUEST_EDIT_ADDRESS = 1;

    private EditTextOTF editDestinationName;
    private MaskedEditTextOTF editDestinationPhone;
    private EditTextOTF editGiftMessage;
    private SwitchOTF switchGift;
    private ConstraintLayout layout;
    private LinearLayout layoutDestination;
    private LinearLayout layoutGift;
    private TextView tvAddAddress;
    private SwitchOTF switchOrderWithoutConfirmationEnabled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_order);

        toolbar = findViewById(R.id.toolbar);
        rvAddresses = findViewById(R.id.rvAddresses);
        btnDone = findViewById(R.id.btnDone);
        radioGroupPayment = findViewById(R.id.radioGroupPayment);
        layoutTime = findViewById(R.id.layoutTime);
        tvTime = findViewById(R.id.tvTime);
        tvDeliveryAddress = findViewById(R.id.tvDeliveryAddress);
        tvCost = findViewById(R.id.tvCost);
        tvDeliveryCost = findViewById(R.id.tvDeliveryCost);
        tvTimeType = findViewById(R.id.tvTimeType);
        editName = findViewById(R.id.editName);
        editPhone = findViewById(R.id.editPhone);
        editComment = findViewById(R.id.editComment);
        editOdd = findViewById(R.id.editOdd);
        layoutAddressList = findViewById(R.id.layoutAddressList);
        layoutOdd = findViewById(R.id.layoutOdd);
        layoutDeliveryCost = findViewById(R.id.layoutDeliveryCost);
        rbPaymentOnline = findViewById(R.id.rbPaymentOnline);
        tvBalanceCount = findViewById(R.id.tvBalanceCount);
        layoutBonuses = findViewById(R.id.layoutBonuses);
        seekBarBonuses = findViewById(R.id.seekBarBonuses);
        tvBonusesUse = findViewById(R.id.tvBonusesUse);
        rbPaymentCash = findViewById(R.id.rbPaymentCash);
        rbPaymentCard = findViewById(R.id.rbPaymentCard);
        ivBalanceInfo = findViewById(R.id.ivBalanceInfo);
        switchGift = findViewById(R.id.switchGift);
        layout = findViewById(R.id.layout);
        layoutDestination = findViewById(R.id.layoutDestination);
        editDestinationName = findViewById(R.id.editDestinationName);
        editDestinationPhone = findViewById(R.id.editDestinationPhone);
        editGiftMessage = findViewById(R.id.editGiftMessage);
        layoutGift = findViewById(R.id.layoutGift);
        tvAddAddress = findViewById(R.id.tvAddAddress);
        switchOrderWithoutConfirmationEnabled = findViewById(R.id.switchOrderWithoutConfirmationEnabled);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        rvAddresses.setLayoutManager(new LinearLayoutManager(this));

        // Extra 0 (also the default) selects DELIVERY and 1 selects PICKUP; any other value throws
        // an index exception before the screen is built.
        deliveryType = DeliveryType.values()[getIntent().getIntExtra("delivery_type", 0)];
        paymentMethods = ParametersManager.getPaymentTypes(this);

        // The delivery line always shows the basket's delivery sum; for pickup, updateDeliveryType
        // later hides this row.
        tvDeliveryCost.setText(App.getBasket().getDeliverySum());
        tvCost.setText(Utils.formatMoney(App.getBasket().getTotalItemsCost()));

        FrameLayout layoutDone = findViewById(R.id.layoutDone);
        // Posting defers the read until the done bar has been laid out, so getHeight returns its
        // measured height. The payment group then gets that much bottom padding.
        layoutDone.post(() -> {
            radioGroupPayment.setPadding(0, 0, 0, layoutDone.getHeight());
        });

        // updateDeliveryType must run before setData and before any payment selection, because it
        // builds the address adapter that verifyData and performOrder read for delivery orders. It
        // also sets which payment radios are visible.
        updateDeliveryType();
        setColors();
        setData();

        // The title total includes the delivery sum only for delivery; pickup shows the item cost
        // alone.
        getSupportActionBar().setTitle("Итого: " + Utils.formatMoney(deliveryType == DeliveryType.DELIVERY
                ? App.getBasket().getTotalPrice() : App.getBasket().getTotalItemsCost()));

        // Keeps paymentTypeOrder in step with the checked radio. The change field is shown only
        // for cash and only for delivery, and is hidden for card and online.
        radioGroupPayment.setOnCheckedChangeListener((radioGroup, i) -> {
            if (i == R.id.rbPaymentCash) {
                paymentTypeOrder = PaymentTypeOrder.CASH;

                if (deliveryType == DeliveryType.DELIVERY)
                    layoutOdd.setVisibility(View.VISIBLE);

            } else if (i == R.id.rbPaymentCard) {
                paymentTypeOrder = PaymentTypeOrder.CARD;
                layoutOdd.setVisibility(View.GONE);
            } else if (i == R.id.rbPaymentOnline) {
                paymentTypeOrder = PaymentTypeOrder.ONLINE;
                layoutOdd.setVisibility(View.GONE);
            }

            // Refreshes the button label, because online payment uses a different label text.
            updateOrderButton();
        });

        layoutTime.setOnClickListener(view -> {
            // The dialog receives the delivery type and reports the chosen value back through
            // onDateTimeSelected, which writes it into tvTime.
            new DateTimePickerDialog(this, this, deliveryType).show();
        });

        btnDone.setOnClickListener(view -> {
            // The working-hours check runs only after the form passes verifyData and only when the
            // settings enable it; otherwise the order is sent straight away.
            if (verifyData()) {
                if (WorkTimeManager.isWorkTimeEnabled(this)) {
                    String hourMinutes = tvTime.getText().toString();
                    // A chosen time is taken as the first "digits:digits" match in the label, for
                    // example "17:30" from a date-and-time label. With no colon in the label, the
                    // current time plus one hour is used: at 14:05 this gives "15:5", because the
                    // minute is not zero-padded.
                    if (hourMinutes.contains(":")) {
                        Pattern pattern = Pattern.compile("\\d+:\\d+");
                        Matcher matcher = pattern.matcher(hourMinutes);

                        if (matcher.find()) {
                            hourMinutes = matcher.group(0);
                        }

                    } else {
                        Calendar calendar = Calendar.getInstance(Locale.getDefault());
                        hourMinutes = (calendar.get(Calendar.HOUR_OF_DAY) + 1) + ":" + calendar.get(Calendar.MINUTE);
                    }

                    // Outside the configured working hours the user sees the configured message.
                    // Cancel closes the dialog without ordering, and continue still places the
                    // order.
                    if (!Utils.checkTimeRange(WorkTimeManager.getWorkTimeFrom(this), WorkTimeManager.getWorkTimeTo(this), hourMinutes)) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);


                        builder.setMessage(WorkTimeManager.getWorkTimeMessage(this))
                                .setCancelable(false)
                                .setNegativeButton(R.string.cancel, (dialogInterface, id) -> {
                                    dialogInterface.dismiss();
                                })
                                .setPositiveButton(R.string.continue_text, (dialogInterface, id) -> {
                                    dialogInterface.dismiss();
                                    performOrder();
                                });
                        AlertDialog dialog = builder.create();
                        dialog.show();
                        // The message view and buttons can only be looked up after show(), because
                        // the dialog builds its views at that point.
                        TextView messageText = dialog.findViewById(android.R.id.message);
                        messageText.setGravity(Gravity.CENTER);
                        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(this, R.color.black));
                        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.black));
                    } else {
                        performOrder();
                    }
                } else
                    performOrder();
            }
        });

        seekBarBonuses.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // Progress is the number of bonus points to spend. Its upper limit comes from
                // setData, so the seek bar alone keeps the value within both the percentage cap
                // and the user's balance.
                bonusesToPay = progress;
                tvBonusesUse.setText(progress + " Б");
                updateOrderButton();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Tapping the balance text or the info icon opens BonusesActivity with request code 2.
        // onActivityResult has no branch for that code.
        View.OnClickListener click = v -> {
            startActivityForResult(new Intent(this, BonusesActivity.class), 2);
        };

        tvBalanceCount.setOnClickListener(click);
        ivBalanceInfo.setOnClickListener(click);

        switchGift.setOnCheckedChangeListener((compoundButton, checked) -> {
            // Only shows or hides the recipient fields; performOrder reads the switch itself to
            // decide whether to send them.
            layoutDestination.setVisibility(checked ? View.VISIBLE : View.GONE);
        });

        tvAddAddress.setOnClickListener(view -> {
            // Opens AddressActivity with no extra for a new address. The result path reloads the
            // list and resets the selection to the first address.
            startActivityForResult(new Intent(this, AddressActivity.class), REQUEST_EDIT_ADDRESS);
        });
    }

    /**
     * Shows each payment radio only when the settings list its type. The card option depends on
     * the delivery type: CARD_COURIER is checked for delivery and CARD_PICKUP for pickup.
     */
    private void updatePaymentMethods() {
        if (paymentMethods.contains(ParametersManager.PaymentTypeSettings.CASH)) {
            rbPaymentCash.setVisibility(View.VISIBLE);
            // Shows the change field along with the cash option for delivery, since cash is the
            // initial payment type. Pickup keeps it hidden.
            if (deliveryType == DeliveryType.DELIVERY)
                layoutOdd.setVisibility(View.VISIBLE);
        } else {
            rbPaymentCash.setVisibility(View.GONE);
            layoutOdd.setVisibility(View.GONE);
        }

        if (paymentMethods.contains(ParametersManager.PaymentTypeSettings.ONLINE)) {
            rbPaymentOnline.setVisibility(View.VISIBLE);
        } else
            rbPaymentOnline.setVisibility(View.GONE);

        if (deliveryType == DeliveryType.DELIVERY) {
            if (paymentMethods.contains(ParametersManager.PaymentTypeSettings.CARD_COURIER))
                rbPaymentCard.setVisibility(View.VISIBLE);
            else
                rbPaymentCard.setVisibility(View.GONE);
        } else if (deliveryType == DeliveryType.PICKUP) {
            if (paymentMethods.contains(ParametersManager.PaymentTypeSettings.CARD_PICKUP))
                rbPaymentCard.setVisibility(View.VISIBLE);
            else
                rbPaymentCard.setVisibility(View.GONE);
        }
    }

    /**
     * Label is total minus bonusesToPay, using the delivery total or the item cost as in the
     * title. For example, 1200 with 100 bonus points shows 1100. Cash and card share one label,
     * online uses the pay-button label, and with nothing checked the text is left as it was.
     */
    private void updateOrderButton() {
        if (rbPaymentCash.isChecked()) {
            btnDone.setText(getString(R.string.perform_order_button, Utils.formatMoney((deliveryType == DeliveryType.DELIVERY
                    ? App.getBasket().getTotalPrice() : App.getBasket().getTotalItemsCost()) - (bonusesToPay))));
        } else if (rbPaymentCard.isChecked()) {
            btnDone.setText(getString(R.string.perform_order_button, Utils.formatMoney((deliveryType == DeliveryType.DELIVERY
                    ? App.getBasket().getTotalPrice() : App.getBasket().getTotalItemsCost()) - (bonusesToPay))));
        } else if (rbPaymentOnline.isChecked()) {
            btnDone.setText(getString(R.string.perform_order_pay_button, Utils.formatMoney((deliveryType == DeliveryType.DELIVERY
                    ? App.getBasket().getTotalPrice() : App.getBasket().getTotalItemsCost()) - (bonusesToPay))));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar's up arrow closes the screen, hiding the keyboard first. true is
        // returned for every item, so no menu item is passed on.
        if (item.getItemId() == android.R.id.home) {
            Utils.hideSoftKeyboard(this);
            finish();
        }

        return true;
    }

    @Override
    public void onDateTimeSelected(String dateTime) {
        // The label text is the single place the chosen time is kept. The done button parses it
        // for the working-hours check, performOrder sends it, and the success callback parses it
        // for the order timer.
        tvTime.setText(dateTime);
    }

    /**
     * Both phone fields use the same hint and mask from localization settings.
     */
    private void setData() {
        editDestinationPhone.setHint(LocalizationManager.getNumberHint(this));
        editDestinationPhone.setMask(LocalizationManager.getNumberMask(this));

        editPhone.setHint(LocalizationManager.getNumberHint(this));
        editPhone.setMask(LocalizationManager.getNumberMask(this));

        User user = Settings.getUser(this);

        if (user != null) {
            // The bonus block appears only when bonuses are enabled and the user has a positive
            // balance. Otherwise it stays as laid out, and the seek bar max stays at its default.
            if (ParametersManager.isBonusEnabled(this) && user.getBonuses() > 0) {
                layoutBonuses.setVisibility(View.VISIBLE);
                tvBalanceCount.setText(Settings.getUser(this).getBonusesString());

                // Cap is the configured percentage of the total that applies to the delivery type.
                // For example, a 1500 total at 30 percent gives 450, and the cast drops any
                // fraction.
                int maxUseBonus = (int) (
                        (deliveryType == DeliveryType.DELIVERY ? App.getBasket().getTotalPrice() : App.getBasket().getTotalItemsCost()) /
                                100f * ParametersManager.getMaxBonusPercent(this)
                );

                // The slider can never exceed the user's balance; with 450 allowed but a balance
                // of 200, the max is 200.
                int maxAbsoluteBonus = Math.min(maxUseBonus, (int) Settings.getUser(this).getBonuses());

                seekBarBonuses.setMax(maxAbsoluteBonus);
            }

            editName.setText(Settings.getUser(this).getName());

            // Strips one known country prefix before filling the masked field: "89001234567" and
            // "79001234567" both become "9001234567". "+7" is tested after "7", which is safe
            // because a string starting with "+" never starts with "7". The plus is escaped
            // because replaceFirst takes a regex.
            if (user.getPhone().startsWith("8"))
                editPhone.setText(user.getPhone().replaceFirst("8", ""));
            else if (user.getPhone().startsWith("7"))
                editPhone.setText(user.getPhone().replaceFirst("7", ""));
            else if (user.getPhone().startsWith("+7"))
                editPhone.setText(user.getPhone().replaceFirst("\\+7", ""));
            else if (user.getPhone().startsWith("+375"))
                editPhone.setText(user.getPhone().replaceFirst("\\+375", ""));
            else
                editPhone.setText(user.getPhone());
        }

        // The gift block is only ever made visible here, never hidden, so its hidden state comes
        // from the layout.
        if (ParametersManager.isShowGiftInBasket(this)) {
            layoutGift.setVisibility(View.VISIBLE);
        }

        // The no-confirmation switch is offered only when the setting and authorization are both
        // enabled; performOrder sends its value under the same condition.
        if (ParametersManager.isAcceptOrderWithoutConfirmationEnabled(this) && ParametersManager.isAuthorizationEnabled(this))
            switchOrderWithoutConfirmationEnabled.setVisibility(View.VISIBLE);
    }

    private void setColors() {
        Utils.setColorStatusBar(this, ColorManager.getPrimaryColor(this));
        // With a light primary colour, the status bar is switched to dark icons on API 23 and
        // later, where that flag exists.
        if (!Utils.isColorDark(ColorManager.getPrimaryColor(this)) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        toolbar.setTitleTextColor(ColorManager.getPrimaryTextColor(this));
        toolbar.setBackgroundColor(ColorManager.getPrimaryColor(this));
        layout.setBackgroundColor(ColorManager.getBackgroundColor(this));

        // The back arrow is tinted with the primary text colour so it matches the toolbar title.
        Drawable drawable = getResources().getDrawable(R.drawable.ic_back);
        drawable.setColorFilter(ColorManager.getPrimaryTextColor(this), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(drawable);

        btnDone.getBackground().setColorFilter(ColorManager.getAccentColor(this), PorterDuff.Mode.SRC_ATOP);
        btnDone.setTextColor(ColorManager.getAccentTextColor(this));

        seekBarBonuses.getProgressDrawable().setColorFilter(ColorManager.getAccentColor(this), PorterDuff.Mode.SRC_ATOP);
        seekBarBonuses.getThumb().setColorFilter(ColorManager.getAccentColor(this), PorterDuff.Mode.SRC_ATOP);

        tvBalanceCount.setTextColor(ColorManager.getAccentColor(this));
        ivBalanceInfo.setColorFilter(ColorManager.getAccentColor(this), PorterDuff.Mode.SRC_ATOP);

        tvDeliveryAddress.setTextColor(ColorManager.getBackgroundSecondaryColorText(this));

        tvTimeType.setTextColor(ColorManager.getBackgroundSecondaryColorText(this));

        tvTime.setTextColor(ColorManager.getBackgroundColorText(this));

        tvAddAddress.setTextColor(ColorManager.getBackgroundColorText(this));

        TextView paymentTitle = findViewById(R.id.tvPaymentTitle);
        paymentTitle.setTextColor(ColorManager.getBackgroundSecondaryColorText(this));
        tvCost.setTextColor(ColorManager.getBackgroundColorText(this));
        tvDeliveryCost.setTextColor(ColorManager.getBackgroundColorText(this));
        TextView costTitle = findViewById(R.id.tvCostTitle);
        costTitle.setTextColor(ColorManager.getBackgroundColorText(this));
        TextView deliveryCostTitle = findViewById(R.id.tvDeliveryCostTitle);
        deliveryCostTitle.setTextColor(ColorManager.getBackgroundColorText(this));
    }

    /**
     * Loads the saved addresses and marks only the first as selected, so the first address is
     * preselected each time the list is rebuilt. An empty list leaves nothing selected, which
     * verifyData then rejects for delivery.
     */
    private void setAddressList() {
        List<Address> addressList = Settings.getAddressList(this);

        for (int i = 0; i < addressList.size(); i++) {
            if (i == 0)
                addressList.get(i).setSelected(true);
            else
                addressList.get(i).setSelected(false);
        }

        addressesSelectableAdapter = new AddressesSelectableAdapter(addressList, this);
        rvAddresses.setAdapter(addressesSelectableAdapter);
    }

    /**
     * Sets up everything that differs between delivery and pickup, then refreshes the payment
     * options. For pickup the address adapter is never created, so every later use of it must stay
     * behind a DELIVERY check.
     */
    private void updateDeliveryType() {
        if (deliveryType == DeliveryType.DELIVERY) {
            btnDone.setText(getString(R.string.perform_order_button, Utils.formatMoney(App.getBasket().getTotalPrice())));

            // 1 - time only, 2 and 3 - with a date
            switch (ParametersManager.getDateTimeDelivery(this)) {
                case 1:
                    layoutTime.setVisibility(View.VISIBLE);
                    tvTimeType.setText("Время доставки");
                    break;
                case 2:
                case 3:
                    layoutTime.setVisibility(View.VISIBLE);
                    tvTimeType.setText("Дата доставки");
                    break;
            }
            // The change field is shown for delivery here before updatePaymentMethods runs; that
            // call hides it again if cash is not offered.
            layoutOdd.setVisibility(View.VISIBLE);

            tvDeliveryAddress.setText("Адрес доставки");
            setAddressList();
        } else {
            // Pickup prices exclude delivery, so the label uses the item cost, and the delivery
            // cost row and address list are hidden below.
            btnDone.setText(getString(R.string.perform_order_button, Utils.formatMoney(App.getBasket().getTotalItemsCost())));

            switch (ParametersManager.getDateTimePickup(this)) {
                case 1:
                    layoutTime.setVisibility(View.VISIBLE);
                    tvTimeType.setText("Время самовывоза");
                    break;
                case 2:
                case 3:
                    layoutTime.setVisibility(View.VISIBLE);
                    tvTimeType.setText("Дата самовывоза");
                    break;
            }
            layoutOdd.setVisibility(View.GONE);

            layoutDeliveryCost.setVisibility(View.GONE);
            layoutAddressList.setVisibility(View.GONE);
        }

        updatePaymentMethods();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After an address is added or edited, the list is rebuilt from settings and the whole
        // list is sent to the server when an authorized user exists.
        if (requestCode == REQUEST_EDIT_ADDRESS) {

            setAddressList();
            uploadAddressList();
        } else if (requestCode == 330) {
            if (resultCode == RESULT_OK) {
                startActivity(new Intent(this, OrderDoneActivity.class));
            }
        }
    }

    @Override
    public void onItemClick(Address object) {
        Intent intent = new Intent(this, AddressActivity.class);
        intent.putExtra("address", new Gson().toJson(object));
        startActivityForResult(intent, REQUEST_EDIT_ADDRESS);
    }

    /**
     * Checks run in order and stop at the first failure, showing one dialog each time. The address
     * check comes first and only for delivery, so the pickup path never touches the null adapter.
     * The phone fails when the raw text is empty or the shown text still contains ●.
     */
    private boolean verifyData() {
        if (deliveryType == DeliveryType.DELIVERY && addressesSelectableAdapter.getSelectedAddress() == null) {
            MessageManager.showDialog(this, "Пожалуйста, укажите адрес для доставки");
            return false;
        }

        if (editName.getText().toString().isEmpty()) {
            MessageManager.showDialog(this, "Пожалуйста, укажите имя");
            return false;
        }

        if (editPhone.getRawText().isEmpty() || editPhone.getText().toString().contains("●")) {
            MessageManager.showDialog(this, "Пожалуйста, укажите номер телефона");
            return false;
        }

        return true;
    }

    private void performOrder() {
        // Blocks repeated taps while the request is in flight. A failed or refused request makes the
        // button clickable again.
        btnDone.setClickable(false);

        PostParams params = new PostParams();
        // The Firebase token is sent with the order as tokenFB.
        params.put("tokenFB", FirebaseInstanceId.getInstance().getToken());

        params.put("name", editName.getText().toString());
        // Spaces, en dashes and parentheses are removed from the masked text, so a value like
        // "(900) 123–45–67" is sent as "9001234567".
        params.put("phone", editPhone.getText().toString().replace(" ", "")
                .replace("–", "").replace("(", "").replace(")", ""));

        params.put("deliveryWayID", deliveryType.ordinal());

        params.put("paymentTypeID", paymentTypeOrder.ordinal());

        // Bonuses are sent only when the feature is enabled and the slider is above zero.
        if (ParametersManager.isBonusEnabled(this) && seekBarBonuses.getProgress() > 0) {
            params.put("bonuses", seekBarBonuses.getProgress());
        }

        if (switchGift.isChecked()) {
            // The recipient phone is sent as shown in the field, without the cleanup applied to
            // the main phone.
            params.put("nameDestination", editDestinationName.getText().toString());
            params.put("phoneDestination", editDestinationPhone.getText().toString());
            params.put("giftMessage", editGiftMessage.getText().toString());
        }

        String comment = editComment.getText().toString();

        // Delivery orders send the selected address fields, the chosen time as deliveryTime and
        // the basket region. Pickup sends the time as deliveryTimeByUser and the pickup point.
        if (deliveryType == DeliveryType.DELIVERY) {
            Address address = addressesSelectableAdapter.getSelectedAddress();
            params.put("street", address.getStreet());
            params.put("house", address.getBuilding());
            params.put("flat", address.getFlat());
            params.put("entrance", address.getEntrance());
            params.put("floor", address.getFloor());
            params.put("intercom", address.getIntercom());
            params.put("city", address.getCity());

            params.put("deliveryTime", tvTime.getText());

            if (ParametersManager.getIsShowMetroInBlankOrder(this)) {
                params.put("metro", address.getMetro());
            }

            if (App.getBasket().getRegion() != null)
                params.put("idRegionDelivery", App.getBasket().getRegion().getId());

            // The address comment is added to the user's comment: "Ring twice" and "Gate code"
            // become "Ring twice | Gate code". With an empty user comment, the address comment is
            // used alone, with no separator.
            if (address.getComment() != null && !address.getComment().isEmpty()) {
                if (!comment.isEmpty())
                    comment += " | ";
                comment += address.getComment();
            }
        } else {
            params.put("deliveryTimeByUser", tvTime.getText());

            if (App.getBasket().getPickupPoint() != null)
                params.put("idPointSelfDelivery", App.getBasket().getPickupPoint().getId());
        }

        params.put("commentary", comment);
        // The change amount is sent whatever payment type is chosen.
        params.put("oddMoney", editOdd.getText().toString());
        params.put("instrumentAmount", App.getBasket().getInstrumentsCount());
        // Basket contents are merged in last, after the form fields.
        params.putAll(App.getBasket().getBasketJsonForParams());

        if (ParametersManager.isAcceptOrderWithoutConfirmationEnabled(this) && ParametersManager.isAuthorizationEnabled(this))
            params.put("acceptOrderWithoutConfirmation", switchOrderWithoutConfirmationEnabled.isChecked());

        params.put("sessionID", App.getBasket().getSessionID());

        App.getApi().performOrder(params).enqueue(new Callback<CreateOrderResult>() {
            @Override
            public void onResponse(Call<CreateOrderResult> call, Response<CreateOrderResult> response) {
                // Utils.checkResponseSuccess decides success; on anything else the button is only
                // re-enabled.
                if (Utils.checkResponseSuccess(OrderActivity.this, response)) {
                    // Kept in App.lastOrder, tagged with the delivery type ordinal, so later
                    // screens can read it.
                    App.lastOrder = response.body();
                    App.lastOrder.setDeliveryType(deliveryType.ordinal());

                    if (ParametersManager.isOrderTimerEnabled(OrderActivity.this)) {
                        // Timer minutes are the chosen time minus the current time of day. A label
                        // containing the today string is parsed after " - ": "18:30" at 17:45
                        // gives 1110 - 1065 = 45. A bare five-character "HH:MM" label is parsed
                        // the same way. The nearest-time label uses the configured minimum for the
                        // delivery type. Other labels set no timer.
                        if (tvTime.getText().toString().contains(getString(R.string.today))) {
                            String[] times = tvTime.getText().toString().split(" - ")[1].split(":");
                            Settings.setOrderTimerMinutes(
                                    Integer.parseInt(times[0]) * 60 + Integer.parseInt(times[1]) -
                                            (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) * 60 + Calendar.getInstance().get(Calendar.MINUTE))
                                    , OrderActivity.this);
                        } else if (tvTime.getText().toString().length() == 5) {
                            String[] times = tvTime.getText().toString().split(":");
                            Settings.setOrderTimerMinutes(
                                    Integer.parseInt(times[0]) * 60 + Integer.parseInt(times[1]) -
                                            (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) * 60 + Calendar.getInstance().get(Calendar.MINUTE))
                                    , OrderActivity.this);
                        } else if (tvTime.getText().toString().contains(OrderActivity.this.getString(R.string.nearest_time))) {
                            Settings.setOrderTimerMinutes(deliveryType == DeliveryType.DELIVERY ? WorkTimeManager.getMinTimeDelivery(OrderActivity.this)
                                    : WorkTimeManager.getMinTimePickup(OrderActivity.this), OrderActivity.this);
                        }
                    }

                    // Without authorization, the entered name and phone are saved to the stored
                    // user, created if none exists. The phone keeps its masked formatting here.
                    if (!ParametersManager.isAuthorizationEnabled(OrderActivity.this)) {
                        User user;
                        if (Settings.getUser(OrderActivity.this) == null)
                            user = new User();
                        else
                            user = Settings.getUser(OrderActivity.this);

                        user.setName(editName.getText().toString());

                        user.setPhone(editPhone.getText().toString());

                        Settings.setUser(user, OrderActivity.this);
                    }

                    // Online payment opens the returned payment page under request 330 and waits
                    // for its result; other types go straight to the done screen.
                    if (paymentTypeOrder == PaymentTypeOrder.ONLINE) {
                        Intent intent = new Intent(OrderActivity.this, PaymentActivity.class);
                        intent.putExtra("urlPaymentPage", response.body().getUrlOnlinePaymentSB());
                        startActivityForResult(intent, 330);

                    } else {
                        Intent intent = new Intent(OrderActivity.this, OrderDoneActivity.class);
                        startActivity(intent);
                    }
                } else
                    btnDone.setClickable(true);
            }

            @Override
            public void onFailure(Call<CreateOrderResult> call, Throwable t) {
                // Network failures show an error dialog and re-enable the button so the user can
                // retry.
                t.printStackTrace();
                MessageManager.showErrorDialog(OrderActivity.this, t);
                btnDone.setClickable(true);
            }
        });
    }

    /**
     * Runs only with authorization enabled and a stored user. It sends the full saved address list
     * keyed by the user's phone without the plus.
     */
    private void uploadAddressList() {
        if (!ParametersManager.isAuthorizationEnabled(this))
            return;

        if (Settings.getUser(this) == null)
            return;

        SetDeliveryAddressRequest request = new SetDeliveryAddressRequest(Settings.getUser(this).getPhoneWithoutPlus(), Settings.getAddressList(this));

        App.getApi().setDeliveryAddress(request).enqueue(new Callback<CommonResult>() {
            @Override
            public void onResponse(Call<CommonResult> call, Response<CommonResult> response) {
                // The outcome is only logged: an empty body or an unsuccessful result writes an
                // error entry, and the UI is not told.
                if (response.body() == null) {
                    Log.e("otf", "Ошибка выгрузки адресов пользователя. Пустой ответ");
                    return;
                }

                if (!response.body().isSuccess()) {
                    Log.e("otf", "Ошибка выгрузки адресов пользователя. " + response.body().errDescription);
                    return;
                }

                Log.d("otf", "Адреса пользователя выгружены на сервер");
            }

            @Override
            public void onFailure(Call<CommonResult> call, Throwable t) {
                // Transport failures are only printed to the log.
                t.printStackTrace();
            }
        });
    }
}
