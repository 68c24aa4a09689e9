/*
 * Password reset screen: the user types an email, and the button passes it to
 * ForgetPasswordViewModel.sendResetLink. The view model's result LiveData then drives a progress
 * bar and a toast. initViewModel has to run before the listeners or observer touch viewModel,
 * which is why onViewCreated calls it first. Views are looked up through viewCache, which
 * onDestroyView empties so it does not keep views from a destroyed layout.
 */
package com.beltenex.quotes.ui.auth.forget_password;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;

import account.EmailNotExistsException;
import account.InvalidEmailException;

import app.analytics.CommonUtilsKt;
import app.core.ConsumableValue;
import app.analytics.Resource;
import app.analytics.ViewIds;

import app.di.AdHost;

import forgetpassword.ForgetPasswordViewModel;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.inject.Inject;

import kotlin.Unit;

import pl.beltenex.quotes.R;

import common.ViewUtils;

public final class ForgetPasswordFragment extends Fragment implements AdHost {

    @Inject
    public ViewModelProvider.Factory viewModelFactory;

    //region private properties

    private ForgetPasswordViewModel viewModel;

    //endregion

    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    //region Life cycle

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_forget_password, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // viewModel is assigned here, and both later calls dereference it.
        initViewModel();
        setupListeners();
        observeResult();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearFindViewByIdCache();
    }

    //endregion

    //region callbacks

    private void setupListeners() {
        ((Button) findCachedViewById(ViewIds.btnResetPassword)).setOnClickListener(view -> onResetClicked(this));
    }

    //endregion

    //region listeners

    private void observeResult() {
        LiveData<ConsumableValue<Resource<Unit>>> result = viewModel.getResult();
        // Observing with the view lifecycle owner stops updates when the view is destroyed; each
        // new view registers again in onViewCreated. The callback receives the Resource inside
        // each ConsumableValue.
        CommonUtilsKt.observeNonNull(result, getViewLifecycleOwner(), resource -> {
            dispatchState(resource);
            return Unit.INSTANCE;
        });
    }

    private void dispatchState(Resource<Unit> result) {
        switch (result.getStatus()) {
            case SUCCESS:
                setLoading(false);
                showToast(R.string.password_reset_link_sent);
                break;
            case ERROR: {
                setLoading(false);
                Throwable error = result.getError();
                // InvalidEmailException maps to email_not_valid and EmailNotExistsException to
                // email_not_exists. Any other error, including a null one, maps to unknown_error.
                int message = error instanceof InvalidEmailException ? R.string.email_not_valid
                        : error instanceof EmailNotExistsException ? R.string.email_not_exists
                        : R.string.unknown_error;
                showToast(message);
                break;
            }
            case LOADING:
                setLoading(true);
                break;
            // Any other status changes nothing on screen.
            default:
                break;
        }
    }

    //endregion

    private void initViewModel() {
        // The view model is scoped to this fragment, so it outlives configuration changes.
        // viewModelFactory must already be injected by this point.
        viewModel = ViewModelProviders.of(this, getViewModelFactory()).get(ForgetPasswordViewModel.class);
    }

    private void setLoading(boolean isLoading) {
        if (isLoading) {
            ProgressBar progressBar = (ProgressBar) findCachedViewById(ViewIds.progressBar);
            ViewUtils.show(progressBar);
        } else {
            ProgressBar progressBar = (ProgressBar) findCachedViewById(ViewIds.progressBar);
            ViewUtils.hide(progressBar);
        }
    }

    private void showToast(int message) {
        // requireContext throws if the fragment is not attached when a result arrives.
        Toast.makeText(requireContext(), getString(message), Toast.LENGTH_SHORT).show();
    }

    public void clearFindViewByIdCache() {
        viewCache.clear();
    }

    /**
     * On a cache hit the stored view comes back. Otherwise it searches the fragment's root view
     * and stores what it finds. It returns null before onCreateView or after the view is gone, and
     * also for ids not in the layout; those misses are not cached, so a later call searches again.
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

    private static void onResetClicked(ForgetPasswordFragment fragment) {
        // The email is read when the button is tapped and passed on as the raw field text.
        fragment.viewModel.sendResetLink(
                ((EditText) fragment.findCachedViewById(ViewIds.etEmail)).getText().toString());
    }
}
