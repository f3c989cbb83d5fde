/*
 * Shows each ColorPaletteInfo as a list row of nine colour swatches and a title, and reports a
 * tapped row to an OnPaletteSelectedListener. getView either inflates list_item_colorpalette and
 * caches its ten child views in a PaletteViewHolder stored as the row's tag, or takes that holder
 * back from a recycled row. On every bind it paints each of the palette's nine colours into a new
 * bitmap, passes it through BitmapUtils.roundCorners, and sets the result as a swatch background.
 * The listener can be replaced at any time, because click handlers read it when the tap happens,
 * not when the row was bound.
 */
package com.brivoro.android.colors.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivoro.android.colors.R;
import com.brivoro.android.colors.model.ColorPaletteInfo;
import com.brivoro.android.colors.util.BitmapUtils;

import java.util.List;

/**
 * Adapter for palettes
 */
public class ColorPaletteAdapter extends ArrayAdapter<ColorPaletteInfo>  {

    private LayoutInflater inflater;
    private OnPaletteSelectedListener listener;
    /**
     * Holder of the row most recently bound; getView overwrites it on every call, so its value
     * only has meaning inside a single getView run.
     */
    private PaletteViewHolder holder;

    public ColorPaletteAdapter(Context context, List<ColorPaletteInfo> palettes, final OnPaletteSelectedListener listener) {
        super(context, R.layout.list_item_colorpalette, palettes);
        inflater = LayoutInflater.from(context);
        // May be null, in which case taps on rows do nothing.
        this.listener = listener;
    }

    /**
     * Replaces the listener for all rows, including rows already bound, since their click handlers
     * look this field up at tap time.
     */
    public void setListener(final OnPaletteSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v;
        if (convertView == null) {
            // Inflated without a parent, so layout_* attributes on the root element are not
            // applied; the holder built below is stored as the tag so later reuse skips the ten
            // findViewById calls.
            v = inflater.inflate(R.layout.list_item_colorpalette, null);
            holder = new PaletteViewHolder();
            holder.color1 = (ImageView) v.findViewById(R.id.image_color1);
            holder.color2 = (ImageView) v.findViewById(R.id.image_color2);
            holder.color3 = (ImageView) v.findViewById(R.id.image_color3);
            holder.color4 = (ImageView) v.findViewById(R.id.image_color4);
            holder.color5 = (ImageView) v.findViewById(R.id.image_color5);
            holder.color6 = (ImageView) v.findViewById(R.id.image_color6);
            holder.color7 = (ImageView) v.findViewById(R.id.image_color7);
            holder.color8 = (ImageView) v.findViewById(R.id.image_color8);
            holder.color9 = (ImageView) v.findViewById(R.id.image_color9);
            holder.title = (TextView) v.findViewById(R.id.text_color_title);
            v.setTag(holder);
        } else {
            v = convertView;
            // Relies on convertView being a row inflated above, whose tag is a PaletteViewHolder;
            // any other view would fail this cast.
            holder = (PaletteViewHolder) v.getTag();
        }

        final ColorPaletteInfo palette = getItem(position);
        // Each swatch is drawn fresh on every bind: a 60x60 ARGB_8888 bitmap (60*60*4 = 14,400
        // bytes) is filled entirely with the palette colour, then 50 is passed as both corner
        // radii to roundCorners. The same steps repeat for colours 2 to 9.
        Bitmap bmColor1 = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        Canvas canvasColor1 = new Canvas(bmColor1);
        canvasColor1.drawColor(palette.getColor1());
        Bitmap roundColor1 = BitmapUtils.roundCorners(bmColor1, 50.0F, 50.0F);

        Bitmap bmColor2 = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        Canvas canvasColor2 = new Canvas(bmColor2);
        canvasColor2.drawColor(palette.getColor2());
        Bitmap roundColor2 = BitmapUtils.roundCorners(bmColor2, 50.0F, 50.0F);

        Bitmap bmColor3 = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        Canvas canvasColor3 = new Canvas(bmColor3);
        canvasColor3.drawColor(palette.getColor3());
        Bitmap roundColor3 = BitmapUtils.roundCorners(bmColor3, 50.0F, 50.0F);

        Bitmap bmColor4 = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        Canvas canvasColor4 = new Canvas(bmColor4);
        canvasColor4.drawColor(palette.getColor4());
        Bitmap roundColor4 = BitmapUtils.roundCorners(bmColor4, 50.0F, 50.0F);

        Bitmap bmColor5 = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        Canvas canvasColor5 = new Canvas(bmColor5);
        canvasColor5.drawColor(palette.getColor5());
        Bitmap roundColor5 = BitmapUtils.roundCorners(bmColor5, 50.0F, 50.0F);

        Bitmap bmColor6 = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        Canvas canvasColor6 = new Canvas(bmColor6);
        canvasColor6.drawColor(palette.getColor6());
        Bitmap roundColor6 = BitmapUtils.roundCorners(bmColor6, 50.0F, 50.0F);

        Bitmap bmColor7 = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        Canvas canvasColor7 = new Canvas(bmColor7);
        canvasColor7.drawColor(palette.getColor7());
        Bitmap roundColor7 = BitmapUtils.roundCorners(bmColor7, 50.0F, 50.0F);

        Bitmap bmColor8 = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        Canvas canvasColor8 = new Canvas(bmColor8);
        canvasColor8.drawColor(palette.getColor8());
        Bitmap roundColor8 = BitmapUtils.roundCorners(bmColor8, 50.0F, 50.0F);

        Bitmap bmColor9 = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        Canvas canvasColor9 = new Canvas(bmColor9);
        canvasColor9.drawColor(palette.getColor9());
        Bitmap roundColor9 = BitmapUtils.roundCorners(bmColor9, 50.0F, 50.0F);

        // The drawables take their target density from Resources.getSystem(), not from the
        // adapter's context.
        Drawable draw1 = new BitmapDrawable(Resources.getSystem(), roundColor1);
        Drawable draw2 = new BitmapDrawable(Resources.getSystem(), roundColor2);
        Drawable draw3 = new BitmapDrawable(Resources.getSystem(), roundColor3);
        Drawable draw4 = new BitmapDrawable(Resources.getSystem(), roundColor4);
        Drawable draw5 = new BitmapDrawable(Resources.getSystem(), roundColor5);
        Drawable draw6 = new BitmapDrawable(Resources.getSystem(), roundColor6);
        Drawable draw7 = new BitmapDrawable(Resources.getSystem(), roundColor7);
        Drawable draw8 = new BitmapDrawable(Resources.getSystem(), roundColor8);
        Drawable draw9 = new BitmapDrawable(Resources.getSystem(), roundColor9);
        // Set as backgrounds rather than image content, so each swatch is stretched to fill its
        // ImageView's bounds.
        holder.color1.setBackground(draw1);
        holder.color2.setBackground(draw2);
        holder.color3.setBackground(draw3);
        holder.color4.setBackground(draw4);
        holder.color5.setBackground(draw5);
        holder.color6.setBackground(draw6);
        holder.color7.setBackground(draw7);
        holder.color8.setBackground(draw8);
        holder.color9.setBackground(draw9);

        holder.title.setText(palette.getTitle());

        // A new listener is attached on each bind so a recycled row reports the palette it now
        // shows; palette is captured as a final local for that reason.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != ColorPaletteAdapter.this.listener) {
                    ColorPaletteAdapter.this.listener.onPaletteSelected(palette);
                }
            }
        });
        return v;
    }

    /**
     * Caches the nine swatch ImageViews and the title TextView of one row so a recycled row is
     * rebound without searching its view tree.
     */
    private static class PaletteViewHolder {
        ImageView color1;
        ImageView color2;
        ImageView color3;
        ImageView color4;
        ImageView color5;
        ImageView color6;
        ImageView color7;
        ImageView color8;
        ImageView color9;
        TextView title;
    }

    /**
     * Callback interface for palette selection events
     */
    public interface OnPaletteSelectedListener {
        
        /**
         * Receives the ColorPaletteInfo of the row that was tapped, called from the row's click
         * handler.
         */
        void onPaletteSelected(final ColorPaletteInfo palette);

    }
}
