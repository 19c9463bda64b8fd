/*
 * Holds one Category and shows it as a text chip. select and deselect keep the selected state and
 * the background colour in step.
 */
package com.seltevex.bbc.bigbigchannel.Service.Widget;

import android.content.Context;
import android.graphics.Color;

import androidx.appcompat.widget.AppCompatTextView;

import model.Category;

/** A category that a post can be filed under, which the user selects and deselects. */
public class CategoryToggleView extends AppCompatTextView {

    private final Category category;

    public CategoryToggleView(Context context, Category category) {
        this(context, category, false);
    }

    /** A live's form shows its categories on the dark camera picture, in light text. */
    public CategoryToggleView(Context context, Category category, boolean onCamera) {
        super(context);
        this.category = category;
        // Raw pixels, not scaled by density.
        setPadding(16, 8, 16, 8);
        setTextColor(onCamera ? Color.WHITE : Color.DKGRAY);
        // Every chip starts deselected, in grey.
        deselect();
    }

    public void select() {
        setSelected(true);
        setBackgroundColor(Color.rgb(230, 0, 126));
    }

    public void deselect() {
        setSelected(false);
        setBackgroundColor(Color.GRAY);
    }

    public Category getCategory() {
        return category;
    }

    public String getSlug() {
        // Reads the slug straight from the category, the same value Category.toString gives.
        return category.slug;
    }
}
