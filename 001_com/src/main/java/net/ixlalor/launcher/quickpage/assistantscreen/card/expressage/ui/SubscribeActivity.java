package net.ixlalor.launcher.quickpage.assistantscreen.card.expressage.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import net.ixlalor.launcher.BaseActivity;
import net.ixlalor.launcher.R;
import net.ixlalor.launcher.quickpage.assistantscreen.card.expressage.subscribe.BindResultListener;
import net.ixlalor.launcher.quickpage.assistantscreen.card.expressage.subscribe.SubInfo;
import net.ixlalor.launcher.quickpage.assistantscreen.card.expressage.subscribe.TelBinder;
import net.ixlalor.launcher.views.BaseDragLayer;

/**
 * Binds a phone number to the parcel service: the number asks for a verification code by SMS,
 * and the number with that code binds it. The parcels of a bound number then show on the parcel
 * card and list (TelBinder stores the binding and asks for them).
 */
public class SubscribeActivity extends BaseActivity implements BindResultListener {

    private EditText mTelInput;
    private EditText mCodeInput;
    private TelBinder mTelBinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.expressage_subscribe_activity);
        mTelInput = findViewById(R.id.subscribe_tel_input);
        mCodeInput = findViewById(R.id.subscribe_code_input);
        Button reqCode = findViewById(R.id.subscribe_req_code);
        // Asking for a code needs only the number. A blank number sends nothing and shows no
        // message.
        reqCode.setOnClickListener(v -> {
            String tel = mTelInput.getText().toString().trim();
            if (!TextUtils.isEmpty(tel)) {
                getTelBinder().reqVerifyCode(SubInfo.buildReqVerInfo(tel, null));
            }
        });
        Button bind = findViewById(R.id.subscribe_bind);
        // Binding needs both the number and the code; if either is blank, nothing is sent.
        bind.setOnClickListener(v -> {
            String tel = mTelInput.getText().toString().trim();
            String code = mCodeInput.getText().toString().trim();
            if (!TextUtils.isEmpty(tel) && !TextUtils.isEmpty(code)) {
                getTelBinder().bind(SubInfo.buildBindInfo(tel, code));
            }
        });
    }

    /**
     * Created on the first click, with a main-looper Handler, and this screen registered for the
     * responses. A screen closed without a click creates no binder.
     */
    private TelBinder getTelBinder() {
        if (mTelBinder == null) {
            mTelBinder = new TelBinder(this, new Handler(Looper.getMainLooper()));
            mTelBinder.registerBindCallback(this);
        }
        return mTelBinder;
    }

    @Override
    public BaseDragLayer getDragLayer() {
        // This screen has no drag layer.
        return null;
    }

    @Override
    protected void onDestroy() {
        // Null when no button was ever pressed; then there is nothing to release.
        if (mTelBinder != null) {
            mTelBinder.release();
        }
        super.onDestroy();
    }

    /**
     * Only a success closes the screen. Any other result keeps the inputs for another try; desc is
     * not shown.
     */
    @Override
    public void onBindResponse(int result, String desc) {
        // 7000 is the server's success code.
        if (result == 7000) {
            Toast.makeText(this, R.string.expressage_subscribe_bound, Toast.LENGTH_SHORT).show();
            finish();
        } else {
            Toast.makeText(this, R.string.expressage_subscribe_failed, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * This screen never unbinds, so the response is ignored.
     */
    @Override
    public void onUnbindResponse(int result, String desc) {
    }

    /**
     * desc is unused; any code but 7000 shows the failure text.
     */
    @Override
    public void onReqVerifyCodeResponse(int result, String desc) {
        Toast.makeText(this, result == 7000 ? R.string.expressage_subscribe_code_sent
                : R.string.expressage_subscribe_failed, Toast.LENGTH_SHORT).show();
    }
}
