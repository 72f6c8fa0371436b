/*
 * Mutable holder pairing a title and icon with an Intent; no behavior.
 */
package models;

import android.content.Intent;
import android.graphics.drawable.Drawable;

public class CropingOption
{
    public CharSequence title;
    public Drawable icon;
    public Intent appIntent;
}
