/*
 * Runs a sign-up screen where the user either submits name, email and password or starts Google
 * sign-in, and passes both to SignUpViewModel. onViewCreated obtains the view model before it
 * wires clicks, subscribes to results and turns two phrases of the policy text into links. Results
 * from the view model drive the screen: loading shows a progress bar, success opens MainActivity
 * and finishes the activity stack, and an error becomes a toast picked by exception type. The
 * Google account comes back through onActivityResult, and views are looked up through a cache that
 * onDestroyView empties.
 */
package com.beltenex.quotes.ui.auth.sign_up;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;

import kotlin.TuplesKt;
import kotlin.Unit;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.beltenex.quotes.ui.MainActivity;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

import app.core.ClickableSpansKt;
import app.core.ShareUtils;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import common.ViewUtils;

import account.InvalidEmailException;
import auth.InvalidNameException;
import account.InvalidPasswordException;
import auth.EmailAlreadyUsedException;
import auth.SignUpActions;

import kotlin.jvm.functions.Function1;

import signup.SignUpViewModel;

import kotlin.jvm.internal.Intrinsics;

import app.analytics.CommonUtilsKt;
import app.core.ConsumableValue;
import app.analytics.Resource;
import app.analytics.ViewIds;

import kotlin.text.StringsKt;

import app.di.AdHost;

import pl.beltenex.quotes.R;

public final class SignUpFragment extends Fragment implements AdHost {
    /**
     * Request code that marks the Google sign-in result in onActivityResult; results with any
     * other code are only passed to super.
     */
    private static final int GMAIL_SIGN_IN_REQUEST = 12345;
    /**
     * Injected factory; it must be set before onViewCreated runs, since getViewModelFactory throws
     * while it is null.
     */
    @Inject
    public ViewModelProvider.Factory viewModelFactory;
    /**
     * Assigned in initViewModel; every reader throws an uninitialized-property exception if it is
     * read while still null.
     */
    private SignUpViewModel viewModel;
    /**
     * View cache keyed by layout id, filled lazily by findViewCached and emptied in onDestroyView
     * so views of a destroyed hierarchy are not reused.
     */
    public Map<Integer, View> viewsById = new LinkedHashMap<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_sign_up, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        // Must run first: observeViewModel reads viewModel at once and would throw without it,
        // while the click handlers read it later, when clicked.
        initViewModel();
        bindClickListeners();
        observeViewModel();
        setupPolicyLinks();
    }

    private void initViewModel() {
        // Scoped to this fragment, so the same view model instance survives configuration changes
        // and keeps its pending results.
        viewModel = ViewModelProviders.of(this, getViewModelFactory()).get(SignUpViewModel.class);
    }

    private void bindClickListeners() {
        // Captured by the lambdas, which forward to the static handlers below.
        SignUpFragment fragment = this;
        ((Button) findViewCached(ViewIds.btnSignUp)).setOnClickListener(view -> submitSignUpForm(fragment, view));
        ((LinearLayout) findViewCached(ViewIds.btnSignUpGoogle))
                .setOnClickListener(view -> startGoogleSignIn(fragment, view));
    }

    /**
     * Reads the three fields only at click time and sends the raw strings; invalid name, email or
     * password values come back as error results, which handleSignUpState turns into toasts.
     */
    private static void submitSignUpForm(SignUpFragment fragment, View it) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        SignUpViewModel signUpViewModel = fragment.viewModel;
        if (signUpViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            signUpViewModel = null;
        }
        signUpViewModel.submit(
                ((EditText) fragment.findViewCached(ViewIds.etFullName)).getText().toString(),
                ((EditText) fragment.findViewCached(ViewIds.etEmail)).getText().toString(),
                ((EditText) fragment.findViewCached(ViewIds.etPassword)).getText().toString());
    }

    private static void startGoogleSignIn(SignUpFragment fragment, View it) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        SignUpActions signUpViewModel = fragment.viewModel;
        if (signUpViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            signUpViewModel = null;
        }
        // The chosen account returns in onActivityResult under GMAIL_SIGN_IN_REQUEST.
        fragment.startActivityForResult(signUpViewModel.getSignInIntent(), GMAIL_SIGN_IN_REQUEST);
    }

    // Turns the privacy policy and terms of use phrases in tvPolicy into clickable links.
    private void setupPolicyLinks() {
        MovementMethod method = LinkMovementMethod.getInstance();
        // Both strings must appear inside the tvPolicy text; their position in this list decides
        // which URL a click opens.
        List idsToClick = CollectionsKt.listOf(new Integer[]{R.string.privacy_policy, R.string.terms_of_use});
        int i = 0;
        for (Object element : idsToClick) {
            // One-based position, 1 for the privacy policy and 2 for the terms of use; each pass
            // captures its own value for the click handler.
            int id = i + 1;
            if (i < 0) {
                CollectionsKt.throwIndexOverflow();
            }
            String term = getString(((Number) element).intValue());
            Intrinsics.checkNotNullExpressionValue(term, "getString(i)");
            int tvPolicy = ViewIds.tvPolicy;
            // Search ignores case and starts at index 0; with the text "By signing up you accept
            // Privacy Policy" and the term "Privacy Policy", start is 25 and end is 39, exclusive.
            int start = StringsKt.indexOf(((TextView) findViewCached(tvPolicy)).getText(), term, 0, true);
            int end = start + term.length();
            // A single start-to-end range, so each pass marks just one phrase.
            Map<Integer, Integer> rangesToSpan = MapsKt.mapOf(TuplesKt.to(Integer.valueOf(start), Integer.valueOf(end)));
            ((TextView) findViewCached(tvPolicy)).setMovementMethod(method);
            ((TextView) findViewCached(tvPolicy)).setHighlightColor(Color.TRANSPARENT);
            TextView textView = (TextView) findViewCached(tvPolicy);
            // Reads the current text, which on the second pass is the text set by the first pass,
            // so both phrases are applied one after the other.
            CharSequence text = ((TextView) findViewCached(tvPolicy)).getText();
            Intrinsics.checkNotNullExpressionValue(text, "tvPolicy.text");
            textView.setText(ClickableSpansKt.createSpannable(
                    text,
                    rangesToSpan,
                    false,
                    false,
                    Integer.valueOf(ContextCompat.getColor(requireContext(), R.color.gold_color2)),
                    new Function1() {
                        public void onPolicyClicked(CharSequence it) {
                            Intrinsics.checkNotNullParameter(it, "it");
                            ShareUtils wikipediaLauncher = ShareUtils.INSTANCE;
                            Context requireContext = SignUpFragment.this.requireContext();
                            Intrinsics.checkNotNullExpressionValue(requireContext, "requireContext()");
                            // Picks the URL by position: 1 opens the privacy policy page, any
                            // other value opens the terms page.
                            wikipediaLauncher.openUrl(
                                    requireContext,
                                    id == 1
                                            ? "http://publisher.example/bq/PrivacyPolicy.html"
                                            : "http://publisher.example/bq/TermsAndConditions.html");
                        }

                        @Override
                        public Object invoke(Object obj) {
                            // Bridges the untyped Function1 call to the typed handler and returns
                            // Unit, as a Kotlin function type requires.
                            onPolicyClicked((CharSequence) obj);
                            return Unit.INSTANCE;
                        }
                    }));
            i = id;
        }
    }

    private void observeViewModel() {
        SignUpActions signUpViewModel = viewModel;
        if (signUpViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            signUpViewModel = null;
        }
        // Results arrive wrapped in ConsumableValue; the callback below receives the Resource
        // itself, cast from Object.
        LiveData<ConsumableValue<Resource<Unit>>> results = signUpViewModel.getResults();
        // Tied to the view lifecycle, so observation stops when the view is destroyed, even if the
        // fragment lives on.
        LifecycleOwner viewLifecycleOwner = getViewLifecycleOwner();
        Intrinsics.checkNotNullExpressionValue(viewLifecycleOwner, "viewLifecycleOwner");
        CommonUtilsKt.observeNonNull(results, viewLifecycleOwner,
                new Function1() {
                    public void invoke(Resource<Unit> result) {
                        Intrinsics.checkNotNullParameter(result, "result");
                        SignUpFragment.this.handleSignUpState(result);
                    }

                    @Override
                    public Object invoke(Object obj) {
                        invoke((Resource<Unit>) obj);
                        return Unit.INSTANCE;
                    }
                });
    }

    private void handleSignUpState(Resource<Unit> state) {
        // Only SUCCESS, LOADING and ERROR act; any other status is ignored.
        switch (state.getStatus()) {
            case SUCCESS:
                showLoading(false);
                FragmentActivity activity = requireActivity();
                MainActivity.Companion companion = MainActivity.Companion;
                Intrinsics.checkNotNullExpressionValue(activity, "this");
                activity.startActivity(companion.createIntent(activity, null));
                // Finishing the activity and those below it with the same affinity keeps Back from
                // returning to sign-up after success.
                activity.finishAffinity();
                return;
            case LOADING:
                showLoading(true);
                return;
            case ERROR:
                showLoading(false);
                Throwable error = state.getError();
                // Checked in order and the first matching type wins; any other error, including a
                // null one, since instanceof fails on null, shows unknown_error.
                showToast(error instanceof InvalidNameException
                        ? R.string.name_not_valid
                        : error instanceof InvalidEmailException
                                ? R.string.email_not_valid
                                : error instanceof InvalidPasswordException
                                        ? R.string.password_not_valid
                                        : error instanceof EmailAlreadyUsedException
                                                ? R.string.email_already_used
                                                : R.string.unknown_error);
                return;
            default:
                return;
        }
    }

    private void showLoading(boolean show) {
        if (show) {
            ProgressBar progressBar = (ProgressBar) findViewCached(ViewIds.progressBar);
            Intrinsics.checkNotNullExpressionValue(progressBar, "progressBar");
            ViewUtils.show(progressBar);
            return;
        }
        ProgressBar progressBar2 = (ProgressBar) findViewCached(ViewIds.progressBar);
        Intrinsics.checkNotNullExpressionValue(progressBar2, "progressBar");
        ViewUtils.hide(progressBar2);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes get no handling beyond super.
        if (requestCode == GMAIL_SIGN_IN_REQUEST) {
            try {
                Task<GoogleSignInAccount> result = GoogleSignIn.getSignedInAccountFromIntent(data);
                Intrinsics.checkNotNullExpressionValue(result, "getSignedInAccountFromIntent(data)");
                // getResult throws ApiException when sign-in failed or was cancelled, so signIn
                // below runs only with a real account.
                GoogleSignInAccount account = result.getResult(ApiException.class);
                SignUpActions signUpViewModel = viewModel;
                if (signUpViewModel == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                    signUpViewModel = null;
                }
                Intrinsics.checkNotNullExpressionValue(account, "account");
                signUpViewModel.signIn(account);
            } catch (ApiException e) {
                // A failed Google sign-in is ignored.
            }
        }
    }

    private void showToast(int message) {
        // message is a string resource id, resolved before the toast is shown.
        Toast.makeText(requireContext(), getString(message), Toast.LENGTH_SHORT).show();
    }

    // Looks views up by id once and caches them until the view is destroyed.
    public View findViewCached(int i) {
        // First call for an id misses, finds the view through getView and stores it, and later
        // calls return the stored view.
        View viewCached = (View) viewsById.get(Integer.valueOf(i));
        View cachedView = viewCached;
        if (viewCached == null) {
            // Before the view exists or after it is destroyed, getView is null, so the method
            // returns null and stores nothing; an id missing from the layout is also not stored
            // and is searched again on each call.
            View view = getView();
            if (view != null) {
                cachedView = view.findViewById(i);
                if (cachedView != null) {
                    viewsById.put(Integer.valueOf(i), cachedView);
                }
            } else {
                cachedView = null;
            }
        }
        return cachedView;
    }

    public void clearViews() {
        // Called from onDestroyView so the next view hierarchy fills the cache again.
        viewsById.clear();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after super so the cache is dropped along with the old view.
        clearViews();
    }

    public final ViewModelProvider.Factory getViewModelFactory() {
        // Returns the injected factory, or throws an uninitialized-property exception if injection
        // has not run yet.
        ViewModelProvider.Factory factory = viewModelFactory;
        if (factory != null) {
            return factory;
        }
        Intrinsics.throwUninitializedPropertyAccessException("viewModelFactory");
        return null;
    }
}
