/*
 * Loads the bold, medium and regular Roboto font files from the app's assets when constructed, so
 * each new instance reads all three files again.
 */
package utility;

import android.content.Context;
import android.graphics.Typeface;

public class Typefaces {
    Context context;
    public Typeface RobotoBold;
    public Typeface RobotoMedium;
    public Typeface RobotoRegular;

    public Typefaces(Context context) {
        this.context = context;
        RobotoBold = Typeface.createFromAsset(context.getAssets(), "roboto.bold.ttf");
        RobotoMedium = Typeface.createFromAsset(context.getAssets(), "roboto.medium.ttf");
        RobotoRegular = Typeface.createFromAsset(context.getAssets(), "roboto.regular.ttf");
    }
}
