/*
 * Holds one brush's settings and moves them three ways: getProperty copies them from another
 * brush, setNative pushes them into the native painter through static PaintActivity calls, and
 * writeToParcel with the Parcel constructor carries them across a Parcel. Each brush has a type
 * code from the constants below, common settings such as size, minimum size, opacity and pressure
 * flags, and several option groups that each belong to one or two types. getProperty and setNative
 * act only on the groups that match mType, while parceling writes every group whatever the type.
 * The loaded Bitmap is never parceled; only its name is.
 */
package com.brivoro.android.colors.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.brivoro.android.colors.pages.PaintActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Brush class
 */
public class Brush implements Parcelable {

    /**
     * Pen
     */
    public static final int PEN				= 0;

    /**
     * Watercolor
     */
    public static final int WC				= 1;

    /**
     * Air brush
     */
    public static final int AIR				= 2;

    /**
     * Image brush
     */
    public static final int BITMAP			= 3;

    /**
     * Scatter pen
     */
    public static final int SCATTER			= 4;

    /**
     * Eraser
     */
    public static final int ERASER			= 5;

    /**
     * Scatter watercolor
     */
    public static final int SCATTER_WC		= 6;

    /**
     * Blur
     */
    public static final int BLUR		    = 7;

    /**
     * Finger paint
     */
    public static final int FINGER   		= 8;

    /**
     * Script
     */
    public static final int SCRIPT			= 9;

    /**
     * Edge enhancement
     */
    public static final int EDGE			= 10;

    /**
     * Bitmap watercolor
     */
    public static final int BITMAP_WC      = 11;

    /**
     * Pattern brush
     */
    public static final int BITMAP_PATTERN      = 12;

    /**
     * Color brush
     */
    public static final int BRUSH_DRAW_COLOR        = 0;

    /**
     * Transparent brush
     */
    public static final int BRUSH_DRAW_TRANSPARENT  = 1;

    /**
     * Brush type
     */
    public int mType;

    /**
     * Brush name
     */
    public String mName;

    /**
     * Whether to manage brush width by pressure or not
     */
    public boolean mPressWidth = true;

    /**
     * Whether to manage brush transparency by pressure or not
     */
    public boolean mPressTrans = true;

    /**
     * Brush size.
     */
    public float mR = 5.0f;

    /**
     * Brush size(Minimum)
     */
    public float mMinR = 0.0f;

    /**
     * Brush opacity
     */
    public float mOpaque = 1.0f;

    /**
     * Whether to use soft corners or not
     */
    public boolean mSoftEdge = true;

    /**
     * Whether to taper the start and end of strokes (pen only)
     */
    public boolean mIriNuki = false;

    /**
     * Information of the brush's thumbnail
     */
    public int mThumbnail;

    /**
     * Bitmap.
     */
    public transient Bitmap	mBitmap = null;
    /**
     * writeToParcel writes this name but never mBitmap, so a brush rebuilt from a Parcel has a
     * null mBitmap until something loads it, and setNative then sends options without a bitmap.
     */
    public String mBitmapName = null;

    /**
     * Options.
     */
    public int	mOptionWcMix = 70;
    /**
     * Used by WC in slots 0 and 1 and by BITMAP_WC in slots 3 and 4 of setNative.
     */
    public int	mOptionWcLoad = 30;

    /**
     * Image-brush group; BITMAP sends all six to native slots 0 to 5 in this order, while
     * BITMAP_WC copies and sends only the first three.
     */
    public int			mOptionBmp0_Interval = 50;
    public int			mOptionBmp1_Rotate = 0;
    public int			mOptionBmp2_Random = 1;
    public int			mOptionBmp3_Apply = 1;
    public int			mOptionBmp4_CJ = 0;
    public int			mOptionBmp5_HJ = 0;

    /**
     * Scatter group, used only when mType is SCATTER and sent to native slots 0 to 6 in
     * declaration order.
     */
    public int			mOptionScat0_Strong = 10;
    public int			mOptionScat1_Size = 30;
    public int			mOptionScat2_Random = 40;
    public int			mOptionScat3_Rotate = 1;
    public int			mOptionScat4_Apply = 1;
    public int			mOptionScat5_CJ = 30;
    public int			mOptionScat6_HJ = 0;

    /**
     * Scatter-watercolor group, used only for SCATTER_WC and sent to native slots 0 to 5 in
     * declaration order.
     */
    public int			mOptionScatWc0_Strong = 20;
    public int			mOptionScatWc1_Size = 70;
    public int			mOptionScatWc2_Random = 20;
    public int			mOptionScatWc3_Rotate = 1;
    public int			mOptionScatWc4_Mix = 70;
    public int			mOptionScatWc5_Load = 30;

    /**
     * Pattern group for BITMAP_PATTERN; setNative sends Apply to slot 0, Random to 1,
     * Direction_fix to 2 and Direction to 3, which is not the order they are declared or parceled
     * in.
     */
    public int			mOptionPtn_Apply = 0;
    public int			mOptionPtn_Random = 0;
    public int			mOptionPtn_Direction = 0;
    public int			mOptionPtn_Direction_fix = 0;

    /**
     * The single option for BLUR, sent to native slot 0.
     */
    public int			mOptionBlur_Strong = 40;

    /**
     * Copied only for SCRIPT brushes; it is parceled with writeValue and readValue so a null id
     * survives the round trip.
     */
    public Long		mArtworkId = null;
    /**
     * setNative loads a script and its options only when this path is non-null.
     */
    public String   mScriptPath = null;
    /**
     * Script option values, sent to native slots by list position; each Long is narrowed with
     * intValue before it is sent.
     */
    public List<Long> mOptions = new ArrayList<Long>();

    /**
     * Parameter defaults.
     */
    public int			mEdgeWidth = 25;

    /**
     * Parcelable needs this static field to rebuild brushes; both methods only delegate to the
     * Parcel constructor or allocate an empty array.
     */
    public static final Parcelable.Creator<Brush> CREATOR = new Parcelable.Creator<Brush>() {
        public Brush createFromParcel(Parcel in) {
            return new Brush(in);
        }

        public Brush[] newArray(int size) {
            return new Brush[size];
        }
    };

    /**
     * Constructor
     */
    public Brush() {
        // Only type and name are set here; every other field keeps its declared default, such as
        // radius 5 and opacity 1.
        mType = PEN;
        mName = "Noname";
    }

    /**
     * Constructor
     */
    public Brush(int type, boolean pressWidth, boolean pressTrans, boolean softEdge, float r, float minR, float opaque, String name, int thumbnail) {
        // Sets the common settings only; mIriNuki, the bitmap and every option group keep their
        // declared defaults.
        mType = type;
        mName = name;
        mPressWidth = pressWidth;
        mPressTrans = pressTrans;
        mSoftEdge = softEdge;
        mR = r;
        mMinR = minR;
        mOpaque = opaque;
        mThumbnail = thumbnail;
    }

    /**
     * Constructor
     * @param in parcel which sourced from
     */
    protected Brush(Parcel in) {
        // Fields must be read in exactly the order writeToParcel writes them, because a Parcel
        // holds no field names; a field added to one method has to go into the other at the same
        // position.
        mType = in.readInt();
        mName = in.readString();
        mPressWidth = in.readByte() != 0;
        mPressTrans = in.readByte() != 0;
        mR = in.readFloat();
        mMinR = in.readFloat();
        mOpaque = in.readFloat();
        mSoftEdge = in.readByte() != 0;
        mIriNuki = in.readByte() != 0;
        mBitmapName = in.readString();
        mOptionWcMix = in.readInt();
        mOptionWcLoad = in.readInt();
        mOptionBmp0_Interval = in.readInt();
        mOptionBmp1_Rotate = in.readInt();
        mOptionBmp2_Random = in.readInt();
        mOptionBmp3_Apply = in.readInt();
        mOptionBmp4_CJ = in.readInt();
        mOptionBmp5_HJ = in.readInt();
        mOptionScat0_Strong = in.readInt();
        mOptionScat1_Size = in.readInt();
        mOptionScat2_Random = in.readInt();
        mOptionScat3_Rotate = in.readInt();
        mOptionScat4_Apply = in.readInt();
        mOptionScat5_CJ = in.readInt();
        mOptionScat6_HJ = in.readInt();
        mOptionScatWc0_Strong = in.readInt();
        mOptionScatWc1_Size = in.readInt();
        mOptionScatWc2_Random = in.readInt();
        mOptionScatWc3_Rotate = in.readInt();
        mOptionScatWc4_Mix = in.readInt();
        mOptionScatWc5_Load = in.readInt();
        mOptionBlur_Strong = in.readInt();
        mArtworkId = (Long) in.readValue(Long.class.getClassLoader());
        mScriptPath = in.readString();
        // A fresh empty list is made here because readList at the end appends into it rather than
        // creating one.
        mOptions = new ArrayList<Long>();
        mEdgeWidth = in.readInt();
        mOptionPtn_Apply = in.readInt();
        mOptionPtn_Direction_fix = in.readInt();
        mOptionPtn_Random = in.readInt();
        mOptionPtn_Direction = in.readInt();
        in.readList(mOptions, List.class.getClassLoader());
    }

    /**
     * This method is getting all properties from other brushes
     * @param from brush from which
     */
    public void getProperty(Brush from) {
        // The type is copied first so the checks below pick the option groups of the source
        // brush's type, not this brush's old type.
        mType = from.mType;
        mName = from.mName;
        mPressWidth = from.mPressWidth;
        mPressTrans = from.mPressTrans;
        mR = from.mR;
        mMinR = from.mMinR;
        mOpaque = from.mOpaque;
        mSoftEdge = from.mSoftEdge;
        mIriNuki = from.mIriNuki;

        // Groups of other types keep this brush's values; for example, copying from a BLUR brush
        // with strength 80 sets mType to BLUR and mOptionBlur_Strong to 80 but leaves every
        // scatter option as it was.
        if (mType == WC) {
            mOptionWcMix = from.mOptionWcMix;
            mOptionWcLoad = from.mOptionWcLoad;
        }
        if (mType == BITMAP) {
            // The Bitmap reference is shared, not duplicated, so both brushes point at the same
            // image.
            mBitmap = from.mBitmap;
            mBitmapName = from.mBitmapName;
            mOptionBmp0_Interval = from.mOptionBmp0_Interval;
            mOptionBmp1_Rotate = from.mOptionBmp1_Rotate;
            mOptionBmp2_Random = from.mOptionBmp2_Random;
            mOptionBmp3_Apply = from.mOptionBmp3_Apply;
            mOptionBmp4_CJ = from.mOptionBmp4_CJ;
            mOptionBmp5_HJ = from.mOptionBmp5_HJ;
        }
        if (mType == SCATTER) {
            mBitmap = from.mBitmap;
            mBitmapName = from.mBitmapName;
            mOptionScat0_Strong = from.mOptionScat0_Strong;
            mOptionScat1_Size = from.mOptionScat1_Size;
            mOptionScat2_Random = from.mOptionScat2_Random;
            mOptionScat3_Rotate = from.mOptionScat3_Rotate;
            mOptionScat4_Apply = from.mOptionScat4_Apply;
            mOptionScat5_CJ = from.mOptionScat5_CJ;
            mOptionScat6_HJ = from.mOptionScat6_HJ;
        }
        if (mType == SCATTER_WC) {
            mBitmap = from.mBitmap;
            mBitmapName = from.mBitmapName;
            mOptionScatWc0_Strong = from.mOptionScatWc0_Strong;
            mOptionScatWc1_Size = from.mOptionScatWc1_Size;
            mOptionScatWc2_Random = from.mOptionScatWc2_Random;
            mOptionScatWc3_Rotate = from.mOptionScatWc3_Rotate;
            mOptionScatWc4_Mix = from.mOptionScatWc4_Mix;
            mOptionScatWc5_Load = from.mOptionScatWc5_Load;
        }
        if (mType == BLUR) {
            mOptionBlur_Strong = from.mOptionBlur_Strong;
        }
        if (mType == SCRIPT) {
            mArtworkId = from.mArtworkId;
            mScriptPath = from.mScriptPath;
            // Assigns the same list object, so a later change to either brush's option list shows
            // in both.
            mOptions = from.mOptions;
        }
        if (mType == EDGE) {
            mEdgeWidth = from.mEdgeWidth;
        }
        // BITMAP_WC takes only the first three image options plus the two watercolor values,
        // matching the five slots setNative sends for it.
        if (mType == BITMAP_WC) {
            mBitmap = from.mBitmap;
            mBitmapName = from.mBitmapName;
            mOptionBmp0_Interval = from.mOptionBmp0_Interval;
            mOptionBmp1_Rotate = from.mOptionBmp1_Rotate;
            mOptionBmp2_Random = from.mOptionBmp2_Random;
            mOptionWcMix = from.mOptionWcMix;
            mOptionWcLoad = from.mOptionWcLoad;
        }
		if (mType == BITMAP_PATTERN) {
			mBitmap = from.mBitmap;
			mBitmapName = from.mBitmapName;
			mOptionPtn_Apply = from.mOptionPtn_Apply;
			mOptionPtn_Direction_fix = from.mOptionPtn_Direction_fix;
			mOptionPtn_Random = from.mOptionPtn_Random;
			mOptionPtn_Direction = from.mOptionPtn_Direction;
		}
    }

    /**
     * This method passes this brush's settings to the native painter
     * @param context context which from
     */
    public void setNative(Context context) {
        // Options are cleared before any slot is set, so a type that sets few slots, such as BLUR
        // with one, starts from the cleared state.
        PaintActivity.nClearBrushOption();
        PaintActivity.nSetBrushMode(mType);
        PaintActivity.nSetBrushPressWidth(mPressWidth);
        PaintActivity.nSetBrushPressTrans(mPressTrans);
        PaintActivity.nSetBrushSize(mR);
        PaintActivity.nSetBrushMinR(mMinR);
        PaintActivity.nSetBrushOpaque(mOpaque);
        PaintActivity.nScriptMarkPoint(-1.0f, -1.0f);
        PaintActivity.nSetBrushSoftEdge(mSoftEdge);
        // Tapering is switched off for every type and turned back on below only for PEN when
        // mIriNuki is set.
        PaintActivity.nSetBrushIriNuki(false);
        if (mType == PEN) {
            PaintActivity.nSetBrushIriNuki(mIriNuki);
        }
        if (mType == WC) {
            PaintActivity.nSetBrushOption(0, mOptionWcMix);
            PaintActivity.nSetBrushOption(1, mOptionWcLoad);
        }
        if (mType == BITMAP) {
            // When no bitmap is loaded, for instance after unparceling, the bitmap call is skipped
            // and only the numeric options are sent.
            if (mBitmap != null) {
                PaintActivity.nSetBrushBitmap(mBitmap);
            }
            PaintActivity.nSetBrushOption(0, mOptionBmp0_Interval);
            PaintActivity.nSetBrushOption(1, mOptionBmp1_Rotate);
            PaintActivity.nSetBrushOption(2, mOptionBmp2_Random);
            PaintActivity.nSetBrushOption(3, mOptionBmp3_Apply);
            PaintActivity.nSetBrushOption(4, mOptionBmp4_CJ);
            PaintActivity.nSetBrushOption(5, mOptionBmp5_HJ);
        }
        if (mType == SCATTER) {
            if (mBitmap != null) {
                PaintActivity.nSetBrushBitmap(mBitmap);
            }
            PaintActivity.nSetBrushOption(0, mOptionScat0_Strong);
            PaintActivity.nSetBrushOption(1, mOptionScat1_Size);
            PaintActivity.nSetBrushOption(2, mOptionScat2_Random);
            PaintActivity.nSetBrushOption(3, mOptionScat3_Rotate);
            PaintActivity.nSetBrushOption(4, mOptionScat4_Apply);
            PaintActivity.nSetBrushOption(5, mOptionScat5_CJ);
            PaintActivity.nSetBrushOption(6, mOptionScat6_HJ);
        }
        if (mType == SCATTER_WC) {
            if (mBitmap != null) {
                PaintActivity.nSetBrushBitmap(mBitmap);
            }
            PaintActivity.nSetBrushOption(0, mOptionScatWc0_Strong);
            PaintActivity.nSetBrushOption(1, mOptionScatWc1_Size);
            PaintActivity.nSetBrushOption(2, mOptionScatWc2_Random);
            PaintActivity.nSetBrushOption(3, mOptionScatWc3_Rotate);
            PaintActivity.nSetBrushOption(4, mOptionScatWc4_Mix);
            PaintActivity.nSetBrushOption(5, mOptionScatWc5_Load);
        }
        if (mType == BLUR) {
            PaintActivity.nSetBrushOption(0, mOptionBlur_Strong);
        }
        if (mType == SCRIPT) {
            // With a null path, neither the script nor any option is sent for a SCRIPT brush.
            if (mScriptPath != null) {
                PaintActivity.nSetBrushScript(mScriptPath);
                if (mOptions != null) {
                    for (int i = 0; i < mOptions.size(); i++) {
                        // The list index is the slot number: a list of 3 and 7 sets slot 0 to 3
                        // and slot 1 to 7.
                        PaintActivity.nSetBrushOption(i, mOptions.get(i).intValue());
                    }
                }
            }
        }
        if (mType == EDGE) {
            PaintActivity.nSetBrushOption(0, mEdgeWidth);
        }
        if (mType == BITMAP_WC) {
            if (mBitmap != null) {
                PaintActivity.nSetBrushBitmap(mBitmap);
            }
            PaintActivity.nSetBrushOption(0, mOptionBmp0_Interval);
            PaintActivity.nSetBrushOption(1, mOptionBmp1_Rotate);
            PaintActivity.nSetBrushOption(2, mOptionBmp2_Random);
            // For BITMAP_WC the watercolor values follow the three image options, taking slots 3
            // and 4.
            PaintActivity.nSetBrushOption(3, mOptionWcMix);
            PaintActivity.nSetBrushOption(4, mOptionWcLoad);
        }
		if (mType == BITMAP_PATTERN) {
			if (mBitmap != null) {
				PaintActivity.nSetBrushBitmap(mBitmap);
			}
            PaintActivity.nSetBrushSoftEdge(mSoftEdge);
            // Slot order here is Apply, Random, Direction_fix, Direction, unlike the field and
            // parcel order.
            PaintActivity.nSetBrushOption(0, mOptionPtn_Apply);
            PaintActivity.nSetBrushOption(1, mOptionPtn_Random);
            PaintActivity.nSetBrushOption(2, mOptionPtn_Direction_fix);
            PaintActivity.nSetBrushOption(3, mOptionPtn_Direction);
		}
    }

    @Override
    public int describeContents() {
        // Zero reports that the parcel carries no special objects such as file descriptors.
        return 0;
    }

    /**
     * Parceling is the way transfer objects between different processes with storing and restoring an object's state
     * @param dest parcel which to delivered
     * @param flags it is a value that's either 0 or PARCELABLE_WRITE_RETURN_VALUE
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here defines the Parcel layout that Brush(Parcel) reads back field for
        // field.
        dest.writeInt(mType);
        dest.writeString(mName);
        dest.writeByte((byte) (mPressWidth ? 1 : 0));
        dest.writeByte((byte) (mPressTrans ? 1 : 0));
        dest.writeFloat(mR);
        dest.writeFloat(mMinR);
        dest.writeFloat(mOpaque);
        dest.writeByte((byte) (mSoftEdge ? 1 : 0));
        dest.writeByte((byte) (mIriNuki ? 1 : 0));
        dest.writeString(mBitmapName);
        dest.writeInt(mOptionWcMix);
        dest.writeInt(mOptionWcLoad);
        dest.writeInt(mOptionBmp0_Interval);
        dest.writeInt(mOptionBmp1_Rotate);
        dest.writeInt(mOptionBmp2_Random);
        dest.writeInt(mOptionBmp3_Apply);
        dest.writeInt(mOptionBmp4_CJ);
        dest.writeInt(mOptionBmp5_HJ);
        dest.writeInt(mOptionScat0_Strong);
        dest.writeInt(mOptionScat1_Size);
        dest.writeInt(mOptionScat2_Random);
        dest.writeInt(mOptionScat3_Rotate);
        dest.writeInt(mOptionScat4_Apply);
        dest.writeInt(mOptionScat5_CJ);
        dest.writeInt(mOptionScat6_HJ);
        dest.writeInt(mOptionScatWc0_Strong);
        dest.writeInt(mOptionScatWc1_Size);
        dest.writeInt(mOptionScatWc2_Random);
        dest.writeInt(mOptionScatWc3_Rotate);
        dest.writeInt(mOptionScatWc4_Mix);
        dest.writeInt(mOptionScatWc5_Load);
        dest.writeInt(mOptionBlur_Strong);
        // writeValue is used so a null artwork id can be written and read back as null.
        dest.writeValue(mArtworkId);
        dest.writeString(mScriptPath);
        dest.writeInt(mEdgeWidth);
        dest.writeInt(mOptionPtn_Apply);
        dest.writeInt(mOptionPtn_Direction_fix);
        dest.writeInt(mOptionPtn_Random);
        dest.writeInt(mOptionPtn_Direction);
        // The list goes last, matching the order read in Brush(Parcel)
        dest.writeList(mOptions);
    }
}
