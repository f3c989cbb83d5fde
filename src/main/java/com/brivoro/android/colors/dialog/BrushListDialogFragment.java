/*
 * Shows a brush list in a dialog, with the brush at the index given to newInstance checked. It
 * also offers a three-way assist navigation choice, which is hidden and disabled while the first
 * brush is selected. The brush list is filled from BrushFactory in onCreateDialog, which runs
 * before onCreateView; onCreateView binds the views with ButterKnife, places the window and calls
 * setUpViews. Tapping a row updates the selected brush, name and index, OK hands these and the
 * checked radio button id to the listener, and both buttons dismiss. When the view is torn down
 * the bindings are released and the BrushPanel's tool button is reset.
 */
package com.brivoro.android.colors.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.brivoro.android.colors.R;
import com.brivoro.android.colors.views.panels.BrushPanel;
import com.brivoro.android.colors.util.BrushFactory;
import com.brivoro.android.colors.model.Brush;
import com.brivoro.android.colors.pages.PaintActivity;
import com.brivoro.android.colors.views.CustomBrushItemView;

import java.util.List;

/**
 * ブラシリストを表示するダイアログ
 */
public class BrushListDialogFragment extends DialogFragment {
    @BindView(R.id.listView)
    ListView listView;
    @BindView(R.id.cancel_btn)
    Button cancelBtn;
    @BindView(R.id.ok_btn)
    Button okBtn;
    @BindView(R.id.radio_auto)
    RadioButton mRadioAuto;
    @BindView(R.id.radio_freehand)
    RadioButton mRadioFreehand;
    @BindView(R.id.radio_advanced)
    RadioButton mRadioAdvanced;
    @BindView(R.id.radioGroup1)
    RadioGroup mRadioGroup1;
    @BindView(R.id.text_assist_navigation)
    TextView mTextAssistNavigation;
    /**
     * Built by onCreateDialog when null or empty; row positions index into it.
     */
    private List<Brush> brushes;
    /**
     * Name of the selected row as shown by its item view.
     */
    private String brushName = "";
    private Brush selectedBrush = null;
    private OnBrushSelectedListener listener;
    private Unbinder unbinder;
    /**
     * Starts from the Brush argument, follows row taps, and is sent to the listener as the
     * position.
     */
    private int selectedIndex = 0;
    /**
     * The same object as listener, kept as a BrushPanel so onDestroyView can reset its tool
     * button.
     */
    private BrushPanel brushPanel = null;

    /**
     * クラスのインスタンスを生成する
     *
     * @param index ブラシのインデックス
     * @return クラスのインスタンス
     */
    public static BrushListDialogFragment newInstance(int index) {
        // The index travels in the fragment arguments under Brush, which survive the fragment
        // being recreated, and setUpViews reads it back.
        Bundle bundle = new Bundle();
        bundle.putInt("Brush", index);
        BrushListDialogFragment fragment = new BrushListDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Initialize the views
     */
    private void setUpViews() {
        BrushListAdapter adapter = new BrushListAdapter(getActivity(), brushes);
        // The index must lie within the brush list, or brushes.get below throws
        // IndexOutOfBoundsException.
        selectedIndex = getArguments().getInt("Brush");
        listView.setAdapter(adapter);
        // Single choice mode keeps the checked row highlighted, starting with the preselected one.
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setItemChecked(selectedIndex, true);
        selectedBrush = brushes.get(selectedIndex);
        brushName = selectedBrush.mName;

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Brush currentBrush = brushes.get(position);
                CustomBrushItemView cus = (CustomBrushItemView) view.findViewById(
                        R.id.custum_brush_item_view);

                // The adapter set this name from the brush's mName, so it matches the tapped
                // brush.
                brushName = cus.getBrushName();
                selectedBrush = currentBrush;
                selectedIndex = position;

                // Tapping the first row hides the assist options; tapping any other row shows them
                // again.
                setRadioEnabled(position);
            }
        });
        setRadioEnabled(selectedIndex);
        mRadioGroup1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each radio button shows its own help text; any other id leaves the text as it
                // is.
                switch (checkedId) {
                    case R.id.radio_auto:
                        mTextAssistNavigation.setText(getString(
                                R.string.message_navigation_auto));
                        break;
                    case R.id.radio_freehand:
                        mTextAssistNavigation.setText(getString(
                                R.string.message_navigation_freehand));
                        break;
                    case R.id.radio_advanced:
                        mTextAssistNavigation.setText(getString(
                                R.string.message_navigation_advanced));
                        break;
                }
            }
        });
        // The stored mode picks the radio button: 0 is auto, 1 is freehand, and any other value is
        // advanced.
        if (PaintActivity.nGetNurieMode() == 0) {
            mRadioAuto.setChecked(true);
            mTextAssistNavigation.setText(getString(
                    R.string.message_navigation_auto));
        } else if (PaintActivity.nGetNurieMode() == 1) {
            mRadioFreehand.setChecked(true);
            mTextAssistNavigation.setText(getString(
                    R.string.message_navigation_freehand));
        } else {
            mRadioAdvanced.setChecked(true);
            mTextAssistNavigation.setText(getString(
                    R.string.message_navigation_advanced));
        }

    }

    /**
     * Enable/disable the assist navigation options
     *
     * @param index of the selected brush
     */
    private void setRadioEnabled(int index) {
        int visibility = View.VISIBLE;

        // The first brush has no assist navigation
        if (index == 0) {
            // Disabling the group does not disable its child views, so each button is disabled as
            // well.
            mRadioGroup1.setEnabled(false);
            mRadioAuto.setEnabled(false);
            mRadioFreehand.setEnabled(false);
            mRadioAdvanced.setEnabled(false);

            // INVISIBLE keeps the group's space in the layout, so the dialog keeps its size when
            // switching to and from the first brush.
            visibility = View.INVISIBLE;
        } else {
            mRadioGroup1.setEnabled(true);
            mRadioAuto.setEnabled(true);
            mRadioFreehand.setEnabled(true);
            mRadioAdvanced.setEnabled(true);
        }

        mRadioGroup1.setVisibility(visibility);
        mTextAssistNavigation.setVisibility(visibility);
    }

    /**
     * ブラシを選択したときに呼び出されるリスナーを設定する
     *
     * @param listener ブラシを選択したときに呼び出されるリスナー
     */
    public void setListener(OnBrushSelectedListener listener) {
        this.listener = listener;
        // The listener must be a BrushPanel or this cast throws ClassCastException, and it must be
        // set before the view is destroyed because onDestroyView calls into it.
        brushPanel = (BrushPanel) listener;
    }

    @OnClick({R.id.cancel_btn, R.id.ok_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ok_btn:
                // Passed even while the first brush hides the group; the value is -1 only when no
                // button is checked.
                int id = mRadioGroup1.getCheckedRadioButtonId();
                // Without a listener, OK acts like cancel and only dismisses.
                if (listener != null) {
                    listener.onBrushSelected(
                            selectedBrush,
                            brushName, selectedIndex, id);
                }
                break;
            case R.id.cancel_btn:
                break;
        }

        dismiss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = getActivity().getApplicationContext();

        // A list already filled on this fragment instance is kept; only a null or empty list is
        // rebuilt.
        if (brushes == null || brushes.size() == 0) {
            brushes = BrushFactory.createBrushList(context);
        }

        Dialog dialog = new Dialog(getActivity());
        // The title feature must be requested before setContentView, or the window throws
        // AndroidRuntimeException.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.pickup_contents_dialog);
        dialog.show();

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the DialogFragment makes the returned view the dialog's
        // content.
        View view = inflater.inflate(R.layout.brush_list_dialog, null);
        unbinder = ButterKnife.bind(this, view);

        // getDialog is already set here because DialogFragment builds the dialog through
        // onCreateDialog before it calls onCreateView.
        Dialog dialog = getDialog();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // A dim amount of 0 with FLAG_DIM_BEHIND leaves the content behind undimmed, and y moves
        // the window 250 px from its gravity position.
        params.dimAmount = 0.0f;
        params.y = 250;
        dialog.getWindow().setAttributes(params);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        setUpViews();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding sets the bound view fields to null and detaches the button click listeners.
        unbinder.unbind();

        // Runs on every dismissal, whether by OK or cancel, so setListener must have been called.
        brushPanel.resetToolButton();
        if (listView != null) {
            listView.setAdapter(null);
            listView.setOnClickListener(null);
            listView = null;
        }
        if (cancelBtn != null) {
            cancelBtn.setOnClickListener(null);
            cancelBtn = null;
        }
        if (okBtn != null) {
            okBtn.setOnClickListener(null);
            okBtn = null;
        }
        if (mRadioGroup1 != null) {
            mRadioGroup1.setOnCheckedChangeListener(null);
            mRadioGroup1 = null;
        }
    }

    /**
     * ブラシを選択したときに呼び出されるリスナー
     */
    public interface OnBrushSelectedListener {
        /**
         * ブラシが選択されたときのイベントハンドラ
         *
         * @param brush      ブラシ
         * @param brushName  ブラシの名前
         * @param position   ブラシのインデックス
         * @param navigation アシストナビゲーションのID
         */
        void onBrushSelected(Brush brush, CharSequence brushName, int position, int navigation);
    }

    /**
     * ブラシリストを表示するためのアダプター
     */
    private static class BrushListAdapter extends ArrayAdapter<Brush> {
        public BrushListAdapter(Context context, List<Brush> brushes) {
            super(context, R.layout.list_burush_view_item, brushes);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled: a new one is inflated only when no old view is offered, and every
            // row layout must contain the brush item view.
            if (null == convertView) {
                convertView = View.inflate(getContext(), R.layout.list_burush_view_item, null);
            }

            Brush currentBrush = getItem(position);

            CustomBrushItemView item_view = (CustomBrushItemView) convertView.findViewById(R.id.custum_brush_item_view);
            item_view.setBrush(currentBrush);
            item_view.setBrushName(currentBrush.mName);

            return convertView;
        }
    }


}
