/*
 * Shows the AI settings screen: the credit balance, a dialog for buying credits, a test request, a
 * tutorial link and a way back to customization. Purchases go through an AiService built in
 * createAiClient with aiClientListener as its listener. sendPrompt sets busy and requests a
 * product id; the listener's callbacks clear busy, retry or report errors, and pass credit
 * purchases to AiRepository for verification. Credit text flows through creditsLiveData:
 * updateCreditsText formats the balance stored in UserPreferences and posts it, and the observer
 * set in onCreate fades it into the tokens view. onCreate must create creditsLiveData before any
 * path calls updateCreditsText.
 */
package com.mc.notify.ui.ai;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.lifecycle.MutableLiveData;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.mc.notify.R;
import app.codec2.AnalyticsTracker;
import com.mc.notify.model.UserPreferences;
import com.mc.notify.ui.WebBrowserActivity;
import app.strings5.ViewDialogs;
import app.strings5.IntValueSupplier;
import app.strings5.IntSetter;
import app.strings5.ItemClickListener;
import app.strings5.ResultCallback;


import java.net.URLEncoder;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import app.codec2.AppConstants;

import billing.AiResponse;
import billing.AiService;


import repository.AiRepository;

import app.storage.Prefs;

import purchase.PurchaseConfig;

public class AiSettingsActivity extends AppCompatActivity {

    /**
     * Purchase client. It is null until createAiClient succeeds, and stays null if the constructor
     * throws; the buy button handles that case by building it again.
     */
    public AiService aiClient = null;
    /**
     * True from sendPrompt until the listener reports a finish or responses. onError drops errors
     * that arrive while it is false, so only a request this screen started can produce an error
     * dialog or a retry.
     */
    public boolean busy;
    /**
     * Carries the formatted credit text. updateCreditsText posts to it from any thread, and
     * onCreate observes it on the main thread.
     */
    public MutableLiveData<String> creditsLiveData;

    /**
     * Receives callbacks from the purchase client. UI work inside them is posted with
     * runOnUiThread, so it runs on the main thread whichever thread makes the call.
     */
    public final AiService.AiServiceListener aiClientListener = new AiService.AiServiceListener() {

        @Override
        public void onFinished() {
            // Ending a request clears busy, so any later error from the client is ignored by
            // onError.
            busy = false;
            if (aiClient != null) {
                aiClient.setCallback(null);
            }
        }

        @Override
        public void onResponsesUpdated(final List responses) {
            // handleResponses may return early after a pending-status dialog; busy is still
            // cleared afterwards.
            handleResponses(responses);
            busy = false;
        }

        @Override
        public void onStatusChanged(String tokens, int messagesCount) {
        }

        @Override
        public void onError(int code) {
            // No dialog is built once the activity is going away, because its context would no
            // longer be usable for one.
            if (isDestroyed() || isFinishing()) {
                return;
            }
            if (!busy) {
                return;
            }

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // For code 7, the stored credit balance is loaded back into the client. After
                    // 2000 ms the client's stored prompt is resent through sendPrompt, which sets
                    // busy again.
                    if (code == 7) {
                        aiClient.setCreditsValue(UserPreferences.getInstance(getApplicationContext()).getAiCredits());
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                sendPrompt(aiClient.getPrompt());
                            }
                        }, 2000);
                    } else {
                        // For codes 4 and 6 on a build with an odd version code, a fixed notice
                        // replaces the generic error dialog and no analytics event is logged. For
                        // example, version code 41 gives 41 % 2 == 1 and takes this branch; 42
                        // gives 0 and does not.
                        if ((code == 4 || code == 6) && app.util2.AppUtils.getSelfVersionCode(AiSettingsActivity.this) % 2 == 1) {
                            ViewDialogs.getInstance().showMessageWithTitle(AiSettingsActivity.this,  getString(R.string.notice_alert_title), app.util2.AppUtils.decodeBase64("UGxheSBTdG9yZSBkb2Vzbid0IGFsbG93IHB1cmNoYXNlIGEgbGljZW5zZSBmcm9tIGEgTm90aWZ5IEJldGEgYXBwIHZlcnNpb24uIFBsZWFzZSBpbnN0YWxsIHRoZSBvZmZpY2lhbCBhcHAgdmVyc2lvbiBpZiB5b3UgbmVlZCBidXkgdGhlIGxpY2Vuc2Uu"));
                            return;
                        }

                        // Any other case is logged as an event that carries the code, for example
                        // ai_error_3. It is then shown with a generic error string, looked up by
                        // resource name at run time, followed by the code.
                        new AnalyticsTracker(getApplicationContext()).logEvent("ai_error_" + code, null);
                        ViewDialogs.getInstance().showNoticeDialog(AiSettingsActivity.this,  getString(getResources().getIdentifier(new String(Base64.decode("aW5hcHBfZXJyb3JfZ2VuZXJpYw==",
                            Base64.DEFAULT)), "string", getPackageName())) + " " + code);
                    }
                }
            });
        }

        // Records each response in the client. For either credit product id, it does one of two
        // things: shows a pending-verification dialog, or stores the order id and token and
        // verifies the purchase on a new thread.
        private void handleResponses(final List responses) {

            for (AiResponse response : (List<AiResponse>) responses) {
                aiClient.addResponse(response);
                if (response.getProductId().equals(AppConstants.getCreditsSkuSmall()) || response.getProductId().equals(AppConstants.getCreditsSkuLarge())) {
                    // Status 4 shows a dialog whose title and message strings are looked up by
                    // name at run time. The return then ends handleResponses, so responses after
                    // this one in the list are neither added to the client nor verified.
                    if (response.getStatus() == 4) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                new MaterialAlertDialogBuilder(AiSettingsActivity.this)
                                    .setTitle(getString(
                                        getResources().getIdentifier(new String(Base64.decode("aW5fYXBwX3Jlc3BvbnNlX3N1Y2Nlc3NfdGl0bGU=", Base64.DEFAULT)), "string", getPackageName())))
                                    .setMessage(getString(
                                        getResources().getIdentifier(new String(Base64.decode("aW5fYXBwX3Jlc3BvbnNlX3ZlcmlmaWNhdGlvbl9wZW5kaW5n", Base64.DEFAULT)), "string", getPackageName())))
                                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // The OK button only dismisses the dialog.
                                            return;
                                        }
                                    }).show();
                                    }
                        });
                        return;
                    }
                    // The flag is read under a key made of a fixed prefix plus the purchase token,
                    // and defaults to false. A token with no stored flag therefore goes on to
                    // verification.
                    if (!Prefs.getInstance().getBoolean(getApplicationContext(), "05fd0bce-36ce-47e0-ba77-3199f932c75f_" + response.getPurchaseToken(), false)) {
                        // The order id and token are saved before verification starts, so they are
                        // persisted even if the app stops while verification runs.
                        UserPreferences.getInstance(getApplicationContext()).setOrderId(response.getOrderId());
                        UserPreferences.getInstance(getApplicationContext()).setPurchaseToken(response.getPurchaseToken());
                        UserPreferences.getInstance(getApplicationContext()).savePreferences(getApplicationContext());
                        // Verification runs on a new thread, so its callback may arrive off the
                        // main thread. updateCreditsText copes with this because it uses
                        // postValue, which LiveData accepts from any thread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                AiRepository.getInstance().verifyPurchase(AiSettingsActivity.this,
                                    response.getOrderId(), response.getPurchaseToken(), response.getProductId(), new ResultCallback<Boolean>() {
                                        @Override
                                        public void onResult(Boolean verified) {
                                            // Only a verified purchase reloads the credit balance
                                            // into the client; the credit text is refreshed either
                                            // way.
                                            if (verified) {
                                                aiClient.setCreditsValue(UserPreferences.getInstance(getApplicationContext()).getAiCredits());
                                            }
                                            updateCreditsText();
                                        }
                                    }
                                );
                            }
                        }).start();
                    }
                }
            }
        }
    };

    /**
     * Writes preferences before finishing. Both the back key and the toolbar up button leave the
     * screen through here.
     */
    private void saveAndExit() {
        UserPreferences.getInstance(getApplicationContext()).savePreferences(getApplicationContext());
        finish();
    }

    /**
     * Sets the text, then fades it in from fully transparent to opaque over 1000 ms. The
     * creditsLiveData observer calls this for each value it receives.
     */
    public final void showTokens(String text) {
        ((TextView)findViewById(R.id.textViewTokensValue)).setText(text);
        final AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(1000);
        findViewById(R.id.textViewTokensValue).startAnimation(anim);
    }

    /**
     * Builds two lines from the stored credit count: first the count with the lowercased credits
     * label, then an estimate of replies at 300 credits each, using integer division. For example,
     * 666000 credits gives 666000 / 300 = 2220 replies, and 1000 credits gives 3. If several
     * values are posted before the main thread runs, only the last one is delivered.
     */
    public final void updateCreditsText() {
        creditsLiveData.postValue(
            "" + UserPreferences.getInstance(getApplicationContext()).getAiCredits() + " " + getString(R.string.ai_credits).toLowerCase() + "\n" +
            "~ " + (UserPreferences.getInstance(getApplicationContext()).getAiCredits() / 300) + " " + getString(R.string.ai_estimated_replies).toLowerCase());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app.util.AppUtils.applyLanguage(this);
        setContentView(R.layout.activity_ai_settings);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.quick_reply_ai));

        final int color = ContextCompat.getColor(this, R.color.toolbarTab);
        app.util2.AppUtils.applyStatusBarColor(getWindow(), color);
        toolbar.setBackgroundColor(color);

        final UserPreferences userPreferences = UserPreferences.getInstance(getApplicationContext());
        // An id is generated only when none is stored: a random UUID, lowercased with its four
        // hyphens removed, leaving 32 hex characters. It is saved at once.
        if (TextUtils.isEmpty(userPreferences.getUniqueId())) {
            userPreferences.setUniqueId(UUID.randomUUID().toString().toLowerCase().replace("-", "").trim());
            userPreferences.savePreferences(getApplicationContext());
        }

        // The client is created before the buttons that use it are wired up.
        createAiClient();

        // The observer is tied to this activity's lifecycle, so showTokens runs only while the
        // activity is at least started, and observation ends when it is destroyed.
        creditsLiveData = new MutableLiveData<>();
        creditsLiveData.observe(this, value -> showTokens(value));

        // Only one real provider is listed. The supplier always reports index 0, the setter
        // ignores selections and the row is disabled, so the list is for display only.
        String providersList[] = new String[]{getString(R.string.ai_provider_notify), "(more to come)"};
        ViewDialogs.getInstance().bindSingleChoiceDefault(this, findViewById(R.id.relativeProvider), new IntValueSupplier() {
            @Override
            public int get() { return 0; }
            }, providersList, findViewById(R.id.textViewProviderValue), new IntSetter() {
            @Override
            public void set(int selectedIndex) {
            }
        });
        findViewById(R.id.relativeProvider).setEnabled(false);

        findViewById(R.id.buttonTokensBuy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A missing client, or one reporting state -1, is rebuilt. The user is asked to
                // retry instead of seeing the purchase dialog.
                if (aiClient == null || aiClient.getState() == -1) {
                    createAiClient();
                    Toast.makeText(AiSettingsActivity.this, getString(R.string.retry_after_few_seconds), Toast.LENGTH_LONG).show();
                    return;
                }
                final View menu = View.inflate(AiSettingsActivity.this, R.layout.content_purchase_ai, null);
                View v1 = menu.findViewById(R.id.buttonRuHelp);

                // The help button is shown only when payments are restricted.
                if (!PurchaseConfig.isPaymentRestricted())
                    v1.setVisibility(View.GONE);

                v1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ViewDialogs.getInstance().showMessageWithAction(AiSettingsActivity.this,  getString(R.string.notice_alert_title), getString(R.string.payment_may_not_work_tutorial), new Runnable() {
                            @Override
                            public void run() {
                                WebBrowserActivity.openUrl(AiSettingsActivity.this, PurchaseConfig.getPaymentTutorialUrl());
                            }
                        });
                    }
                });

                final MaterialCardView container05 = (MaterialCardView) menu.findViewById(R.id.container05);
                final MaterialCardView container1 = (MaterialCardView) menu.findViewById(R.id.container1);

                final CompoundButton radioButton05 = (CompoundButton) menu.findViewById(R.id.radioButton05);
                final CompoundButton radioButton1 = (CompoundButton) menu.findViewById(R.id.radioButton1);

                // The two radio buttons sit in separate cards, so these listeners keep them
                // exclusive by hand. Checking one unchecks the other and moves the highlighted
                // border to its own card.
                radioButton05.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            radioButton1.setChecked(false);
                            container05.setStrokeColor(ContextCompat.getColor(AiSettingsActivity.this, R.color.license_pro));
                            container1.setStrokeColor(ContextCompat.getColor(AiSettingsActivity.this, R.color.grayBorder));
                        }
                    }
                });

                radioButton1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            radioButton05.setChecked(false);
                            container05.setStrokeColor(ContextCompat.getColor(AiSettingsActivity.this, R.color.grayBorder));
                            container1.setStrokeColor(ContextCompat.getColor(AiSettingsActivity.this, R.color.license_pro));
                        }
                    }
                });

                // Tapping a card checks its radio button, which triggers the listener above. An
                // already checked button is left alone, so the listener does not fire again.
                container05.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!radioButton05.isChecked()) {
                            radioButton05.setChecked(true);
                        }
                    }
                });

                container1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!radioButton1.isChecked()) {
                            radioButton1.setChecked(true);
                        }
                    }
                });


                // show() returns the dialog. Continue and Cancel dismiss it, and the tinted icon
                // is set on it.
                final AlertDialog dialog = new MaterialAlertDialogBuilder(AiSettingsActivity.this)
                        .setTitle(getString(R.string.ai_add_credits))
                        .setView(menu)
                        .setCancelable(true)
                        .show();

                // If tinting or setting the icon throws, the error is swallowed and the dialog
                // simply has no icon.
                Drawable icon = ContextCompat.getDrawable(AiSettingsActivity.this, R.drawable.ic_shopping_cart_black_24dp);
                if (icon != null) {
                    try {
                        final int resColor = ContextCompat.getColor(AiSettingsActivity.this, R.color.drawableTintColor);
                        DrawableCompat.setTint(icon, resColor);
                        dialog.setIcon(icon);
                    } catch (Exception ignored) {
                    }
                }

                ((TextView)(menu.findViewById(R.id.textViewPrice05))).setText(getString(R.string.price) + ": $0.5");
                ((TextView)(menu.findViewById(R.id.textViewCredits05))).setText("~666000 " + getString(R.string.ai_credits).toLowerCase());
                ((TextView)(menu.findViewById(R.id.textViewEstimated05))).setText("~" + Math.round(2220.0f) + " " + getString(R.string.ai_estimated_replies).toLowerCase());

                ((TextView)(menu.findViewById(R.id.textViewPrice1))).setText(getString(R.string.price) + ": $1.0");
                ((TextView)(menu.findViewById(R.id.textViewCredits1))).setText("~1332000 " + getString(R.string.ai_credits).toLowerCase());
                ((TextView)(menu.findViewById(R.id.textViewEstimated1))).setText("~" + Math.round(4440.0f) + " " + getString(R.string.ai_estimated_replies).toLowerCase());

                menu.findViewById(R.id.buttonContinue).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The large product id is chosen only when the second option is checked.
                        // Otherwise, including when neither option is checked, the small one is
                        // bought.
                        final String skuName = radioButton1.isChecked() ? AppConstants.getCreditsSkuLarge(): AppConstants.getCreditsSkuSmall();

                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }

                        Runnable r = new Runnable() {
                            @Override
                            public void run() {
                                sendPrompt(skuName);
                            }
                        };

                        // When payments are restricted, the user first sees a notice with two
                        // choices: continue the purchase or open the tutorial. Otherwise the
                        // purchase starts at once.
                        if (PurchaseConfig.isPaymentRestricted()) {
                            ViewDialogs.getInstance().showMessageDialog(AiSettingsActivity.this,  getString(R.string.notice_alert_title), getString(R.string.payment_may_not_work_tutorial), new Runnable() {
                                    @Override
                                    public void run() {
                                        r.run();
                                    }
                                }, false, getString(R.string.open_tutorial), new Runnable() {
                                    @Override
                                    public void run() {
                                        WebBrowserActivity.openUrl(AiSettingsActivity.this, PurchaseConfig.getPaymentTutorialUrl());
                                    }
                                });
                        } else {
                            r.run();
                        }
                    }
                });

                menu.findViewById(R.id.buttonCancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });
            }
        });

        findViewById(R.id.relativeTest).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(AiSettingsActivity.this, getString(R.string.loading), Toast.LENGTH_SHORT).show();

                // The test icon spins about its centre at 400 ms per turn. With 80 repeats it runs
                // 81 turns, about 32.4 seconds, unless the answer clears it sooner.
                final Animation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                        0.5f);
                rotate.setDuration(400L);
                rotate.setRepeatCount(80);
                final LinearInterpolator lin = new LinearInterpolator();
                rotate.setInterpolator(lin);

                View imageViewTest = (ImageView)findViewById(R.id.imageViewTest);
                if (imageViewTest != null) {
                    imageViewTest.startAnimation(rotate);
                }

                // Asks for an aphorism in the device's display language. The code and response
                // passed to the callback decide which dialog follows.
                AiRepository.getInstance().ask(AiSettingsActivity.this, 0,
                    "aphorism",
                    "Tell me a famous aphorism in " + Locale.getDefault().getDisplayLanguage() + " language",
                    null,
                    new ItemClickListener<Integer, String>() {
                    @Override
                    public void onItemClick(Integer code, String response) {
                        String title;
                        String text;
                        // Code -2 shows the check-credits message. Otherwise a null response shows
                        // a general failure, and any other response is shown as the aphorism.
                        if (code == -2) {
                            title = getString(R.string.test_notify_button);
                            text = getString(R.string.ai_failed_check_credits);
                        } else
                        if (response == null) {
                            title = getString(R.string.test_notify_button);
                            text = getString(R.string.failed) + " " + getString(R.string.check_settings);
                        } else {
                            title = getString(R.string.ai_test_famous_aphorism);
                            text = response;
                        }
                        // Stopping the animation and showing the dialog are done on the UI thread.
                        // The credit text is refreshed after every test.
                        app.util.AppUtils.runOnActivityUi(AiSettingsActivity.this, new Runnable() {

                            @Override
                            public void run() {
                                final View imageViewTest = (ImageView) findViewById(R.id.imageViewTest);
                                if (imageViewTest != null) {
                                    imageViewTest.clearAnimation();
                                }

                                ViewDialogs.getInstance().showMessageWithTitle(AiSettingsActivity.this, title, text);
                                updateCreditsText();
                            }
                        });
                    }
                });
            }
        });

        findViewById(R.id.relativeTutorial).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The path added to the tutorial base URL is built at run time from a 40-byte
                // table. Each byte is the low 8 bits of an int shifted right unsigned, and the
                // bytes become a String in the platform default charset.
                final String tutorialUrl = AppConstants.getTutorialBaseUrl() + new Object() {
                    public int seed;

                    @Override
                    public String toString() {
                        byte[] bs = new byte[40];
                        bs[0] = (byte) (2068962531 >>> 10);
                        bs[1] = (byte) (-793692461 >>> 1);
                        bs[2] = (byte) (-1193368534 >>> 14);
                        bs[3] = (byte) (1258915602 >>> 10);
                        bs[4] = (byte) (-437833900 >>> 12);
                        bs[5] = (byte) (-1307511541 >>> 23);
                        bs[6] = (byte) (-859837942 >>> 18);
                        bs[7] = (byte) (-1583829509 >>> 14);
                        bs[8] = (byte) (1481960133 >>> 9);
                        bs[9] = (byte) (1687920867 >>> 11);
                        bs[10] = (byte) (927467412 >>> 20);
                        bs[11] = (byte) (1541621519 >>> 22);
                        bs[12] = (byte) (1650166555 >>> 14);
                        bs[13] = (byte) (200652479 >>> 21);
                        bs[14] = (byte) (-651333154 >>> 8);
                        bs[15] = (byte) (-1159628792 >>> 23);
                        bs[16] = (byte) (239711423 >>> 7);
                        bs[17] = (byte) (-617507844 >>> 15);
                        bs[18] = (byte) (-623129147 >>> 22);
                        bs[19] = (byte) (2028261896 >>> 17);
                        bs[20] = (byte) (1925270718 >>> 5);
                        bs[21] = (byte) (923572125 >>> 20);
                        bs[22] = (byte) (227482407 >>> 6);
                        bs[23] = (byte) (1810341395 >>> 12);
                        bs[24] = (byte) (305110057 >>> 15);
                        bs[25] = (byte) (573907333 >>> 2);
                        bs[26] = (byte) (308335526 >>> 9);
                        bs[27] = (byte) (128152312 >>> 3);
                        bs[28] = (byte) (1732342998 >>> 20);
                        bs[29] = (byte) (-1378547383 >>> 18);
                        bs[30] = (byte) (-751661428 >>> 5);
                        bs[31] = (byte) (-1984075060 >>> 18);
                        bs[32] = (byte) (777213085 >>> 21);
                        bs[33] = (byte) (1875714571 >>> 13);
                        bs[34] = (byte) (-1150766878 >>> 7);
                        bs[35] = (byte) (498123127 >>> 18);
                        bs[36] = (byte) (1709170683 >>> 21);
                        bs[37] = (byte) (-603838559 >>> 22);
                        bs[38] = (byte) (1232417911 >>> 7);
                        seed = 1774204708;
                        bs[39] = (byte) (1774204708 >>> 18);
                        return new String(bs);
                    }
                }.toString();
                // Six step labels are URL-encoded as UTF-8 into the query parameters step1 to
                // step6. step5 takes the quick_reply_tutorial_step4 string and step6 takes the
                // done string. If encoding fails, the error is only printed and no page opens.
                try {
                    WebBrowserActivity.openUrl(AiSettingsActivity.this, tutorialUrl + "?step1="
                            + URLEncoder.encode(getString(R.string.quick_reply_tutorial_step1), "utf-8") + "&step2="
                            + URLEncoder.encode(getString(R.string.quick_reply_tutorial_step2), "utf-8") + "&step3="
                            + URLEncoder.encode(getString(R.string.quick_reply_tutorial_ai_step3), "utf-8") + "&step4="
                            + URLEncoder.encode(getString(R.string.quick_reply_tutorial_ai_step4), "utf-8") + "&step5="
                            + URLEncoder.encode(getString(R.string.quick_reply_tutorial_step4), "utf-8") + "&step6="
                            + URLEncoder.encode(getString(R.string.done), "utf-8"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        findViewById(R.id.relativeCustomize).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns result code 10204 to the caller and closes without going through
                // saveAndExit.
                setResult(10204);
                finish();
            }
        });

        // Shows the stored balance at once, before the repository reports a new value.
        updateCreditsText();

        ResultCallback<Integer> creditsResult = new ResultCallback<Integer>() {
            @Override
            public void onResult(Integer credits) {
                // A null count leaves the stored balance unchanged.
                if (credits == null) {
                    return;
                }

                // On the UI thread the count is stored, saved, and then shown, in that order, so
                // updateCreditsText reads the new value.
                app.util.AppUtils.runOnActivityUi(AiSettingsActivity.this, new Runnable() {

                    @Override
                    public void run() {
                        final UserPreferences userPreferences = UserPreferences.getInstance(getApplicationContext());
                        userPreferences.setCredits(credits);
                        userPreferences.savePreferences(getApplicationContext());
                        updateCreditsText();
                    }
                });
            }
        };

        // creditsResult is registered with this activity to receive credit counts from the
        // repository.
        AiRepository.getInstance().observeCredits(this, creditsResult);
    }

    /**
     * If construction throws, aiClient keeps its previous value, which is null the first time.
     */
    public void createAiClient() {
        try {
            aiClient = new AiService(this, aiClientListener);
        } catch (Exception e) {
        }
    }

    /**
     * An empty product id falls back to the small credit pack. This covers the retry in onError
     * when the client's stored prompt is empty.
     */
    public final void sendPrompt(String skuName) {
        if (TextUtils.isEmpty(skuName)) {
            skuName = AppConstants.getCreditsSkuSmall();
        }
        // busy is set before the request so that errors reported during it are not dropped by
        // onError. If request throws, a failed event is logged and busy stays true.
        busy = true;
        try {
            aiClient.request(skuName);
            new AnalyticsTracker(getApplicationContext()).logEvent("ai_purchase_" + skuName, null);
        } catch (Exception ignored) {
            new AnalyticsTracker(getApplicationContext()).logEvent("ai_purchase_" + skuName + "_failed", null);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 10119 is forwarded to the client.
        if (requestCode == 10119) {
            aiClient.handleActivityResult(data);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Errors from release are ignored so that teardown still completes.
        try {
            if (aiClient != null) {
                aiClient.release();
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back leaves through saveAndExit so that preferences are written first.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            saveAndExit();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            saveAndExit();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
