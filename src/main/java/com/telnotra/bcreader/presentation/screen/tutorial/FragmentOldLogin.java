/*
 * Runs the tutorial's last page, a combined log-in and sign-up form. One button toggles mode by
 * inserting or removing a confirm-password row in the form container. The main button checks that
 * container's child count to choose between logIn and signUp. Both paths validate input and show
 * an error dialog on bad data; otherwise they subscribe a LoginSubscriber to the repository call
 * and keep the Subscription so onDestroy can cancel it. On completion the subscriber asks the
 * hosting TutorialActivity to close.
 */
package com.telnotra.bcreader.presentation.screen.tutorial;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.plus.PlusOneButton;
import com.telnotra.bcreader.R;
import com.telnotra.bcreader.components.BusinessCardApplication;
import com.telnotra.bcreader.data.DataRepository;
import com.telnotra.bcreader.data.remote.RemoteUtils;
import com.telnotra.bcreader.data.remote.body.LoginBody;
import com.telnotra.bcreader.data.remote.body.RegisterBody;
import com.telnotra.bcreader.data.remote.response.LoginResponse;
import com.telnotra.bcreader.handler.AnalyticsHandler;
import com.telnotra.bcreader.utils.Toasts;
import com.telnotra.bcreader.utils.Utils;
import com.maksim88.passwordedittext.PasswordEditText;

import javax.inject.Inject;

import rx.Subscriber;
import rx.Subscription;

import timber.log.Timber;

public class FragmentOldLogin extends Fragment implements View.OnClickListener {

    @Inject DataRepository dataRepository;
    @Inject AnalyticsHandler analyticsHandler;

    EditText email;
    PasswordEditText password;
    /**
     * Set only once switchToSignUp has inflated the confirm row; null until then.
     */
    PasswordEditText confirmPassword;
    ViewGroup confirmPasswordLayout;
    Button login;
    Button test;
    Button resetPass;
    PlusOneButton mPlusOneButton;
    private ViewGroup mContainerView;
    /**
     * Holds the running login or register call so onDestroy can unsubscribe it; each new attempt
     * overwrites it.
     */
    private Subscription loginSubscription;

    public FragmentOldLogin() {
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Injection has to come before enterScreen below, which uses analyticsHandler.
        BusinessCardApplication.component().inject(this);

        View view = inflater.inflate(R.layout.tutorial_fragment_old_login, container, false);



        analyticsHandler.enterScreen("Login Fragment Old");

        email = (EditText) view.findViewById(R.id.fragment_sign_up_email);
        password = (PasswordEditText) view.findViewById(R.id.fragment_sign_up_password);
        mContainerView = (LinearLayout) view.findViewById(R.id.linear_layout);
        mPlusOneButton = (PlusOneButton) view.findViewById(R.id.plus_one_button);

        login = (Button) view.findViewById(R.id.fragment_sign_up_scan_button);
        test = (Button) view.findViewById(R.id.fragment_sign_up_swap_button);
        resetPass = (Button) view.findViewById(R.id.fragment_sign_up_but_reset);
        login.setOnClickListener(this);
        test.setOnClickListener(this);
        resetPass.setOnClickListener(this);

        mPlusOneButton.setVisibility(View.VISIBLE);

        return view;
    }

    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs the same injection a second time, after the host activity is created.
        BusinessCardApplication.component().inject(this);
    }

    @Override public void onClick(View v) {
        if (v == null) return;
        switch (v.getId()) {
            case R.id.fragment_sign_up_swap_button:
                addItem();
                break;
            case R.id.fragment_sign_up_but_reset:
                showResetPasswordDialog();
                break;
            case R.id.fragment_sign_up_scan_button:
                // more than three rows means the confirm password row is shown (sign-up mode)
                if (mContainerView.getChildCount() > 3) {
                    signUp();
                } else {
                    logIn();
                }
                break;
        }
    }

    /**
     * Asks for an address in a dialog prefilled with the form's email text; the typed text goes to
     * sendResetEmail once the dialog input is confirmed.
     */
    private void showResetPasswordDialog() {
        new MaterialDialog.Builder(getActivity())
                .title(R.string.action_reset_password)
                .content(R.string.enter_your_email_password_reset)
                .inputType(InputType.TYPE_CLASS_TEXT)
                .input("Email", email.getText(), new MaterialDialog.InputCallback() {
                    @Override public void onInput(MaterialDialog dialog, CharSequence input) {
                        sendResetEmail(input);
                    }
                })
                .show();
    }

    /**
     * Empty or unparsable input gets the invalid-email dialog; a valid address is copied back into
     * the form's email field.
     */
    private void sendResetEmail(CharSequence input) {

        if (TextUtils.isEmpty(input) || isInvalidEmail(input.toString())) {
            showErrorDialog(R.string.invalid_email);
            return;
        } else {
            email.setText(input);
        }
    }

    /**
     * Unlike signUp, only the email is checked; the password is sent as typed.
     */
    private void logIn() {

        String email = this.email.getText().toString();
        if (isInvalidEmail(email)) {
            showErrorDialog(R.string.invalid_email);
            return;
        }

        String password = this.password.getText().toString();
        loginSubscription = dataRepository.login(new LoginBody(email, password))
                .subscribe(new LoginSubscriber());

        analyticsHandler.track("Button", "Log In from tutorial");
    }

    /**
     * Checks run in this order: email, non-empty password, matching confirmation. The first
     * failure shows its dialog and stops. For example, a valid email with passwords "ab" and "abc"
     * fails only the third check. This method reads confirmPassword, which switchToSignUp sets
     * when it adds the confirm row.
     */
    private void signUp() {

        String password = this.password.getText().toString();
        String confirmPassword = this.confirmPassword.getText().toString();
        String email = this.email.getText().toString();
        if (isInvalidEmail(email)) {
            showErrorDialog(R.string.invalid_email);
            return;
        }

        if (TextUtils.isEmpty(password)) {
            showErrorDialog(R.string.invalid_password);
            return;
        }

        if (!password.equals(confirmPassword)) {
            showErrorDialog(R.string.error_password_doesnt_match);
            return;
        }

        loginSubscription = dataRepository.registerAndLogin(new RegisterBody(email, password))
                .subscribe(new LoginSubscriber());

        analyticsHandler.track("Button", "Sign Up from tutorial");
    }

    /**
     * Shared by every input check; the message is a string resource id.
     */
    private void showErrorDialog(int resId) {
        new MaterialDialog.Builder(getActivity())
                .title("Error")
                .content(resId)
                .positiveText("OK")
                .show();
    }

    /**
     * Inserts the confirm row at index 2, ahead of whatever child was third, raising the child
     * count that onClick and addItem test. Both buttons are then relabelled for sign-up mode.
     */
    private void switchToSignUp() {
        View newView = LayoutInflater.from(getActivity())
                .inflate(R.layout.tutorial_row_password, mContainerView, false);

        confirmPasswordLayout = (ViewGroup) newView;
        mContainerView.addView(newView, 2);
        confirmPassword = (PasswordEditText) newView.findViewById(R.id.c_new_mtrl_password);

        login.setText(R.string.action_sign_up);
        test.setText(R.string.action_log_in_instead);
    }

    private void switchToLogIn() {
        // Removes the row kept in confirmPasswordLayout, bringing the child count back down so the
        // main button logs in again.
        mContainerView.removeView(confirmPasswordLayout);
        login.setText(R.string.action_log_in);
        test.setText(R.string.already_have_an_account);
    }

    /**
     * Uses the same child-count test as onClick, so the toggle and the main button stay in step.
     */
    private void addItem() {
        if (mContainerView.getChildCount() > 3) {
            switchToLogIn();
        } else {
            switchToSignUp();
        }
    }

    /**
     * An address counts as valid whenever Utils.readEmails returns non-null for it.
     */
    private boolean isInvalidEmail(String email) {
        return Utils.readEmails(email) == null;
    }

    @Override public void onResume() {
        super.onResume();

        // The +1 button is initialised on every resume with the listing URL from resources and
        // request code 0.
        String listingUrl = getString(R.string.play_store_app_url);
        mPlusOneButton.initialize(listingUrl, 0);
    }

    @Override public void onDestroy() {
        // A reply that comes after this page has gone has no activity to open the main screen from.
        if (loginSubscription != null) {
            loginSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    /**
     * Serves both the login and the register-and-login streams, since both emit LoginResponse.
     */
    private class LoginSubscriber extends Subscriber<LoginResponse>  {

        @Override public void onCompleted() {
            // Completion is the success path. After the toast, the host is cast to
            // TutorialActivity, so this fragment must live inside it, and openMainActivity
            // finishes that activity.
            Toasts.show("login subscriber completed");
            ((TutorialActivity) getActivity()).openMainActivity();
        }

        /**
         * On failure the form stays as it is, so the user can try again.
         */
        @Override public void onError(Throwable e) {
            Timber.e(e, "error");
            Toasts.show("login subscriber error");
        }

        /**
         * Only logs the response; the success flag in the body does not change the flow, which
         * moves on in onCompleted.
         */
        @Override public void onNext(LoginResponse response) {
            Timber.d("login was %b", response.success);
            Timber.d("login was %s", response.logs);
            RemoteUtils.printAllLogs(response);
        }
    }


}
