/*
 * Shows a dialog for choosing the base URL, either from three preset radio buttons or by editing
 * the text field directly. onCreateView inflates and binds the layout, fills the field with
 * ColoringApp.getBaseUrl, and keeps OK disabled until a radio button is checked. Checking a preset
 * overwrites the field with that preset's string resource. OK with a non-empty field clears the
 * stored token, saves the field as the new base URL and restarts the app; Cancel only dismisses
 * the dialog.
 */
package com.brivoro.android.colors.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.brivoro.android.colors.ColoringApp;
import com.brivoro.android.colors.R;
import com.brivoro.android.colors.preferences.PreferenceHelper;

public class SecretDialogFragment extends DialogFragment implements RadioGroup.OnCheckedChangeListener {

    @BindView(R.id.radioButtonReal)
    RadioButton radioButtonReal;
    @BindView(R.id.radioButton)
    RadioButton radioButton;
    @BindView(R.id.radioButton2)
    RadioButton radioButton2;
    @BindView(R.id.url_group)
    RadioGroup urlGroup;
    @BindView(R.id.other_url_edit)
    EditText otherUrlEdit;
    @BindView(R.id.cancel)
    Button cancel;
    @BindView(R.id.ok_btn)
    Button okBtn;

    private View rootView = null;
    private Unbinder unbinder;

    public SecretDialogFragment() {
    }

    public static SecretDialogFragment newInstance() {
        Bundle args = new Bundle();
        SecretDialogFragment fragment = new SecretDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void setUpViews() {

        urlGroup.setOnCheckedChangeListener(this);
        otherUrlEdit.setText(ColoringApp.getBaseUrl());

    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        // Any change of check enables OK, including an id that none of the cases match; in that
        // case the field keeps its current text.
        okBtn.setEnabled(true);
        switch (i) {
            case R.id.radioButton:
                otherUrlEdit.setText(getString(R.string.base_url_stage1));
                break;
            case R.id.radioButton2:
                otherUrlEdit.setText(getString(R.string.base_url_devel2));
                break;
            case R.id.radioButtonReal:
                otherUrlEdit.setText(getString(R.string.base_url_real));
                break;
        }
    }

    @OnClick({R.id.cancel, R.id.ok_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ok_btn:
                // With an empty field nothing is saved and the dialog stays open.
                if (TextUtils.isEmpty(otherUrlEdit.getText().toString())) {
                    return;
                } else {

                    // The token is cleared before the new base URL is stored, and restartApp runs
                    // only after both preferences have been written.
                    PreferenceHelper.getInstance().setToken(getActivity(), "");
                    PreferenceHelper.getInstance().setBaseUrl(getActivity(), otherUrlEdit.getText().toString());
                    ColoringApp.restartApp();

                }
                break;
            case R.id.cancel:
                dismiss();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(
                R.layout.secret_dialog, container, false);

        unbinder = ButterKnife.bind(this, rootView);

        setUpViews();
        // OK is disabled after setUpViews has run, so it stays off even with the URL already
        // filled in, until the user checks a radio button.
        okBtn.setEnabled(false);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}
