/*
 * Shows a dialog with no title and no dimming whose frame holds a StampsPagerFragment, with a
 * cancel button that dismisses it. onCreateDialog builds a plain Dialog; onCreateView then
 * inflates and binds the layout, adjusts the position and dim settings of the dialog window, and
 * places the pager in the frame through the child fragment manager. When the view is destroyed,
 * the stored LineTutorial is told to restore the tool selection, so setStampListener must be
 * called before the dialog is shown.
 */
package com.brivoro.android.colors.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.brivoro.android.colors.R;
import com.brivoro.android.colors.banner.LineTutorial;
import com.brivoro.android.colors.views.stampPalette.StampsPagerFragment;

import java.util.ArrayList;

public class StampDialogFragment extends DialogFragment {

    @BindView(R.id.stump_frame_layout)
    FrameLayout stumpFrameLayout;
    @BindView(R.id.cancel_btn)
    Button cancelBtn;

    private ArrayList<Integer> stampIds = null;
    private Unbinder unbinder;

    public StampDialogFragment() {
    }

    /**
     * Package-private and set through setStampListener; it must be non-null by the time
     * onDestroyView runs, because that method calls restoreToolSelection on it.
     */
    LineTutorial stampListener = null;

    public static StampDialogFragment newInstance() {
        Bundle args = new Bundle();
        StampDialogFragment fragment = new StampDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void setUpPager() {

        stampIds = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            stampIds.add(R.drawable.happy_4);
        }

        // replace removes anything already in stump_frame_layout, so a recreated view ends up
        // holding a single pager; the child fragment manager ties the pager's lifecycle to this
        // dialog.
        getChildFragmentManager().beginTransaction().replace(R.id.stump_frame_layout, new StampsPagerFragment()).commit();

    }

    public void setStampListener(LineTutorial listener) {
        this.stampListener = listener;
    }

    @OnClick(R.id.cancel_btn)
    public void onClick() {
        dismiss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = new Dialog(getActivity());
        // requestFeature has to come before setContentView, so the title is removed first.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.stump_dialog);
        // DialogFragment shows the dialog in onStart, once the fragment's view is set on it.
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.stump_dialog, null);
        unbinder = ButterKnife.bind(this, root);
        // getDialog is already set at this point, because DialogFragment calls onCreateDialog
        // before onCreateView when it is shown as a dialog.
        Dialog dialog = getDialog();
        WindowManager.LayoutParams wlp = dialog.getWindow().getAttributes();
        wlp.dimAmount = 0.0f;
        wlp.y = 500;   //y position
        dialog.getWindow().setAttributes(wlp);   //change dialog settings
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);   //dim behind, using the zero dim amount set above

        setUpPager();
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        stampListener.restoreToolSelection();

    }
}
