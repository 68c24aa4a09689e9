/*
 * Sign-in screen offering email and password or a Google account, with links through the
 * navigation graph to the password reset and sign-up screens. Taps hand input to SignInViewModel.
 * Google sign-in starts the view model's intent for a result, and onActivityResult passes the
 * returned account back to it. Every outcome arrives on the view model's result LiveData: loading
 * shows a progress bar, errors show a toast, and success opens MainActivity and clears the auth
 * activities. Views come from viewCache, which is emptied when the view is destroyed.
 */
package com.beltenex.quotes.ui.auth.sign_in;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.fragment.NavHostFragment;

import account.EmailNotExistsException;
import account.IncorrectPasswordException;
import account.InvalidEmailException;
import account.InvalidPasswordException;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.beltenex.quotes.ui.MainActivity;

import app.analytics.CommonUtilsKt;
import app.core.ConsumableValue;
import app.analytics.Resource;
import app.analytics.ViewIds;

import app.di.AdHost;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.inject.Inject;

import kotlin.Unit;

import pl.beltenex.quotes.R;

import signin.SignInViewModel;

import common.ViewUtils;

public final class SignInFragment extends Fragment implements AdHost {

    @Inject
    public ViewModelProvider.Factory viewModelFactory;

    //region private properties

    private SignInViewModel viewModel;

    //endregion

    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    //region Life cycle

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sign_in, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The view model is created first because the click handlers and the observer both use
        // viewModel.
        initViewModel();
        setupClickListeners();
        observeResult();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 12345 is the request code onGoogleSignInClicked starts with; results for any other code
        // pass through untouched.
        if (requestCode == 12345) {
            try {
                Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
                // getResult throws ApiException when the intent carries a failed or cancelled
                // sign-in, so signInWithGoogle runs only with a real account. In that case no
                // loading state or toast is shown.
                GoogleSignInAccount account = task.getResult(ApiException.class);
                viewModel.signInWithGoogle(account);
            } catch (ApiException e) {
                // A failed Google sign-in is ignored.
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping cached views here keeps lookups from returning views of the destroyed layout.
        clearFindViewByIdCache();
    }

    //endregion

    //region callbacks

    private void setupClickListeners() {
        ((TextView) findCachedViewById(ViewIds.tvForgotPassword)).setOnClickListener(view -> onForgotPasswordClicked(this));
        ((TextView) findCachedViewById(ViewIds.tvSignUp)).setOnClickListener(view -> onSignUpClicked(this));
        ((Button) findCachedViewById(ViewIds.btnSignIn)).setOnClickListener(view -> onSignInClicked(this));
        ((LinearLayout) findCachedViewById(ViewIds.btnSignInGoogle)).setOnClickListener(view -> onGoogleSignInClicked(this));
    }

    //endregion

    //region listeners

    private void observeResult() {
        LiveData<ConsumableValue<Resource<Unit>>> result = viewModel.getResult();
        // Tied to the view lifecycle, so results arriving while the view is gone are not delivered
        // to stale views.
        CommonUtilsKt.observeNonNull(result, getViewLifecycleOwner(), resource -> {
            dispatchState(resource);
            return Unit.INSTANCE;
        });
    }

    private void dispatchState(Resource<Unit> result) {
        switch (result.getStatus()) {
            case SUCCESS: {
                setLoading(false);
                FragmentActivity activity = requireActivity();
                // MainActivity is started before finishAffinity so the task is not left empty. It
                // gets null for its second argument.
                activity.startActivity(MainActivity.Companion.createIntent(activity, null));
                // finishAffinity closes this activity and the ones below it in the task that share
                // its affinity, so back from MainActivity does not return to sign-in.
                activity.finishAffinity();
                break;
            }
            case ERROR: {
                setLoading(false);
                Throwable error = result.getError();
                // The checks run top to bottom, and the first matching type picks the message. For
                // example, IncorrectPasswordException gives incorrect_password, and an unlisted or
                // null error gives unknown_error.
                int message = error instanceof InvalidEmailException ? R.string.email_not_valid
                        : error instanceof InvalidPasswordException ? R.string.password_not_valid
                        : error instanceof EmailNotExistsException ? R.string.email_not_exists
                        : error instanceof IncorrectPasswordException ? R.string.incorrect_password
                        : R.string.unknown_error;
                showToast(message);
                break;
            }
            case LOADING:
                setLoading(true);
                break;
            default:
                break;
        }
    }

    private void navigateToForgotPassword() {
        // The action id must be defined for the sign-in destination in the navigation graph, which
        // pushes the reset screen.
        NavHostFragment.findNavController(this).navigate(R.id.action_signInFragment_to_forgetPasswordFragment);
    }

    private void navigateToSignUp() {
        // Same navigation rule as above, here leading to the sign-up destination.
        NavHostFragment.findNavController(this).navigate(R.id.action_signInFragment_to_signUpFragment);
    }

    //endregion

    //region private methods

    private void initViewModel() {
        // Scoped to this fragment, so a rotation keeps the same view model and its pending result.
        viewModel = ViewModelProviders.of(this, getViewModelFactory()).get(SignInViewModel.class);
    }

    private void setLoading(boolean isLoading) {
        if (isLoading) {
            // The progress bar is found through the cache, so this relies on the view still
            // existing when a result arrives.
            ProgressBar progressBar = (ProgressBar) findCachedViewById(ViewIds.progressBar);
            ViewUtils.show(progressBar);
        } else {
            ProgressBar progressBar = (ProgressBar) findCachedViewById(ViewIds.progressBar);
            ViewUtils.hide(progressBar);
        }
    }

    private void showToast(int message) {
        // Short toast with a string resource; requireContext throws if the fragment is detached.
        Toast.makeText(requireContext(), getString(message), Toast.LENGTH_SHORT).show();
    }

    //endregion

    public void clearFindViewByIdCache() {
        viewCache.clear();
    }

    /**
     * On a cache hit the stored view comes back. Otherwise it searches the root view and caches
     * the view it finds. Null comes back when there is no root view yet or the id is absent, and
     * such misses are retried on the next call.
     */
    public View findCachedViewById(int id) {
        Map<Integer, View> cache = viewCache;
        View view = cache.get(id);
        if (view == null) {
            View root = getView();
            if (root == null) {
                return null;
            }
            view = root.findViewById(id);
            if (view == null) {
                return null;
            }
            cache.put(id, view);
        }
        return view;
    }

    public final ViewModelProvider.Factory getViewModelFactory() {
        return viewModelFactory;
    }

    private static void onForgotPasswordClicked(SignInFragment fragment) {
        fragment.navigateToForgotPassword();
    }

    private static void onSignUpClicked(SignInFragment fragment) {
        fragment.navigateToSignUp();
    }

    private static void onSignInClicked(SignInFragment fragment) {
        // Both fields are read at tap time as raw text. Validation failures come back through the
        // result as the exceptions mapped in dispatchState.
        fragment.viewModel.signIn(
                ((EditText) fragment.findCachedViewById(ViewIds.etEmail)).getText().toString(),
                ((EditText) fragment.findCachedViewById(ViewIds.etPassword)).getText().toString()
        );
    }

    private static void onGoogleSignInClicked(SignInFragment fragment) {
        // The request code must match the 12345 that onActivityResult checks, or the returned
        // account is never handled.
        fragment.startActivityForResult(fragment.viewModel.getGoogleSignInIntent(), 12345);
    }

}
