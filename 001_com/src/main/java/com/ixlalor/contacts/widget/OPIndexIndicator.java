package com.ixlalor.contacts.widget;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One group of entries on the OPQuickIndexBar, placed by its order: either letters (type 0), the
 * standard index such as A-Z with the ones the list really holds marked as original, or
 * drawables (type 1), each named by a mark. Each original entry carries its position in the list
 * it indexes.
 */
public class OPIndexIndicator {
    public static final int TYPE_LETTER = 0;
    public static final int TYPE_DRAWABLE = 1;

    private final int mType;
    private final int mOrder;
    /**
     * Letters as Strings or drawables, in drawing order. getDrawIndicators hands out this list
     * itself, so callers' changes show here.
     */
    private final ArrayList<Object> mDrawIndicators = new ArrayList<>();
    private final String[] mDrawableMark;
    private final List<String> mOriginalIndicators;
    /**
     * Parallel to the original indicators: entry i is the list position of original indicator i.
     */
    private final int[] mOriginalPositions;

    /**
     * Letters: the standard index to draw, the letters the list holds and, for each, its position
     * in the list.
     */
    public OPIndexIndicator(int order, String[] standardIndex, String[] originalIndicators, int[] originalPositions) {
        mType = TYPE_LETTER;
        mOrder = order;
        mDrawIndicators.addAll(Arrays.asList(standardIndex));
        mDrawableMark = null;
        mOriginalIndicators = Arrays.asList(originalIndicators);
        mOriginalPositions = originalPositions;
    }

    /**
     * Drawables, each with the mark it is selected by and its position in the list.
     */
    public OPIndexIndicator(int order, Drawable[] drawables, String[] marks, int[] originalPositions) {
        mType = TYPE_DRAWABLE;
        mOrder = order;
        mDrawIndicators.addAll(Arrays.asList(drawables));
        mDrawableMark = marks;
        // Every mark counts as original, so each drawable can map to a position.
        mOriginalIndicators = Arrays.asList(marks);
        mOriginalPositions = originalPositions;
    }

    public int getType() {
        return mType;
    }

    public int getOrder() {
        return mOrder;
    }

    public ArrayList<Object> getDrawIndicators() {
        return mDrawIndicators;
    }

    public String[] getDrawableMark() {
        return mDrawableMark;
    }

    public boolean isOriginalIndicator(String indicator) {
        return mOriginalIndicators.contains(indicator);
    }

    /**
     * Position in the indexed list of the drawn entry at drawIndex, or -1 when the list holds
     * nothing under it.
     */
    public int getOriginalPosition(int drawIndex) {
        // drawIndex must lie within the drawn entries. Drawables are looked up by their mark,
        // letters by the letter itself.
        Object indicator = mType == TYPE_DRAWABLE ? mDrawableMark[drawIndex] : mDrawIndicators.get(drawIndex);
        int originalIndex = mOriginalIndicators.indexOf(indicator);
        // Example: standard [A, B, C], original [A, C], positions [0, 5]. Index 1 gives -1 and
        // index 2 gives 5. A positions array shorter than the indicators also gives -1.
        return originalIndex < 0 || originalIndex >= mOriginalPositions.length ? -1 : mOriginalPositions[originalIndex];
    }

    /**
     * When the bar must fold letters to fit, the letters the list does not hold are dropped from
     * the standard index first. Returns whether anything was dropped.
     */
    public boolean adjustStandardIndex() {
        if (mType != TYPE_LETTER) {
            return false;
        }
        // Afterwards draw indexes refer to the shorter list. Example: A-Z with only A and C held
        // leaves [A, C] and returns true; a second call returns false.
        return mDrawIndicators.retainAll(mOriginalIndicators);
    }

    @Override
    public String toString() {
        return "OPIndexIndicator{type=" + mType + ", order=" + mOrder + ", indicators="
                + (mType == TYPE_DRAWABLE ? Arrays.toString(mDrawableMark) : mDrawIndicators) + "}";
    }
}
