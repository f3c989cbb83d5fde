/*
 * Shows a dialog that lists named color palettes of nine colors each, and passes the palette the
 * user taps to a caller-supplied listener. onCreateDialog inflates the layout and binds the list
 * view, then builds the adapter from buildPalettes before returning the AlertDialog. The adapter
 * calls back onPaletteSelected, which forwards the palette to the ColorSelectionListener and then
 * dismisses the dialog. The first palette is filled from PaintSessionManager's recent colors each
 * time the dialog is created; the others are fixed. setListener should be called before the user
 * can tap, because a tap with no listener is ignored and the dialog stays open.
 */
package com.brivoro.android.colors.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.brivoro.android.colors.R;
import com.brivoro.android.colors.adapter.ColorPaletteAdapter;
import com.brivoro.android.colors.banner.PaintSessionManager;
import com.brivoro.android.colors.model.ColorPaletteInfo;

import java.util.ArrayList;

/**
 * The fragment is also the adapter's callback, so a selection flows from the adapter to this
 * fragment to the listener without a separate handler object.
 */
public class ColorListDialogFragment extends DialogFragment implements ColorPaletteAdapter.OnPaletteSelectedListener {
    /**
     * Package-private so the generated binding can assign it directly; ButterKnife.bind fills it
     * in onCreateDialog and unbind sets it back to null in onDestroyView.
     */
    @BindView(R.id.list_color_palette)
    ListView mListColorPalette;

    /**
     * Created anew in setUpAdapter on each onCreateDialog call, then cleared and dropped in
     * onDestroyView.
     */
    private ColorPaletteAdapter adapter = null;

    /**
     * Receives the chosen palette; it stays null until setListener is called and is held only in
     * memory, not in the arguments bundle.
     */
    private ColorSelectionListener listener;

    /**
     * Returned by ButterKnife.bind in onCreateDialog and used once in onDestroyView; unbinding a
     * second time throws IllegalStateException.
     */
    private Unbinder unbinder;

    /**
     * The arguments bundle is empty; all content comes from buildPalettes and PaintSessionManager
     * when the dialog is created.
     */
    public static ColorListDialogFragment newInstance() {
        Bundle args = new Bundle();
        ColorListDialogFragment fragment = new ColorListDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Must run after ButterKnife.bind, because setUpAdapter sets the adapter on mListColorPalette,
     * which is null before binding.
     */
    private void initialize() {

        setUpAdapter();
    }

    private void setUpAdapter() {
        ArrayList<ColorPaletteInfo> palettes = buildPalettes();
        // The palette list is rebuilt on every call, so the recent palette shows the session's
        // colors at the moment the dialog is created.
        adapter = new ColorPaletteAdapter(getActivity(), palettes, null);
        mListColorPalette.setAdapter(adapter);
        // Registering this fragment completes the chain from adapter to onPaletteSelected to
        // listener; the dialog is not visible yet, so no tap can arrive before this line.
        adapter.setListener(this);
    }

    /**
     * Returns sixteen palettes in display order, each with a title from string resources and all
     * nine colors set through setColor1 to setColor9. Only the first entry depends on runtime
     * state; the other fifteen are constant values parsed with Color.parseColor.
     */
    private ArrayList<ColorPaletteInfo> buildPalettes() {

        ArrayList<ColorPaletteInfo> ret = new ArrayList<>();
        ColorPaletteInfo info;
        ArrayList<Integer> recentColors;

        info = new ColorPaletteInfo();
        info.setTitle(getString(R.string.color_title_used));
        // Slot n of the recent palette takes recentColors.get(n-1) only when the list has more
        // than n-1 entries, and otherwise takes a fixed filler color. Example: with three recent
        // colors, slots 1 to 3 show them and slots 4 to 9 show the filler; with an empty list all
        // nine slots are filler; entries past the ninth are never shown.
        recentColors = PaintSessionManager.getInstance().getRecentColors();
        info.setColor1(recentColors.size() > 0 ? recentColors.get(0) : Color.parseColor("#A4A4A4"));
        info.setColor2(recentColors.size() > 1 ? recentColors.get(1) : Color.parseColor("#A4A4A4"));
        info.setColor3(recentColors.size() > 2 ? recentColors.get(2) : Color.parseColor("#A4A4A4"));
        info.setColor4(recentColors.size() > 3 ? recentColors.get(3) : Color.parseColor("#A4A4A4"));
        info.setColor5(recentColors.size() > 4 ? recentColors.get(4) : Color.parseColor("#A4A4A4"));
        info.setColor6(recentColors.size() > 5 ? recentColors.get(5) : Color.parseColor("#A4A4A4"));
        info.setColor7(recentColors.size() > 6 ? recentColors.get(6) : Color.parseColor("#A4A4A4"));
        info.setColor8(recentColors.size() > 7 ? recentColors.get(7) : Color.parseColor("#A4A4A4"));
        info.setColor9(recentColors.size() > 8 ? recentColors.get(8) : Color.parseColor("#A4A4A4"));
        ret.add(info);

        // From here on the palettes are fixed and do not depend on the session; their order in ret
        // is the order in which the list shows them.
        info = new ColorPaletteInfo();
        info.setTitle(getString(R.string.color_title_basic));
        info.setColor1(Color.parseColor("#FF0080"));
        info.setColor2(Color.parseColor("#FF8000"));
        info.setColor3(Color.parseColor("#6EFF00"));
        info.setColor4(Color.parseColor("#0000FF"));
        info.setColor5(Color.parseColor("#A4A4A4"));
        info.setColor6(Color.parseColor("#FF0000"));
        info.setColor7(Color.parseColor("#FFFF00"));
        info.setColor8(Color.parseColor("#00ABFF"));
        info.setColor9(Color.parseColor("#FE00FF"));
        ret.add(info);

        info = new ColorPaletteInfo();
        info.setTitle(getString(R.string.color_title_light));
        info.setColor1(Color.parseColor("#FF7FBE"));
        info.setColor2(Color.parseColor("#FFBE7F"));
        info.setColor3(Color.parseColor("#66FFCC"));
        info.setColor4(Color.parseColor("#8080FF"));
        info.setColor5(Color.parseColor("#FFFFFF"));
        info.setColor6(Color.parseColor("#FF7F7F"));
        info.setColor7(Color.parseColor("#FFFF66"));
        info.setColor8(Color.parseColor("#80D5FF"));
        info.setColor9(Color.parseColor("#FE7FFF"));
        ret.add(info);

        info = new ColorPaletteInfo();
        info.setTitle(getString(R.string.color_title_dark));
        info.setColor1(Color.parseColor("#800040"));
        info.setColor2(Color.parseColor("#804000"));
        info.setColor3(Color.parseColor("#008000"));
        info.setColor4(Color.parseColor("#000080"));
        info.setColor5(Color.parseColor("#000000"));
        info.setColor6(Color.parseColor("#800000"));
        info.setColor7(Color.parseColor("#808000"));
        info.setColor8(Color.parseColor("#005985"));
        info.setColor9(Color.parseColor("#800080"));
        ret.add(info);

        info = new ColorPaletteInfo();
        info.setTitle(getString(R.string.color_title_skin));
        info.setColor1(Color.parseColor("#3C2E28"));
        info.setColor2(Color.parseColor("#5A453C"));
        info.setColor3(Color.parseColor("#785C50"));
        info.setColor4(Color.parseColor("#967264"));
        info.setColor5(Color.parseColor("#B48A78"));
        info.setColor6(Color.parseColor("#D2A18C"));
        info.setColor7(Color.parseColor("#F0B8A0"));
        info.setColor8(Color.parseColor("#FFCEB4"));
        info.setColor9(Color.parseColor("#FFE5C8"));
        ret.add(info);

        info = new ColorPaletteInfo();
        info.setTitle(getString(R.string.color_title_flower));
        info.setColor1(Color.parseColor("#FFE1B5"));
        info.setColor2(Color.parseColor("#FF9800"));
        info.setColor3(Color.parseColor("#FF7700"));
        info.setColor4(Color.parseColor("#CE2153"));
        info.setColor5(Color.parseColor("#AAA8FF"));
        info.setColor6(Color.parseColor("#F8BEE8"));
        info.setColor7(Color.parseColor("#CE6499"));
        info.setColor8(Color.parseColor("#9B3166"));
        info.setColor9(Color.parseColor("#520936"));
        ret.add(info);

        info = new ColorPaletteInfo();
        info.setTitle(getString(R.string.color_title_vivid));
        info.setColor1(Color.parseColor("#FF0080"));
        info.setColor2(Color.parseColor("#FF8000"));
        info.setColor3(Color.parseColor("#80FF00"));
        info.setColor4(Color.parseColor("#00FFFF"));
        info.setColor5(Color.parseColor("#FF00FF"));
        info.setColor6(Color.parseColor("#FF0000"));
        info.setColor7(Color.parseColor("#FFFF00"));
        info.setColor8(Color.parseColor("#00FF80"));
        info.setColor9(Color.parseColor("#0000FF"));
        ret.add(info);

        info = new ColorPaletteInfo();
        info.setTitle(getString(R.string.color_title_black));
        info.setColor1(Color.parseColor("#FFFFFF"));
        info.setColor2(Color.parseColor("#F3F3F3"));
        info.setColor3(Color.parseColor("#DADADA"));
        info.setColor4(Color.parseColor("#C3C3C3"));
        info.setColor5(Color.parseColor("#C9C9C9"));
        info.setColor6(Color.parseColor("#B0B0B0"));
        info.setColor7(Color.parseColor("#878787"));
        info.setColor8(Color.parseColor("#5A5A5A"));
        info.setColor9(Color.parseColor("#000000"));
        ret.add(info);

        info = new ColorPaletteInfo();
        info.setTitle(getString(R.string.color_title_red));
        info.setColor1(Color.parseColor("#FFADAD"));
        info.setColor2(Color.parseColor("#FF6399"));
        info.setColor3(Color.parseColor("#E26161"));
        info.setColor4(Color.parseColor("#E01E59"));
        info.setColor5(Color.parseColor("#F81C51"));
        info.setColor6(Color.parseColor("#FF0000"));
        info.setColor7(Color.parseColor("#DC003F"));
        info.setColor8(Color.parseColor("#BD2D2D"));
        info.setColor9(Color.parseColor("#840000"));
        ret.add(info);

        info = new ColorPaletteInfo();
        info.setTitle(getString(R.string.color_title_orange));
        info.setColor1(Color.parseColor("#F7D286"));
        info.setColor2(Color.parseColor("#B18C75"));
        info.setColor3(Color.parseColor("#F99D37"));
        info.setColor4(Color.parseColor("#F67B29"));
        info.setColor5(Color.parseColor("#FCC74B"));
        info.setColor6(Color.parseColor("#EF9C2D"));
        info.setColor7(Color.parseColor("#EB7A35"));
        info.setColor8(Color.parseColor("#F25218"));
        info.setColor9(Color.parseColor("#CB561F"));
        ret.add(info);

        info = new ColorPaletteInfo();
        info.setTitle(getString(R.string.color_title_yellow));
        info.setColor1(Color.parseColor("#CB561F"));
        info.setColor2(Color.parseColor("#F8FF54"));
        info.setColor3(Color.parseColor("#FFC000"));
        info.setColor4(Color.parseColor("#F5A623"));
        info.setColor5(Color.parseColor("#FEF29B"));
        info.setColor6(Color.parseColor("#FFF250"));
        info.setColor7(Color.parseColor("#F8E71C"));
        info.setColor8(Color.parseColor("#CEDA47"));
        info.setColor9(Color.parseColor("#DACA00"));
        ret.add(info);

        info = new ColorPaletteInfo();
        info.setTitle(getString(R.string.color_title_green));
        info.setColor1(Color.parseColor("#C8DBB4"));
        info.setColor2(Color.parseColor("#D1ECB2"));
        info.setColor3(Color.parseColor("#B4ED76"));
        info.setColor4(Color.parseColor("#A5CA7F"));
        info.setColor5(Color.parseColor("#80F500"));
        info.setColor6(Color.parseColor("#63C500"));
        info.setColor7(Color.parseColor("#559F00"));
        info.setColor8(Color.parseColor("#457515"));
        info.setColor9(Color.parseColor("#2A440C"));
        ret.add(info);

        info = new ColorPaletteInfo();
        info.setTitle(getString(R.string.color_title_blue));
        info.setColor1(Color.parseColor("#BDF6FF"));
        info.setColor2(Color.parseColor("#76F2FF"));
        info.setColor3(Color.parseColor("#54BCFF"));
        info.setColor4(Color.parseColor("#3A91FF"));
        info.setColor5(Color.parseColor("#4A90E2"));
        info.setColor6(Color.parseColor("#11A9BD"));
        info.setColor7(Color.parseColor("#008288"));
        info.setColor8(Color.parseColor("#0058BE"));
        info.setColor9(Color.parseColor("#0E298B"));
        ret.add(info);

        info = new ColorPaletteInfo();
        info.setTitle(getString(R.string.color_title_purple));
        info.setColor1(Color.parseColor("#FEB0FF"));
        info.setColor2(Color.parseColor("#CD8AE3"));
        info.setColor3(Color.parseColor("#B725FF"));
        info.setColor4(Color.parseColor("#6B01C9"));
        info.setColor5(Color.parseColor("#F873EE"));
        info.setColor6(Color.parseColor("#E46098"));
        info.setColor7(Color.parseColor("#E11BAC"));
        info.setColor8(Color.parseColor("#A80ABF"));
        info.setColor9(Color.parseColor("#9D1072"));
        ret.add(info);

        info = new ColorPaletteInfo();
        info.setTitle(getString(R.string.color_title_pink));
        info.setColor1(Color.parseColor("#FFF7F3"));
        info.setColor2(Color.parseColor("#FEE0DD"));
        info.setColor3(Color.parseColor("#FDC5BF"));
        info.setColor4(Color.parseColor("#FC9EB5"));
        info.setColor5(Color.parseColor("#F965A1"));
        info.setColor6(Color.parseColor("#DF2D98"));
        info.setColor7(Color.parseColor("#B0217F"));
        info.setColor8(Color.parseColor("#7B1978"));
        info.setColor9(Color.parseColor("#4A126C"));
        ret.add(info);

        info = new ColorPaletteInfo();
        info.setTitle(getString(R.string.color_title_brown));
        info.setColor1(Color.parseColor("#D0A86A"));
        info.setColor2(Color.parseColor("#B18C75"));
        info.setColor3(Color.parseColor("#987252"));
        info.setColor4(Color.parseColor("#865436"));
        info.setColor5(Color.parseColor("#917534"));
        info.setColor6(Color.parseColor("#683E06"));
        info.setColor7(Color.parseColor("#854200"));
        info.setColor8(Color.parseColor("#5D1913"));
        info.setColor9(Color.parseColor("#401D09"));
        ret.add(info);

        // A new list is returned on every call, so each dialog's adapter gets its own palettes.
        return ret;
    }

    /**
     * Replaces any earlier listener; passing null makes later taps do nothing.
     */
    public void setListener(ColorSelectionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onPaletteSelected(ColorPaletteInfo info) {
        if (listener != null) {
            listener.onColorSelected(info);
            dismiss();
        }
    }

    /**
     * Implemented by the code that opens the dialog; onColorSelected receives the whole palette
     * object rather than a single color.
     */
    public interface ColorSelectionListener {
        void onColorSelected(ColorPaletteInfo info);
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View v = View.inflate(getActivity(), R.layout.color_list_dialog, null);
        unbinder = ButterKnife.bind(this, v);
        initialize();
        return new AlertDialog
                .Builder(getActivity())
                .setView(v)
                .setNegativeButton(getActivity().getResources().getString(R.string.cancel), null)
                .create();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        if (mListColorPalette != null) {
            mListColorPalette.setAdapter(null);
            mListColorPalette.setOnClickListener(null);
            mListColorPalette = null;
        }
        if (adapter != null) {
            adapter.clear();
            adapter = null;
        }
    }
}
