/*
 * Shows one category of stamps in a grid and hands the tapped stamp to the host activity as a
 * bitmap. newInstance stores a category string in the arguments. onCreateView binds the grid, then
 * loadStamps reads that string to pick the face or icon array and installs a StampAdapter.
 * setupItemClick decodes the clicked resource and passes it to PictureMakingActivity.addMaterial.
 * The gridView field is usable only between binding in onCreateView and unbind in onDestroyView.
 */
package com.brivoro.android.colors.views.stampPalette;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.brivoro.android.colors.R;
import com.brivoro.android.colors.pages.PictureMakingActivity;

import java.util.ArrayList;

/**
 * スタンプ一覧を表示するフラグメント
 *
 */
public class StampsFragment extends Fragment {
    /**
     * Argument key under which newInstance stores the category string that loadStamps reads back.
     */
    private static String argStampId = "stamp_id";

    @BindView(R.id.gridView)
    GridView gridView;

    public interface StampCallback {
    }

    private Unbinder unbinder;

    private StampCallback callback = null;

    //デフォルトのスタンプ
    private int[] faceStampIds = {
            R.drawable.stamp_face_m_001, R.drawable.stamp_face_f_001,
            R.drawable.stamp_face_m_002, R.drawable.stamp_face_f_002,
            R.drawable.stamp_face_m_003, R.drawable.stamp_face_f_003,
            R.drawable.stamp_face_m_004, R.drawable.stamp_face_f_004,
            R.drawable.stamp_face_m_005, R.drawable.stamp_face_f_005,
            R.drawable.stamp_face_m_006, R.drawable.stamp_face_f_006,
            R.drawable.stamp_face_m_007, R.drawable.stamp_face_f_007,
            R.drawable.stamp_face_m_008, R.drawable.stamp_face_f_008,
            R.drawable.stamp_face_m_009, R.drawable.stamp_face_f_009,
            R.drawable.stamp_face_m_010, R.drawable.stamp_face_f_010,
            R.drawable.stamp_face_m_011, R.drawable.stamp_face_f_011,
            R.drawable.stamp_face_m_012, R.drawable.stamp_face_f_012,
            R.drawable.stamp_face_m_013, R.drawable.stamp_face_f_013,
            R.drawable.stamp_face_m_014, R.drawable.stamp_face_f_014,
            R.drawable.stamp_face_m_015, R.drawable.stamp_face_f_015,
            R.drawable.stamp_face_m_016, R.drawable.stamp_face_f_016,
            R.drawable.stamp_face_m_017, R.drawable.stamp_face_f_017,
            R.drawable.stamp_face_m_018, R.drawable.stamp_face_f_018,
            R.drawable.stamp_face_m_019, R.drawable.stamp_face_f_019,
            R.drawable.stamp_face_m_020, R.drawable.stamp_face_f_020,
            R.drawable.stamp_face_m_021, R.drawable.stamp_face_f_021,
            R.drawable.stamp_face_m_022, R.drawable.stamp_face_f_022,
            R.drawable.stamp_face_m_023, R.drawable.stamp_face_f_023,
            R.drawable.stamp_face_m_024, R.drawable.stamp_face_f_024,
            R.drawable.stamp_face_m_025, R.drawable.stamp_face_f_025,
            R.drawable.stamp_face_m_026, R.drawable.stamp_face_f_026,
            R.drawable.stamp_face_m_027, R.drawable.stamp_face_f_027,
            R.drawable.stamp_face_m_028, R.drawable.stamp_face_f_028,
            R.drawable.stamp_face_m_029, R.drawable.stamp_face_f_029,
            R.drawable.stamp_face_m_030, R.drawable.stamp_face_f_030};
    /**
     * Used for every category other than "0" and shown in array order; it holds 21 IDs, while the
     * face set above holds 60 IDs alternating m and f for 001 to 030.
     */
    private int[] iconStampIds = {
            R.drawable.stamp_icon_001, R.drawable.stamp_icon_002,
            R.drawable.stamp_icon_003, R.drawable.stamp_icon_004,
            R.drawable.stamp_icon_005, R.drawable.stamp_icon_006,
            R.drawable.stamp_icon_007, R.drawable.stamp_icon_008,
            R.drawable.stamp_icon_009, R.drawable.stamp_icon_010,
            R.drawable.stamp_icon_011, R.drawable.stamp_icon_012,
            R.drawable.stamp_icon_013, R.drawable.stamp_icon_014,
            R.drawable.stamp_icon_015, R.drawable.stamp_icon_016,
            R.drawable.stamp_icon_017, R.drawable.stamp_icon_018,
            R.drawable.stamp_icon_019, R.drawable.stamp_icon_020,
            R.drawable.stamp_icon_fukidasi};


    /**
     * このフラグメントの新しいインスタンスの作成
     */
    public static Fragment newInstance(String stampId) {
        StampsFragment fragment = new StampsFragment();
        Bundle args = new Bundle();
        // String.valueOf on a String leaves it unchanged except that null becomes the text "null",
        // which loadStamps treats as the icon category.
        args.putString(argStampId,String.valueOf(stampId));
        fragment.setArguments(args);
        return fragment;
    }

    private void loadStamps() {

        ArrayList<Integer> stampIds = new ArrayList<>();
        // Only the exact string "0" selects the face stamps; any other value, such as "1" from the
        // second pager page, selects the icon stamps.
        if ("0".equals(getArguments().getString(argStampId))){
            for (int i = 0; i < faceStampIds.length; i++) {
                int id = faceStampIds[i];
                stampIds.add(id);
            }
        }else {
            for (int i = 0; i < iconStampIds.length; i++) {
                int id = iconStampIds[i];
                stampIds.add(id);
            }
        }
        // getActivity() supplies the adapter's Context, so this must run while the fragment is
        // attached, as it is during onCreateView.
        StampAdapter adapter = new StampAdapter(getActivity(), stampIds);

        gridView.setAdapter(adapter);
    }

    private void setupItemClick() {
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is the drawable resource ID that StampAdapter shows at this position.
                Integer itemAtPosition = (Integer) parent.getAdapter().getItem(position);
                // Decodes the resource at full size on each tap; BitmapFactory returns null when
                // the resource cannot be decoded as a bitmap.
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), itemAtPosition);
                //スタンプ画像追加
                try {
                    ((PictureMakingActivity) getActivity()).addMaterial(bitmap);
                }catch (ClassCastException e){
                    // Reached when the host activity is not a PictureMakingActivity; the exception
                    // is swallowed and the tap adds nothing.
                    e.fillInStackTrace();
                }

            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_stamps, container, false);

        //ButterKnife
        unbinder = ButterKnife.bind(this, view);

        // Must follow ButterKnife.bind, which assigns gridView; before binding the field is null.
        loadStamps();

        // The listener reads the adapter from the grid at click time, so it sees whichever adapter
        // loadStamps installed.
        setupItemClick();

        return view;
    }


    @Override
    public void onDestroyView() {
        // unbind nulls gridView, and calling it a second time throws IllegalStateException.
        super.onDestroyView();
        //ButterKnife
        unbinder.unbind();
    }
}
